/*
 * Declares an empty public class with no fields or methods.
 */
package com.belderel.TFThelper;

public class ActivityHandler {
}
