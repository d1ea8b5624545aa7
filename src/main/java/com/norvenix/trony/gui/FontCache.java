package com.norvenix.trony.gui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Keeps each asset font once. A font that cannot be loaded gives null, the default font.
 */
public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
