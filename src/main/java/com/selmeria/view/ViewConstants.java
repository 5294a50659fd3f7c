/*
 * Declares a final class that has no fields or methods.
 */
package com.selmeria.view;

public final class ViewConstants {

}
