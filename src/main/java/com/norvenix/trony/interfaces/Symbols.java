/*
 * Shared euro and percent symbol strings; interface fields are implicitly static and final.
 */
package com.norvenix.trony.interfaces;

public interface Symbols {

    public static String EURO = "€";
    public static String PERCENT = "%";

}
