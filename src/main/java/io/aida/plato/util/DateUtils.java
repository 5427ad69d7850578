package io.aida.plato.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Formats the server's date strings come in, tried in this order. */
    private static final String[] SERVER_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    /**
     * Reads an ISO 8601 date-time ("2026-12-16T09:30:00.000Z", "2026-12-16T09:30:00+05:30") or a
     * plain date ("2026-12-16"); null when the text is blank or none of these.
     */
    public static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        for (String format : SERVER_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            try {
                return parser.parse(text.trim());
            } catch (ParseException | IllegalArgumentException e) {
                // try the next format
            }
        }
        return null;
    }

    /** A date-time as the server takes it (ISO 8601, "2026-12-16T09:30:00.000+05:30"); null for null. */
    public static String formatForServer(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date);
    }

    /** A day as a key ("2026-12-16"), which parseDate reads back as that day's local midnight. */
    public static String formatDateKey(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A day as a tab title, e.g. "Wed 16 Dec". */
    public static String formatDayTitle(Date date) {
        return new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(date);
    }

    /** Day, month and year as the device's language writes them, e.g. "16 Dec 2026". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /** The id of the date's day, e.g. "2026-12-16" (the key of a day's record). */
    public static String formatDayId(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A date with its time as the device's language writes them, e.g. "16 Dec 2026, 09:30 AM"; "" for null. */
    public static String formatDateTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    /** Hours and minutes as the device's language writes them, e.g. "09:30 AM". */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
    }
}
