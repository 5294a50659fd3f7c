/*
 * Declares an empty fragment that has only the platform Fragment behaviour.
 */
package com.selmeria.foogyc.fragment;

import android.app.Fragment;

public class HomeFragment extends Fragment {}
