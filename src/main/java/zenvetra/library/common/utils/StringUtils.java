package zenvetra.library.common.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Formats milliseconds since the epoch in the local time zone, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTimeToString(long ms, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Parses text in the given format; text that does not parse gives 0.
     */
    public static long getDateTimeToLong(String dateTime, String format) {
        if (isNullOrEmpty(dateTime)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(dateTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isHttpUrl(String url) {
        if (isNullOrEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String getFileSizeString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
