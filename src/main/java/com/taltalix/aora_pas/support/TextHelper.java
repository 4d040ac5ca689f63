/*
 * Two static helpers with no state: one sets a TextView's gravity, and the other upper-cases the
 * first character of a string.
 */
package com.taltalix.aora_pas.support;

import android.widget.TextView;

/**
 * Text styling shared by the dialogs and date labels.
 */
public class TextHelper {

    public static void styleText(TextView textView, String kind, int gravity) {
        textView.setGravity(gravity);
    }

    /** First letter in upper case, the rest unchanged. */
    public static String formatText(String text) {
        if (text == null || text.isEmpty()) return text;
        // "hola" becomes "Hola"; the upper-casing uses the default locale.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
