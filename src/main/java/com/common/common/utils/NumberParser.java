package com.common.common.utils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期、时间、数值、字符串、布尔值、JSON转换常用方法集合
 */
public class NumberParser {

    /**
     * Stateless hash functions over strings, chars and bytes; int arithmetic wraps on overflow,
     * and results ending in & 0x7FFFFFFF have the sign bit cleared, while those returned unmasked
     * can be negative.
     */
    public static class HashUtils {

        public static int hashBucket(String key, int bucketCount) {
            int h = key.length();
            for (int i = 0; i < key.length(); i++) {
                // Shifts h left four bits, folds its top bits back through the arithmetic h >> 28
                // and mixes in the char; for "a", h starts at the length 1 and becomes 16 ^ 0 ^ 97
                // = 113.
                h = (h << 4) ^ (h >> 28) ^ key.charAt(i);
            }
            // The result is the sign-cleared h % bucketCount, and a bucketCount of 0 throws ArithmeticException.
            return (h & 0x7FFFFFFF) % bucketCount;
        }

        /**
         * Multiplies before XOR-ing each byte, the reverse of fnv1aBytesHash, and each byte is
         * sign-extended, so a byte of -1 flips all 32 bits. The end step reads the static shift
         * and mask: at shift 0 the raw result is returned, otherwise a shifted copy is XORed in
         * and the mask applied.
         */
        public static int hashBytesShifted(byte[] data) {
            int littlePrime = 16777619;
            int offsetBasis = 0x811c9dc5;

            int result = offsetBasis;
            int len = data.length;
            for (int i = 0; i < len; i++) {
                result = (result * littlePrime) ^ data[i];
            }

            if (shift == 0) {
                return result;
            }
            return ((result >> shift) ^ result) & mask;
        }

        /**
         * Static settings read by hashBytesShifted on every call; they are not final, so assigning
         * them changes every later result of that method.
         */
        static int shift = 0; // 右移位数
        static int mask = -2023358767; // 掩码

        /**
         * Each step XORs h with its left-shifted copy plus the char plus its arithmetic
         * right-shifted copy; the empty key returns the seed itself.
         */
        public static int jsHash(String key) {
            int h = 1315423911;
            for (int i = 0; i < key.length(); i++) {
                h ^= (h << 5) + key.charAt(i) + (h >> 2);
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * (h << 6) + (h << 16) - h equals h * 65599, so "ab" gives 98 + 97 * 65599 = 6363201.
         */
        public static int sdbmHash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h = key.charAt(i) + (h << 6) + (h << 16) - h;
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * Row i of table is indexed by the char at position i, so table needs at least data.length
         * rows, each longer than the largest char code present, or an
         * ArrayIndexOutOfBoundsException is thrown; starting from the length folds it into the
         * result.
         */
        public static int tabulationHash(char[] data, int m, int[][] table) {
            int h = data.length;
            for (int i = 0; i < data.length; i++) {
                h ^= table[i][data[i]];
            }
            return h & m; // m 取 2^bits - 1，表明 bits 位尾部均为 1，其他位均为 0。
        }

        /**
         * ((h << 5) + h) is h * 33, so "a" gives 5381 * 33 + 97 = 177670.
         */
        public static int djb2Hash(String key) {
            int h = 5381;
            for (int i = 0; i < key.length(); i++) {
                h = ((h << 5) + h) + key.charAt(i);
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * The multiplier is itself multiplied by 378551 after each char, so each position gets its
         * own wrapping weight; the empty key gives 0.
         */
        public static int apHash(String key) {
            int h = 0;
            int prime = 63689;
            for (int i = 0; i < key.length(); i++) {
                h = h * prime + key.charAt(i);
                prime *= 378551;
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * Long.toHexString reads the 64 bits as unsigned and drops leading zeros, so the text has
         * 1 to 16 lowercase digits and no minus sign.
         */
        public static String hashHex(String key) {
            return Long.toHexString(longHash(key));
        }

        /**
         * "ab" gives 33 * 97 + 98 = 3299; unmasked, so long keys can overflow to negative values.
         */
        public static int times33Hash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h = 33 * h + key.charAt(i);
            }
            return h;
        }

        /**
         * XOR-then-multiply per byte, then five shift steps spread the bits. For bytes 0 to 127
         * the steps match fnv1aStringHash on the same chars, so an ASCII string and its bytes hash
         * alike; negative bytes are sign-extended and diverge.
         */
        public static int fnv1aBytesHash(byte[] key) {
            int h = 0x811c9dc5;
            for (int i = 0; i < key.length; i++) {
                h ^= key[i];
                h *= 0x01000193;
            }
            h += h << 13;
            h ^= h >> 7;
            h += h << 3;
            h ^= h >> 17;
            h += h << 5;
            return h;
        }

        /**
         * Same recurrence as String.hashCode: "ab" gives 31 * 97 + 98 = 3105.
         */
        public static int javaHash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h = 31 * h + key.charAt(i);
            }
            return h;
        }

        /**
         * When any of the top four bits is set, g holds them; g >> 24 XORs them back in near bits
         * 4 to 7 and & ~g clears them, so the next shift does not just discard them.
         */
        public static int pjwHash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h = (h << 4) + key.charAt(i);
                int g = (int) (h & 0xF0000000L);
                if (g != 0) {
                    h = (h ^ (g >> 24)) & ~g;
                }
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * "ab" gives 97 * 131 + 98 = 12805.
         */
        public static int mixHash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h = h * 131 + key.charAt(i);
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * Same steps as fnv1aBytesHash over 16-bit chars, which are never negative, so chars above
         * 255 reach bits no byte could.
         */
        public static int fnv1aStringHash(String key) {
            int h = 0x811c9dc5;
            for (int i = 0; i < key.length(); i++) {
                h ^= key.charAt(i);
                h *= 0x01000193;
            }
            h += h << 13;
            h ^= h >> 7;
            h += h << 3;
            h ^= h >> 17;
            h += h << 5;
            return h;
        }

        /**
         * Unlike pjwHash, the fold clears all four top bits with 0x0FFFFFFF rather than only those
         * in g, so h stays below 2^28 after each step.
         */
        public static int elfHash(String key) {
            int h = 0;
            int g;
            for (int i = 0; i < key.length(); i++) {
                h = (h << 4) + key.charAt(i);
                g = h & 0xF0000000;
                if (g != 0) {
                    h = (h ^ (g >> 24)) & 0x0FFFFFFF;
                }
            }
            return h & 0x7FFFFFFF;
        }

        /**
         * Bit j of char k selects table[8 * k + j], which is XORed in when that bit is clear. Only
         * the low eight bits of each char count, table needs at least 8 * ch.length entries, and m
         * masks the result.
         */
        public static int bitTableHash(char[] ch, int m, int[] table) {
            int x = ch.length;
            for (int i = 0, size = ch.length << 3; i < size; i += 8) {
                char v = ch[i >> 3];
                if ((v & 1) == 0) x ^= table[i + 0];
                if ((v & 2) == 0) x ^= table[i + 1];
                if ((v & 4) == 0) x ^= table[i + 2];
                if ((v & 8) == 0) x ^= table[i + 3];
                if ((v & 16) == 0) x ^= table[i + 4];
                if ((v & 32) == 0) x ^= table[i + 5];
                if ((v & 64) == 0) x ^= table[i + 6];
                if ((v & 128) == 0) x ^= table[i + 7];
            }
            return x & m;
        }

        /**
         * Even positions use a left-7/right-3 mix and odd positions the complement of a
         * left-11/right-5 mix, each XORed into h; the result is unmasked.
         */
        public static int alternatingHash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h ^= ((i & 1) == 0) ? (h << 7) ^ key.charAt(i) ^ (h >> 3) : ~((h << 11) ^ key.charAt(i) ^ (h >> 5));
            }
            return h;
        }

        public static long longHash(String key) {
            long main = key.hashCode();
            // Masking aux with 0xFFFFFFFFL before the OR stops a negative aux from sign-extending
            // over the upper half.
            long aux = fnv1aStringHash(key);
            // The upper 32 bits come from key.hashCode(), and fnv1aStringHash fills the lower 32
            // bits.
            long long_hash = main << 32 | (aux & 0xFFFFFFFFL);
            return long_hash;
        }

        /**
         * Adds the length to the sum of chars: "ab" with 10 buckets gives (2 + 97 + 98) % 10 = 7;
         * anagrams always share a bucket, and 0 buckets throws ArithmeticException.
         */
        public static int sumModHash(String key, int bucketCount) {
            int h = key.length();
            for (int i = 0; i < key.length(); i++) {
                h += key.charAt(i);
            }
            return h % bucketCount;
        }

        /**
         * Each char is added and then spread by a shift-add and a shift-XOR; three more steps
         * after the loop mix the final state, which is returned unmasked.
         */
        public static int oneAtATimeHash(String key) {
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                h += key.charAt(i);
                h += (h << 10);
                h ^= (h >> 6);
            }
            h += (h << 3);
            h ^= (h >> 11);
            h += (h << 15);
            return h;
        }

        /**
         * "a" starts from length 1: (1 << 5) ^ (1 >> 27) ^ 97 = 32 ^ 97 = 65.
         */
        public static int shiftXorHash(String key) {
            int h = key.length();
            for (int i = 0; i < key.length(); i++) {
                h = (h << 5) ^ (h >> 27) ^ key.charAt(i);
            }
            h = h & 0x7FFFFFFF;
            return h;
        }

        /**
         * Uses unsigned >>> shifts, so high bits move down as zeros; the first step adds ~(h <<
         * 15), which is -1 for input 0, so 0 does not map to 0.
         */
        public static int fmix32(int key) {
            int h = key;
            h += ~(h << 15);
            h ^= (h >>> 10);
            h += (h << 3);
            h ^= (h >>> 6);
            h += ~(h << 11);
            h ^= (h >>> 16);
            return h;
        }

    }


    /**
     * The float is widened to double and read through its decimal text, then rounded with ties
     * away from zero: 1.25f at 1 digit gives 1.3, -1.25f gives -1.3, and a negative digit rounds
     * left of the point, so 125f at -1 gives 130.
     */
    public static float roundFloat(float v, int digit) {
        return BigDecimal.valueOf(v).setScale(digit, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * round is a BigDecimal rounding-mode constant. valueOf goes through Double.toString, so 2.675
     * is rounded as the text 2.675 and gives 2.68 with HALF_UP at 2 digits; ROUND_UNNECESSARY
     * throws ArithmeticException when digits would be lost.
     */
    public static double roundDouble(double v, int digit, int round) {
        return BigDecimal.valueOf(v).setScale(digit, round).doubleValue();
    }

    public static String formatDate(Date date, String formatStr) {
        // A new formatter per call shares no state and takes no lock; an invalid pattern throws
        // IllegalArgumentException.
        DateFormat format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }


    /**
     * Any failure, including null text or a bad pattern, yields null. Parsing is lenient and may
     * stop before the text ends, so with yyyy-MM-dd a value followed by a time still parses, to
     * midnight.
     */
    public static Date parseDate(String dateStr, String formatStr) {
        Date date = null;
        try {
            DateFormat format = new SimpleDateFormat(formatStr);
            date = format.parse(dateStr);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * yyyy-MM-dd HH:mm:ss in the default time zone; today and currentTime give the date and time
     * halves.
     */
    public static String now() {
        return DateFormatter.formatIsoDateTime(new Date());
    }

    public static String today() {
        return DateFormatter.formatIsoDate(new Date());
    }

    public static String currentTime() {
        return DateFormatter.formatTime(new Date());
    }

    /**
     * x is longitude and y latitude, in degrees; the result is in meters. Both points are
     * projected onto a plane centred on their mean longitude l, with east-west offsets scaled by
     * the cosine of each point's own latitude. When the points lie more than 180 degrees apart, l
     * moves to the other side of the globe, and adding 360 brings a point back when its offset
     * from l falls below -180. Example: (0, 0) to (1, 0) gives l = 0.5, offsets of ±0.5 degrees, and
     * about 111.2 km.
     */
    public static double distance2latlon(double x1, double y1, double x2, double y2) {
        double earthRadius = 6371229; // 地球半径（米）
        double pi = 3.1415926535; // 圆周率
        double l = (x1 + x2) / 2.0;
        // Example: longitudes 170 and -170 average 0, but their 340-degree gap moves l to 180,
        // giving offsets -10 and -350; the check below wraps the second to 10.
        if (Math.abs(x1 - x2) > 180) l += 180;
        double y3 = y1 / 180.0 * pi;
        double x3 = x1 - l;
        if (x3 < -180) {
            x3 = x3 + 360;
        }
        x3 = x3 / 180.0 * pi;
        x3 = x3 * earthRadius;
        x3 = x3 * Math.cos(y3);
        y3 = y3 * earthRadius;
        double y4 = y2 / 180 * pi;
        double x4 = x2 - l;
        if (x4 < -180) {
            x4 = x4 + 360;
        }
        x4 = (x4 / 180.0) * pi * earthRadius * Math.cos(y4);
        y4 = y4 * earthRadius;
        return Math.sqrt((x4 - x3) * (x4 - x3) + (y4 - y3) * (y4 - y3));
    }

    /**
     * Null, "" and "null" give 0; a Number is truncated, so 3.9 gives 3, but the text "3.9" makes
     * Long.parseLong throw NumberFormatException, as does any other type whose toString is not a
     * whole number.
     */
    public static long toLong(Object obj) {
        if (obj == null) {
            return 0;
        }
        if ("".equals(obj)) {
            return 0;
        }
        if ("null".equals(obj)) {
            return 0;
        }
        if (obj instanceof String) {
            return Long.parseLong((String) obj);
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        return Long.parseLong(obj.toString());
    }

    /**
     * A Number wider than int keeps its low 32 bits, so the Long 4294967297 gives 1, while that
     * text throws NumberFormatException.
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        if ("".equals(obj)) {
            return 0;
        }
        if ("null".equals(obj)) {
            return 0;
        }
        if (obj instanceof String) {
            return Integer.parseInt((String) obj);
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return Integer.parseInt(obj.toString());
    }


    /**
     * Narrowing the double means text beyond float range gives Infinity instead of throwing.
     */
    public static float toFloat(Object obj) {
        return (float) toDouble(obj);
    }

    /**
     * Double.parseDouble accepts surrounding whitespace, exponents, NaN and Infinity, so " 1e3 "
     * gives 1000.0 while toInt and toLong reject padded text.
     */
    public static double toDouble(Object obj) {
        if (obj == null) {
            return 0;
        }
        if ("".equals(obj)) {
            return 0;
        }
        if ("null".equals(obj)) {
            return 0;
        }
        if (obj instanceof String) {
            return Double.parseDouble((String) obj);
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        return Double.parseDouble(obj.toString());
    }

    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, false);
    }


    /**
     * Only null, "" and "null" yield defaultVal; other values are true only when their text is
     * "true" ignoring case, so "yes" gives false even with defaultVal true.
     */
    public static boolean toBoolean(Object obj, boolean defaultVal) {
        try {
            if (obj == null) {
                return defaultVal;
            }
            if ("".equals(obj)) {
                return defaultVal;
            }
            if ("null".equals(obj)) {
                return defaultVal;
            }
            String str = String.valueOf(obj);
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * The empty checks repeat those in toLong so they return defaultVal rather than 0; any
     * exception from toLong, as for "abc" or "3.9", also gives defaultVal.
     */
    public static long toLong(Object obj, long defaultVal) {
        if (obj == null) {
            return defaultVal;
        }
        try {
            if ("".equals(obj)) {
                return defaultVal;
            }
            if ("null".equals(obj)) {
                return defaultVal;
            }
            return toLong(obj);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * "12" gives 12 and "12a" gives defaultVal, but a Long outside int range is narrowed, not
     * rejected.
     */
    public static int toInt(Object obj, int defaultVal) {
        if (obj == null) {
            return defaultVal;
        }
        try {
            if ("".equals(obj)) {
                return defaultVal;
            }
            if ("null".equals(obj)) {
                return defaultVal;
            }
            return toInt(obj);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static float toFloat(Object obj, float defaultVal) {
        if (obj == null) {
            return defaultVal;
        }
        try {
            if ("".equals(obj)) {
                return defaultVal;
            }
            if ("null".equals(obj)) {
                return defaultVal;
            }
            return toFloat(obj);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static double toDouble(Object obj, double defaultVal) {
        if (obj == null) {
            return defaultVal;
        }
        try {
            if ("".equals(obj)) {
                return defaultVal;
            }
            if ("null".equals(obj)) {
                return defaultVal;
            }
            return toDouble(obj);
        } catch (Exception e) {
            return defaultVal;
        }
    }


    /**
     * A Date becomes yyyy-MM-dd HH:mm:ss through DateFormatter, and other values use their own
     * toString.
     */
    public static String toText(Object obj) {
        if (obj == null)
            return null;
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Date) {
            Date date = (Date) obj;
            return DateFormatter.formatIsoDateTime(date);
        }
        return obj.toString();
    }

    /**
     * Only null falls back to defaultVal; "" and "null" are returned unchanged, unlike the numeric
     * converters.
     */
    public static String toText(Object obj, String defaultVal) {
        if (obj == null)
            return defaultVal;
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Date) {
            Date date = (Date) obj;
            return DateFormatter.formatIsoDateTime(date);
        }
        return obj.toString();
    }

    // Forms the callers use: each returns its default (0, "" or the given one) for null, "", "null"
    // and text that does not parse.

    public static int parseInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseInt(Object obj, int defaultVal) {
        return toInt(obj, defaultVal);
    }

    public static int parseIntOrDefault(String value, int defaultVal) {
        return toInt(value, defaultVal);
    }

    public static long parseLong(Object obj, long defaultVal) {
        return toLong(obj, defaultVal);
    }

    public static float parseFloat(Object obj, float defaultVal) {
        return toFloat(obj, defaultVal);
    }

    public static double toDoubleOrDefault(Object obj, double defaultVal) {
        return toDouble(obj, defaultVal);
    }

    public static boolean toBooleanOrDefault(Object obj, boolean defaultVal) {
        return toBoolean(obj, defaultVal);
    }

    /** A number read from text (0 when it does not parse). */
    public static double parseNumber(String value) {
        return toDouble(value, 0);
    }

    /** The text as a Long when it is a whole number, else as a Double (0 when it does not parse). */
    public static Number toNumber(String value) {
        double d = toDouble(value, 0);
        // NaN fails d == Math.rint(d) and stays a Double; Long.MAX_VALUE widens to 2^63, so larger
        // magnitudes also stay Double. "3.0" gives 3L, "2.5" gives 2.5, and "abc" gives 0L.
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < Long.MAX_VALUE) {
            return (long) d;
        }
        return d;
    }

    public static String asString(Object obj) {
        return toText(obj);
    }

    /**
     * Unlike asString, null gives "" here.
     */
    public static String parseString(Object obj) {
        return toText(obj, "");
    }

    public static String parseString(Object obj, String defaultVal) {
        return toText(obj, defaultVal);
    }

    public static String getString(Object obj, String defaultVal) {
        return toText(obj, defaultVal);
    }

    public static String toStringOrDefault(Object obj, String defaultVal) {
        return toText(obj, defaultVal);
    }

    public static String valueToString(Object obj) {
        return toText(obj, "");
    }

    /**
     * Null, blank and "null" give null; text no pattern accepts throws RuntimeException.
     */
    public static Date parseDateTime(String value) {
        return DateFormatter.parseDateTime(value);
    }

    /**
     * Fields are written without zero padding, so month 3 becomes "3", which the lenient
     * yyyy-MM-dd HH:mm:ss format still reads. Fields come from the Calendar's own time zone but
     * are parsed in the formatter's default zone, and milliseconds are dropped.
     */
    public static Date calendarToDate(Calendar value) {
        String year = Integer.toString(value.get(Calendar.YEAR));
        String month = Integer.toString(value.get(Calendar.MONTH) + 1);
        String day = Integer.toString(value.get(Calendar.DAY_OF_MONTH));
        String hour = Integer.toString(value.get(Calendar.HOUR_OF_DAY));
        String minute = Integer.toString(value.get(Calendar.MINUTE));
        String second = Integer.toString(value.get(Calendar.SECOND));
        return DateFormatter.parseDateTime(
            year + '-' + month + '-' + day + ' ' + hour + ':' + minute + ':' + second
        );
    }

    public static long secondsBetween(Date smallDate, Date bigDate) {
        // Integer division truncates toward zero: 1999 ms gives 1 and -1500 ms gives -1.
        return (bigDate.getTime() - smallDate.getTime()) / 1000;
    }


    /**
     * 动态将数据填充到JSONObject对象
     */
    public static void fillJsonObject(JSONObject params, Map<String, Object> obj) throws JSONException {
        // Map values and Map elements of a List recurse into new JSONObjects; other list elements
        // and values are put as they are. Non-String keys throw ClassCastException here, and
        // org.json's put removes a key whose value is null.
        Set<String> set = obj.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = obj.get(key);
            if (value instanceof List<?>) {
                JSONArray array = new JSONArray();
                List<?> list = (List<?>) value;
                int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    Object value2 = list.get(i);
                    if (value2 instanceof Map<?, ?>) {
                        JSONObject jsonObject = new JSONObject();
                        fillJsonObject(jsonObject, (Map<String, Object>) value2);
                        array.put(jsonObject);
                    } else {
                        array.put(value2);
                    }
                }
                params.put(key, array);

            } else if (value instanceof Map<?, ?>) {
                JSONObject jsonObject = new JSONObject();
                fillJsonObject(jsonObject, (Map<String, Object>) value);
                params.put(key, jsonObject);
            } else {
                params.put(key, value);
            }
        }
    }

    /**
     * Returns null after printing the stack trace when a put throws JSONException, as org.json
     * does for a NaN or infinite Double.
     */
    public static String mapToJsonString(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            NumberParser.fillJsonObject(jsonObject, params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }


    /**
     * SimpleDateFormat keeps mutable parse state, so both methods synchronize on DateParser, a
     * lock separate from DateFormatter's.
     */
    public static class DateParser {

        private static final String chineseDatePattern = "yyyy年MM月dd日";
        private static final String slashDatePattern = "yyyy/MM/dd";
        private static final String compactDatePattern = "yyyyMMdd";
        private static final String compactYearMonthPattern = "yyyyMM";
        private static final String isoDatePattern = "yyyy-MM-dd";
        private static final String chineseYearMonthPattern = "yyyy年MM月";

        private static final DateFormat isoDateFormat = new SimpleDateFormat(isoDatePattern);
        private static final DateFormat chineseDateFormat = new SimpleDateFormat(chineseDatePattern);
        private static final DateFormat compactDateFormat = new SimpleDateFormat(compactDatePattern);
        private static final DateFormat chineseYearMonthFormat = new SimpleDateFormat(chineseYearMonthPattern);
        private static final DateFormat compactYearMonthFormat = new SimpleDateFormat(compactYearMonthPattern);
        private static final DateFormat slashDateFormat = new SimpleDateFormat(slashDatePattern);

        /**
         * Order matters because parsing is lenient and may stop early: six digits of year and
         * month fail yyyyMMdd for want of day digits, then match yyyyMM. Unmatched text throws
         * RuntimeException rather than returning null, and each hit is returned as a fresh Date.
         */
        public static synchronized Date parseDate(final String value) {
            if (value == null) {
                return null;
            }
            if ("".equals(value)) {
                return null;
            }
            if ("null".equals(value)) {
                return null;
            }
            try {
                final Date c = isoDateFormat.parse(value);
                return new Date(c.getTime());
            } catch (final ParseException e) {
                try {
                    final Date c = chineseDateFormat.parse(value);
                    return new Date(c.getTime());
                } catch (final ParseException e1) {
                    try {
                        final Date c = compactDateFormat.parse(value);
                        return new Date(c.getTime());
                    } catch (final ParseException e2) {
                        try {
                            final Date c = chineseYearMonthFormat.parse(value);
                            return new Date(c.getTime());
                        } catch (final ParseException e3) {
                            try {
                                final Date c = compactYearMonthFormat.parse(value);
                                return new Date(c.getTime());
                            } catch (final ParseException e4) {
                                try {
                                    final Date c = slashDateFormat.parse(value);
                                    return new Date(c.getTime());
                                } catch (final ParseException e5) {
                                    throw new RuntimeException(
                                        value + " 日期格式错误：日期格式应为“'yyyy-MM-dd”、“yyyy年MM月dd日”、“yyyy年MM月"
                                            + "或“yyyyMMdd，例如“2008-01-01”，“2008年01月01日”，“2008年01月”，“20080101”");
                                }
                            }
                        }
                    }
                }
            }
        }

        public static synchronized String formatIsoDate(Date date) {
            return isoDateFormat.format(date);
        }
    }


    /**
     * Empty-input rules differ: parseDouble and parseLongOrZero map only null to 0 and throw for
     * "", while parseIntOrZero and the Object converters also map "" and "null" to 0.
     */
    public static class ValueParser {
        public static double parseDouble(String value) {
            if (value == null) {
                return 0;
            }
            return Double.parseDouble(value);
        }

        public static String doubleToString(double value) {
            return Double.toString(value);
        }

        public static double toDouble(Object obj) {
            if (obj == null) {
                return 0;
            }
            if ("".equals(obj)) {
                return 0;
            }
            if ("null".equals(obj)) {
                return 0;
            }
            if (obj instanceof String) {
                return Double.parseDouble((String) obj);
            }
            if (obj instanceof Number) {
                return ((Number) obj).doubleValue();
            }
            return Double.parseDouble(obj.toString());
        }

        public static int parseIntOrZero(String value) {
            if (value == null) {
                return 0;
            }
            if ("".equals(value)) {
                return 0;
            }
            if ("null".equals(value)) {
                return 0;
            }
            return Integer.parseInt(value);
        }

        public static String intToString(int value) {
            return Integer.toString(value);
        }

        public static int toInt(Object obj) {
            if (obj == null) {
                return 0;
            }
            if ("".equals(obj)) {
                return 0;
            }
            if ("null".equals(obj)) {
                return 0;
            }
            if (obj instanceof String) {
                return Integer.parseInt((String) obj);
            }
            if (obj instanceof Number) {
                return ((Number) obj).intValue();
            }
            return Integer.parseInt(obj.toString());
        }

        public static long parseLongOrZero(String value) {
            if (value == null) {
                return 0;
            }
            return Long.parseLong(value);
        }

        public static String longToString(long value) {
            return Long.toString(value);
        }

        public static long toLong(Object obj) {
            if (obj == null) {
                return 0;
            }
            if ("".equals(obj)) {
                return 0;
            }
            if ("null".equals(obj)) {
                return 0;
            }
            if (obj instanceof String) {
                return Long.parseLong((String) obj);
            }
            if (obj instanceof Number) {
                return ((Number) obj).longValue();
            }
            return Long.parseLong(obj.toString());
        }
    }


    /**
     * One shared SimpleDateFormat per pattern; every public method synchronizes on DateFormatter,
     * so these methods never use an instance concurrently.
     */
    public static class DateFormatter {
        private static final String isoDatePattern = "yyyy-MM-dd";
        private static final String slashDatePattern = "yyyy/MM/dd";
        private static final String isoDateTimePattern = "yyyy-MM-dd HH:mm:ss";
        private static final String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
        private static final String chineseDateTimeSecondPattern = "yyyy年MM月dd日 HH时mm分ss秒";
        private static final String chineseDateTimeMinutePattern = "yyyy年MM月dd日 HH时mm分";
        private static final String chineseDateColonMinutePattern = "yyyy年MM月dd日 HH:mm";
        private static final String isoDateMinutePattern = "yyyy-MM-dd HH:mm";
        private static final String chineseDatePattern = "yyyy年MM月dd日";
        private static final String compactDatePattern = "yyyyMMdd";
        private static final String compactDateMinutePattern = "yyyyMMdd HH:mm";
        private static final String compactDateTimePattern = "yyyyMMdd HH:mm:ss";
        private static final String compactYearMonthPattern = "yyyyMM";
        private static final String chineseYearMonthPattern = "yyyy年MM月";
        private static final String hourMinutePattern = "HH:mm";
        private static final String timePattern = "HH:mm:ss";

        private static final DateFormat isoDateTimeFormat = new SimpleDateFormat(isoDateTimePattern);
        private static final DateFormat slashDateTimeFormat = new SimpleDateFormat(slashDateTimePattern);
        private static final DateFormat chineseDateTimeSecondFormat = new SimpleDateFormat(chineseDateTimeSecondPattern);
        private static final DateFormat chineseDateTimeMinuteFormat = new SimpleDateFormat(chineseDateTimeMinutePattern);
        private static final DateFormat isoDateFormat = new SimpleDateFormat(isoDatePattern);
        private static final DateFormat chineseDateFormat = new SimpleDateFormat(chineseDatePattern);
        private static final DateFormat slashDateFormat = new SimpleDateFormat(slashDatePattern);
        private static final DateFormat compactDateFormat = new SimpleDateFormat(compactDatePattern);
        private static final DateFormat timeFormat = new SimpleDateFormat(timePattern);
        private static final DateFormat chineseDateColonMinuteFormat = new SimpleDateFormat(chineseDateColonMinutePattern);
        private static final DateFormat compactDateMinuteFormat = new SimpleDateFormat(compactDateMinutePattern);
        private static final DateFormat compactDateTimeFormat = new SimpleDateFormat(compactDateTimePattern);
        private static final DateFormat hourMinuteFormat = new SimpleDateFormat(hourMinutePattern);
        private static final DateFormat isoDateMinuteFormat = new SimpleDateFormat(isoDateMinutePattern);
        private static final DateFormat chineseYearMonthFormat = new SimpleDateFormat(chineseYearMonthPattern);
        private static final DateFormat compactYearMonthFormat = new SimpleDateFormat(compactYearMonthPattern);

        public static synchronized String formatIsoDateTime(Date date) {
            if (date == null) {
                return null;
            }
            return isoDateTimeFormat.format(date);
        }

        public static synchronized String formatTime(Date date) {
            if (date == null) {
                return null;
            }
            return timeFormat.format(date);
        }

        /**
         * Declared after the format fields because static fields initialize in text order; placed
         * above them, the array would hold nulls.
         */
        private static final DateFormat[] dateFormats = {
            isoDateTimeFormat,
            slashDateTimeFormat,
            chineseDateTimeSecondFormat,
            chineseDateTimeMinuteFormat,
            chineseDateColonMinuteFormat,
            isoDateMinuteFormat,
            chineseDateFormat,
            isoDateFormat,
            slashDateFormat,
            compactDateFormat,
            compactDateMinuteFormat,
            compactDateTimeFormat,
            hourMinuteFormat,
            timeFormat,
            chineseYearMonthFormat,
            compactYearMonthFormat
        };

        /**
         * A cached format is reused when its pattern text matches exactly: "yyyy-MM-dd" hits the
         * cache, while "yyyy-M-d" builds a new formatter, which throws IllegalArgumentException
         * for an invalid pattern.
         */
        public static synchronized String formatWithPattern(final Date date, String pattern) {
            if (date == null) {
                return null;
            }
            for (int i = 0; i < dateFormats.length; i++) {
                SimpleDateFormat format = (SimpleDateFormat) dateFormats[i];
                String localPattern = format.toPattern();
                if (localPattern.equals(pattern)) {
                    return dateFormats[i].format(date);
                }
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(date);
        }


        public static synchronized String formatIsoDate(Date date) {
            if (date == null) {
                return null;
            }
            return isoDateFormat.format(date);
        }

        /**
         * Patterns run from most to least detailed because parse may stop before the end: tried
         * early, yyyy-MM-dd would accept a full date-time and drop the time, and HH:mm would cut
         * seconds from "12:30:45". Leniency rolls values such as minute 75 over; time-only text
         * lands on the epoch day.
         */
        public static synchronized Date parseDateTime(final String value) {
            if (value == null) {
                return null;
            }
            String dateStr = value.trim();
            if ("".equals(dateStr)) {
                return null;
            }
            if ("null".equals(dateStr)) {
                return null;
            }
            try {
                return isoDateTimeFormat.parse(dateStr);
            } catch (final ParseException e) {
                try {
                    return slashDateTimeFormat.parse(dateStr);
                } catch (final ParseException e2) {
                    try {
                        return chineseDateTimeSecondFormat.parse(dateStr);
                    } catch (final ParseException e3) {
                        try {
                            return chineseDateTimeMinuteFormat.parse(dateStr);
                        } catch (final ParseException e35) {
                            try {
                                return chineseDateColonMinuteFormat.parse(dateStr);
                            } catch (final ParseException e36) {
                                try {
                                    return isoDateMinuteFormat.parse(dateStr);
                                } catch (final ParseException e37) {
                                    try {
                                        return chineseDateFormat.parse(dateStr);
                                    } catch (final ParseException e4) {
                                        try {
                                            return isoDateFormat.parse(dateStr);
                                        } catch (final ParseException e5) {
                                            try {
                                                return slashDateFormat.parse(dateStr);
                                            } catch (final ParseException e51) {
                                                try {
                                                    return compactDateTimeFormat.parse(dateStr);
                                                } catch (final ParseException e57) {

                                                    try {
                                                        return compactDateMinuteFormat.parse(dateStr);
                                                    } catch (final ParseException e58) {
                                                        try {
                                                            return compactDateFormat.parse(dateStr);
                                                        } catch (final ParseException e6) {

                                                            try {
                                                                return timeFormat.parse(dateStr);
                                                            } catch (final ParseException e52) {
                                                                try {
                                                                    return hourMinuteFormat.parse(dateStr);
                                                                } catch (final ParseException e53) {
                                                                    try {
                                                                        return chineseYearMonthFormat.parse(dateStr);
                                                                    } catch (final ParseException e59) {
                                                                        try {
                                                                            return compactYearMonthFormat.parse(dateStr);
                                                                        } catch (final ParseException e591) {
                                                                            throw new RuntimeException(dateStr
                                                                                + " 日期格式错误，日期格式应如以下所示: “2008-01-01 12:00:00”，“2008年01月01日 12时00分00秒”，“2008-01-01”，“20080101 12:00”等。");
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
