/*
 * Declares an empty class with no fields or methods.
 */
package com.norvenix.trony.adapters;

public class VouchersSpinnerAdapter {
}
