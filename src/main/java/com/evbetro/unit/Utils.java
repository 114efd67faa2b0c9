/*
 * Static helpers with no shared state: number parsing with fallback defaults, date conversion in
 * one pattern, a key=value string built from a map, phone masking and asset reading.
 */
package com.evbetro.unit;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.evbetro.Application.MyApplication;
import com.evbetro.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class Utils {
    /**
     * Each method that uses it builds its own SimpleDateFormat, since that class is not
     * thread-safe; parsing and formatting use the device's default time zone.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static String nullToempty(String s) {
        return s == null ? "" : s;
    }

    // Entries sorted by key, keys upper-cased: KEY=value&KEY=value
    public static String toUpperKey(Map<String, String> map) {
        // Keys are upper-cased, then sorted in String order: {b=2, a=1} gives A=1&B=2. Keys
        // differing only in case collapse into one entry, and a null value prints as null.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sorted.put(entry.getKey().toUpperCase(), entry.getValue());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    public static String getSign(String s) {
        return s;
    }

    public static String yanzheng() {
        // Read through the application context, so no activity is needed.
        return MyApplication.getAppContext().getString(R.string.sign_salt);
    }

    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    public static double convertToDouble(String s, double def) {
        try {
            // trim() lets " 2.5 " parse; a null s throws inside the try and returns def.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int convertToInt(String s, int def) {
        try {
            // BigDecimal accepts decimals and exponents and intValue drops the fraction toward
            // zero: "3.9" gives 3, "-3.9" gives -3, "1e3" gives 1000; null or non-numeric text
            // yields def.
            return new BigDecimal(s.trim()).intValue();
        } catch (Exception e) {
            return def;
        }
    }

    public static String doubleToString(double d) {
        // Half-up to two places, then trailing zeros dropped: 2.005 gives 2.01, 3.10 gives 3.1,
        // and 50.0 gives 50, toPlainString keeping it from printing as 5E+1.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static boolean compareDate(String a, String b) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            // True only when a is strictly earlier than b; equal times or a string that fails to
            // parse give false.
            return format.parse(a).before(format.parse(b));
        } catch (Exception e) {
            return false;
        }
    }

    public static long stringToLong(String s) {
        try {
            // Epoch milliseconds, or 0 on failure, which cannot be told apart from the epoch
            // itself.
            return new SimpleDateFormat(DATE_FORMAT).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // seconds -> yyyy-MM-dd HH:mm:ss
    public static String stampToDate(long seconds) {
        // Times 1000 turns seconds into the milliseconds Date expects; passing milliseconds here
        // lands far in the future.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(seconds * 1000));
    }

    public static int getrandom() {
        // Uniform digit 0 to 9 from a new Random on each call.
        return new Random().nextInt(10);
    }

    public static String changPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first three and last four characters: "12345678901" gives "123****8901"; null
        // or any other length comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens only after every byte is read, so a multibyte character split
            // across 4096-byte reads stays whole; a missing asset yields "".
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
