/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.selmeria.foogyc.fragment;

class Placeholder {}
