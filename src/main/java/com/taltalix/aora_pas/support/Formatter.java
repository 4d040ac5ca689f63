/*
 * Static helpers with no shared state: blank and email checks for input, text size and weight for
 * views, random keys and clock readings, time-of-day parsing, array joining, lookup in an income
 * list, and number formats. The number formats are fixed to the US locale, so the decimal
 * separator is always a dot. Each method stands alone and can be called in any order.
 */
package com.taltalix.aora_pas.support;

import android.graphics.Typeface;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.TextView;

import com.taltalix.aora_pas.Model.Services.ResultRequest.IngresosService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Checks, text styles and value formats used across the screens. Amounts read "$ 12.00".
 */
public class Formatter {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so "  " returns true, as does null.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        // The address is trimmed before matching, so surrounding spaces do not make it invalid;
        // null is always invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** kind is "text", "edit", "btn" or "check"; buttons are bold. */
    public static void applyStyle(TextView view, String kind, int sp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Only the exact kind "btn" gets bold; any other kind, including null, gets the default
        // typeface.
        view.setTypeface("btn".equals(kind) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static String createKey() {
        return UUID.randomUUID().toString();
    }

    public static String getTimestamp() {
        return DateUtils.currentTimeString();
    }

    /** Hour of day, "00" to "23". */
    public static String currentHour() {
        // Reads the device's time zone; Locale.US keeps the digits ASCII whatever the device
        // language.
        return new SimpleDateFormat("HH", Locale.US).format(new Date());
    }

    /** "HH:mm:ss" (or "HH:mm") as milliseconds from midnight. */
    public static long parseTime(String time) {
        // A null time throws, and a part that is not a whole number throws NumberFormatException.
        String[] parts = time.split(":");
        long seconds = 0;
        // Folds up to three parts as hours, minutes and seconds; missing parts count as zero and
        // parts past the third are ignored. For example, "10:30" gives 10, then 630, then 37800
        // seconds.
        for (int i = 0; i < 3; i++) {
            seconds = seconds * 60 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0);
        }
        // Converts to milliseconds, so 37800 seconds becomes 37800000.
        return seconds * 1000;
    }

    /** Joins parts[from..] with sep, "-" when sep is null (the separator they were split on). */
    public static String joinFrom(String[] parts, int from, String sep) {
        StringBuilder sb = new StringBuilder();
        // When from is at or past the end, the result is empty. For example, {"a","b","c"} from 1
        // with a null sep gives "b-c".
        for (int i = from; i < parts.length; i++) {
            if (i > from) sb.append(sep == null ? "-" : sep);
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** The valor of the first entry with that descripcion, as text; null when there is none. */
    public static String findValue(List<IngresosService> ingresos, String descripcion) {
        for (IngresosService item : ingresos) {
            // Calling equals on descripcion tolerates entries whose description is null, but a
            // null descripcion throws.
            if (descripcion.equals(item.getDescripcion())) return String.valueOf(item.getValor());
        }
        return null;
    }

    public static String formatAmount(Double value) {
        // With the US locale, 12 reads "$ 12.00" whatever the device locale is.
        return String.format(Locale.US, "$ %.2f", value);
    }

    public static String formatCoordinate(double value) {
        // Gives six decimals with a dot, so -120.2 becomes "-120.200000".
        return String.format(Locale.US, "%.6f", value);
    }
}
