/*
 * Static conversion helpers for loosely typed values, plus date, distance and rounding utilities.
 * The numeric toX methods delegate to the nested NumberConverter. The overloads that take a
 * default return it for null, "", "null" or any exception; the one-argument forms return zero for
 * those three inputs and let parse errors propagate. Date text goes through DateTimeFormats and
 * DateOnlyFormats, which hold fixed SimpleDateFormat instances and guard every use with static
 * synchronized methods. Their parsers try fixed patterns in order and throw RuntimeException when
 * none matches.
 */
package com.common.newstatistic.utils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringDecoder {

    /**
     * Hidden strings are not decoded: the text is returned as written.
     */
    public static String decode(String text) {
        return text;
    }
    /**
     * Delegates with a false fallback, so null, "" and "null" give false and this overload never
     * throws.
     */
    public static boolean toBoolean(Object input) {
        return toBoolean(input,false);
    }

    public static boolean toBoolean(Object input,boolean defaultValue) {
        try {
            // These checks call String.equals on the raw object, so they only match String inputs;
            // any other object with the text "null" reaches parseBoolean and yields false there
            // instead.
            if (input == null) return defaultValue;
            if ("".equals(input)) return defaultValue;
            if ("null".equals(input)) return defaultValue;
            // Boolean.parseBoolean is true only for "true" in any letter case, so other text such
            // as "1" or "yes" returns false rather than the default; for example, toBoolean("yes",
            // true) gives false. A Boolean input round-trips through String.valueOf.
            return Boolean.parseBoolean(String.valueOf(input));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * No fallback here: null, "" and "null" give 0, but text such as "12.5" or "abc" throws
     * NumberFormatException from Integer.parseInt.
     */
    public static int toInt(Object input) {
        return NumberConverter.toIntValue(input);
    }

    public static int toInt(Object input, int defaultValue) {
        try {
            if (input == null) return defaultValue;
            if ("".equals(input)) return defaultValue;
            if ("null".equals(input)) return defaultValue;
            // The three checks above repeat those in toIntValue and only change the result from 0
            // to defaultValue. Any later failure, for example "1e3", is caught and also returns
            // defaultValue.
            return NumberConverter.toIntValue(input);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Behaves like toInt with long parsing: unparseable text throws, and a Double such as 2.7
     * becomes 2 through longValue.
     */
    public static long toLong(Object input) {
        return NumberConverter.toLongValue(input);
    }

    public static long toLong(Object input,long defaultValue) {
        try {
            if (input == null) return defaultValue;
            if ("".equals(input)) return defaultValue;
            if ("null".equals(input)) return defaultValue;
            // Long.parseLong rejects fractions and surrounding spaces, so " 5" and "5.0" both fall
            // back to defaultValue.
            return NumberConverter.toLongValue(input);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Only null yields defaultValue. The string "null" and the empty string come back unchanged,
     * because this method performs no numeric parsing.
     */
    public static String toString(Object input, String defaultValue) {
        if (input == null) return defaultValue;
        if (input instanceof String) return (String) input;
        // Dates become "yyyy-MM-dd HH:mm:ss" text in the default time zone; every other non-String
        // uses its own toString().
        if (input instanceof Date) return DateTimeFormats.formatDateTime((Date) input);
        return input.toString();
    }

    /**
     * Same conversion as toString(Object, String) but with null as the fallback.
     */
    public static String toStr(Object input) {
        if (input == null) return null;
        if (input instanceof String) return (String) input;
        if (input instanceof Date) return DateTimeFormats.formatDateTime((Date) input);
        return input.toString();
    }

    /**
     * Double.parseDouble trims whitespace and accepts forms such as "1e3" (1000.0) and "NaN", so
     * fewer strings throw here than in toInt; other text still throws NumberFormatException.
     */
    public static double toDouble(Object input) {
        return NumberConverter.toDoubleValue(input);
    }

    public static double toDouble(Object input,double defaultValue) {
        try {
            if (input == null) return defaultValue;
            if ("".equals(input)) return defaultValue;
            if ("null".equals(input)) return defaultValue;
            // Exceptions are caught, so unparseable text returns defaultValue, while "NaN" and
            // "Infinity" still come back as those double values.
            return NumberConverter.toDoubleValue(input);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * The value is parsed as a double and then narrowed, so magnitudes beyond float range become
     * Infinity and ordinary decimals round to the nearest float.
     */
    public static float toFloat(Object input) {
        return (float) NumberConverter.toDoubleValue(input);
    }

    public static float toFloat(Object input,float defaultValue) {
        try {
            if (input == null) return defaultValue;
            if ("".equals(input)) return defaultValue;
            if ("null".equals(input)) return defaultValue;
            // Narrowing happens after the try succeeds, so an overflowing value returns Infinity
            // rather than defaultValue.
            return (float) NumberConverter.toDoubleValue(input);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static String reverseString(String originString) {
        // StringBuilder.append(null) appends "null", so a null argument returns "llun" instead of
        // throwing. StringBuilder.reverse keeps surrogate pairs in their original order.
        String reverseString = new StringBuilder().append(originString).reverse().toString();
        // Both the input and the reversed output are passed to Logger.info on every call.
        Logger.info("NDStatistic.Info","reverseOriginString: "+originString+" output: "+reverseString);
        return reverseString;
    }

    public static String currentTime() {
        // Formats the current moment as "HH:mm:ss" in the default time zone; the two methods below
        // use "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
        return DateTimeFormats.formatTime(new Date());
    }

    public static String currentDate() {
        return DateTimeFormats.formatDateOnly(new Date());
    }

    public static String currentDateTime() {
        return DateTimeFormats.formatDateTime(new Date());
    }

    public static long secondsBetween(Date dt_left,
                                      Date dt_right) {
        // The result is positive when dt_right is later. Integer division truncates toward zero,
        // so 1999 ms gives 1 and -1999 ms gives -1.
        long l = (dt_right.getTime() - dt_left.getTime()) / 1000;
        return l;
    }

    public static Date parseDate(String str) {
        // Trims the input, returns null for empty or "null" text, and throws RuntimeException when
        // no pattern in DateTimeFormats.parseDateTime matches.
        return DateTimeFormats.parseDateTime(str);
    }

    public static Date parseDateWithFormat(String str,
                                         String format) {
        SimpleDateFormat df = null;
        Date date = null;

        try {
            // A new formatter is built on each call, so no lock is needed.
            df = new SimpleDateFormat(format);
            // DateFormat.parse only needs a leading match and is lenient, so trailing text is
            // ignored and out-of-range fields roll over; for example, month 13 with "yyyy-MM-dd"
            // lands in January of the next year.
            date = df.parse(str);
        } catch (Exception e) {
            // an invalid pattern or unparseable input yields null
        }

        return date;
    }

    public static Date calendarToDate(Calendar cad) {
        String sy = Integer.toString(cad.get(Calendar.YEAR));
        // Calendar months are zero-based, hence the +1.
        String sm = Integer.toString(cad.get(Calendar.MONTH) + 1);
        String sd = Integer.toString(cad.get(Calendar.DAY_OF_MONTH));
        String sh = Integer.toString(cad.get(Calendar.HOUR_OF_DAY));
        String smm = Integer.toString(cad.get(Calendar.MINUTE));
        String ss = Integer.toString(cad.get(Calendar.SECOND));
        // Fields are not zero-padded, so month 3 is written as "3". This still parses against
        // "yyyy-MM-dd HH:mm:ss" because separated numeric fields accept any digit count.
        // Milliseconds are dropped, and the fields are read back in the default time zone.
        String sdt = sy + "-" + sm + "-" + sd + " " + sh + ":" + smm + ":" +
                ss;
        Date dt=parseDate(sdt);
        return dt;
    }

    public static String formatDate(Date dt,
                                    String format) {
        // A new formatter is built per call; an invalid pattern throws IllegalArgumentException.
        final SimpleDateFormat fd = new SimpleDateFormat(format);
        String sd = fd.format(dt);
        return sd;
    }

    /**
     * Approximate distance in metres between two points, projecting both onto a plane
     * around their mean longitude.
     */
    public static double distanceMeters(double longitudeA,
                                        double latitudeA,
                                        double longitudeB,
                                        double latitudeB) {
        double R = 6.371229E06; // earth radius in metres
        double PI = 3.1415926535;

        double averLon = (longitudeA + longitudeB) / 2.0;
        // If the longitudes are more than 180 degrees apart, the plain mean points to the far side
        // of the globe, so 180 is added. For example, 170 and -170 average to 0, which is shifted
        // to 180. The offsets become -10 and then -350 + 360 = 10, so the points are 20 degrees
        // apart.
        if (Math.abs(longitudeA - longitudeB) > 180.0) averLon += 180.0;
        double radLatA = latitudeA / 180.0 * PI;
        double disLon = longitudeA - averLon;
        // keep the longitude difference continuous across the antimeridian
        double disLonA = (disLon < -180.0 ? disLon + 360.0 : disLon) / 180.0 * PI * R * Math.cos(radLatA);
        // North-south position is the arc length along a meridian: the latitude in radians times
        // R.
        double disLatA = radLatA * R;

        double radLatB = latitudeB / 180.0 * PI;
        disLon = longitudeB - averLon;
        // Each point's east-west offset is scaled by the cosine of its own latitude, and
        // subtracting A's offset gives the east-west separation on the plane.
        double disLonB = (disLon < -180.0 ? disLon + 360.0 : disLon) / 180.0 * PI * R * Math.cos(radLatB) - disLonA;
        double disLat = R * radLatB - disLatA;

        // Example: two points on the equator one degree of longitude apart have offsets of ±0.5
        // degrees. Each offset is about 55,600 m, so the result is about 111,199 m.
        double dis = Math.sqrt(disLonB * disLonB + disLat * disLat);

        return dis;
    }

    public static float roundFloat(float inVal,
                                   int precision) {
        // new BigDecimal(float) widens to double and takes the exact binary value, so rounding
        // starts from that expansion. 0.125f is exact and gives 0.13 at precision 2. A negative
        // precision rounds to tens: 125 at -1 gives 130. NaN or Infinity throws
        // NumberFormatException.
        float nf = new BigDecimal(inVal).setScale(precision,
                BigDecimal.ROUND_HALF_UP)
                .floatValue();

        return nf;
    }

    public static double roundDouble(double inVal,
                                     int precision,
                                     int mode) {
        // mode is one of BigDecimal's int rounding constants. An unknown mode throws
        // IllegalArgumentException, and ROUND_UNNECESSARY throws ArithmeticException when digits
        // would be lost.
        double nf = new BigDecimal(inVal).setScale(precision,
                mode)
                .doubleValue();

        return nf;
    }

    /**
     * These are the parsers behind the toX methods. They return zero for null, and parseIntSafe
     * and the toXValue methods also return zero for "" and "null". Otherwise NumberFormatException
     * escapes to the caller.
     */
    public static class NumberConverter {
        public static int parseIntSafe(String str) {
            if (str == null) {
                return 0;
            }
            if ("".equals(str)) {
                return 0;
            }
            if ("null".equals(str)) {
                return 0;
            }

            return Integer.parseInt(str);
        }
        public static double parseDoubleSafe(String str) {
            if (str == null) {
                return 0.0d;
            }
            // Only null is special-cased here, so "" and "null" throw NumberFormatException,
            // unlike parseIntSafe.
            Double nb = Double.parseDouble(str);
            return (double) nb;
        }

        public static long parseLongSafe(String str) {
            if (str == null) {
                return 0;
            }
            // Like parseDoubleSafe, only null maps to 0; the empty string throws.
            Long nb = Long.parseLong(str);
            return (long) nb;
        }

        public static String intToString(int v) {
            return Integer.toString(v);
        }

        public static String longToString(long v) {
            return Long.toString(v);
        }

        public static String doubleToString(double v) {
            return Double.toString(v);
        }

        public static int toIntValue(Object input) {
            if (input == null) return 0;
            if ("".equals(input)) return 0;
            if ("null".equals(input)) return 0;
            if (input instanceof String)
                return Integer.parseInt((String) input);
            // Numbers are narrowed with intValue: 3.9 becomes 3, and a Long of 4294967297 becomes
            // 1 because only the low 32 bits are kept.
            if (input instanceof Number)
                return ((Number) input).intValue();
            // Other types are converted through their text, so a Character '7' gives 7, but a
            // Boolean throws NumberFormatException.
            return Integer.parseInt(input.toString());
        }

        public static long toLongValue(Object input) {
            if (input == null)  return 0l;
            if ("".equals(input)) return 0l;
            if ("null".equals(input)) return 0l;
            if (input instanceof String) {
                return Long.parseLong((String) input);
            }
            if (input instanceof Number) {
                // A Double outside long range saturates, so 1e19 becomes Long.MAX_VALUE.
                return ((Number) input).longValue();
            }
            return Long.parseLong(input.toString());
        }

        public static double toDoubleValue(Object input) {
            if (input == null)  return 0.0d;
            if ("".equals(input)) return 0.0d;
            if ("null".equals(input)) return 0.0d;
            if (input instanceof String) {
                return Double.parseDouble((String) input);
            }
            if (input instanceof Number) {
                // Number inputs widen through doubleValue, so a Long above 2^53 loses precision;
                // for example, 9007199254740993 becomes 9007199254740992.0.
                return ((Number) input).doubleValue();
            }
            return Double.parseDouble(input.toString());
        }
    }

    /**
     * Date-only parsing over shared SimpleDateFormat instances. Those formatters keep mutable
     * calendar state, so each public method is static synchronized on this class.
     */
    public static class  DateOnlyFormats {
        /**
         * Also read by DateTimeFormats to build its own formatter for the same pattern.
         */
        private static final String chineseDateFormat_date_pattern = "yyyy年MM月dd日";

        private static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private static final DateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        private static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
        private static final DateFormat chineseMonthFormat = new SimpleDateFormat("yyyy年MM月");
        private static final DateFormat compactMonthFormat = new SimpleDateFormat("yyyyMM");
        private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

        /**
         * Null, "" and "null" return null before any parsing. Each parse result is copied into a
         * new Date.
         */
        public static synchronized Date parseDateOnly(String date_str) {
            if (date_str==null) return null;
            if ("".equals(date_str)) return null;
            if ("null".equals(date_str)) return null;

            Date d = null;
            try {
                // Patterns are tried from ISO onward, and parse only needs a leading match. As a
                // result, a full date-time string is accepted by the first pattern and comes back
                // at midnight of its day.
                d = isoDateFormat.parse(date_str);
                return new Date(d.getTime());
            } catch (ParseException pe1) {
                try {
                    d = chineseDateFormat.parse(date_str);
                    return new Date(d.getTime());
                } catch (ParseException pe2) {
                    try {
                        d = compactDateFormat.parse(date_str);
                        return new Date(d.getTime());
                    } catch (ParseException pe3) {
                        try {
                            d = chineseMonthFormat.parse(date_str);
                            return new Date(d.getTime());
                        } catch (ParseException pe4) {
                            try {
                                // Six-digit text fails "yyyyMMdd" because no day follows, and
                                // "yyyyMM" reads it as the first day of that month.
                                d = compactMonthFormat.parse(date_str);
                                return new Date(d.getTime());
                            } catch (ParseException pe5) {
                                try {
                                    d = slashDateFormat.parse(date_str);
                                    return new Date(d.getTime());
                                } catch (ParseException pe6) {
                                    // When every pattern fails, the exception message carries the
                                    // input followed by a list of the accepted forms.
                                    throw new RuntimeException(
                                            date_str
                                                    + " 日期格式错误："
                                                    + "日期格式应为“'yyyy-MM-dd”、"
                                                    + "“yyyy年MM月dd日”、“yyyy年MM月或“yyyyMMdd，"
                                                    + "例如“2008-01-01”，“2008年01月01日”，“2008年01月”，“20080101”");
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Produces the same "yyyy-MM-dd" text as DateTimeFormats.formatDateOnly, but through this
         * class's own formatter and lock.
         */
        public static synchronized String formatIsoDate(java.util.Date date) {
            return isoDateFormat.format(date);
        }
    }

    /**
     * Uses the same locking as DateOnlyFormats but with its own class monitor and its own
     * formatter instances, so the two classes never share a SimpleDateFormat.
     */
    public static class DateTimeFormats {
        private static final String chineseDateTimeNoSecondFormat_date_pattern = "yyyy年MM月dd日 HH时mm分";
        private static final String chineseDateTimeMinutePattern = "yyyy年MM月dd日 HH:mm";
        private static final String isoMinutePattern = "yyyy-MM-dd HH:mm";
        private static final String compactMinutePattern = "yyyyMMdd HH:mm";
        private static final String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
        private static final String compactDateTimePattern = "yyyyMMdd HH:mm:ss";
        private static final String timeMinutePattern = "HH:mm";

        private static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static final DateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        private static final DateFormat chineseDateTimeSecondFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        private static final DateFormat chineseDateTimeNoSecondFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        private static final DateFormat chineseDateTimeMinuteFormat = new SimpleDateFormat(chineseDateTimeMinutePattern);
        private static final DateFormat isoMinuteFormat = new SimpleDateFormat(isoMinutePattern);
        private static final DateFormat chineseDateFormat = new SimpleDateFormat(DateOnlyFormats.chineseDateFormat_date_pattern);
        private static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        private static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
        private static final DateFormat compactMinuteFormat = new SimpleDateFormat(compactMinutePattern);
        private static final DateFormat compactDateTimeFormat = new SimpleDateFormat(compactDateTimePattern);
        private static final DateFormat timeMinuteFormat = new SimpleDateFormat(timeMinutePattern);
        private static final DateFormat timeSecondFormat = new SimpleDateFormat("HH:mm:ss");
        private static final DateFormat chineseMonthFormat = new SimpleDateFormat("yyyy年MM月");
        private static final DateFormat compactMonthFormat = new SimpleDateFormat("yyyyMM");

        /**
         * Only formatWithPattern searches this table, in array order, for a cached formatter.
         */
        private static final DateFormat[] allFormats = {isoDateTimeFormat,
                slashDateTimeFormat, chineseDateTimeSecondFormat,
                chineseDateTimeNoSecondFormat,
                chineseDateTimeMinuteFormat, isoMinuteFormat, chineseDateFormat,
                isoDateFormat, slashDateFormat, compactDateFormat,
                compactMinuteFormat, compactDateTimeFormat, timeMinuteFormat,
                timeSecondFormat, chineseMonthFormat, compactMonthFormat};

        /**
         * A null date returns null rather than throwing; the same holds for the two methods below.
         */
        public static synchronized String formatDateOnly(Date date) {
            if (date == null) return null;
            return isoDateFormat.format(date);
        }

        public static synchronized String formatTime(Date date) {
            if (date == null) return null;
            return timeSecondFormat.format(date);
        }

        public static synchronized String formatDateTime(Date date) {
            if (date == null) return null;
            return isoDateTimeFormat.format(date);
        }

        /**
         * Pattern lookup is case-sensitive. Unmatched patterns get a new formatter, and an invalid
         * pattern throws IllegalArgumentException.
         */
        public static synchronized String formatWithPattern(Date date, String pattern) {
            if (date == null) return null;

            for (int i = 0; i < allFormats.length; i++) {
                // toPattern returns the pattern the formatter was built with. So "yyyyMMdd" reuses
                // compactDateFormat, while "yyyy-M-d" builds a new formatter.
                if (((SimpleDateFormat) allFormats[i])
                        .toPattern().equals(pattern))
                    return allFormats[i].format(date);
            }
            return (new SimpleDateFormat(pattern)).format(date);
        }

        public static synchronized Date parseDateTime(String str) {
            if (str == null) return null;
            // Input is trimmed first, so surrounding spaces never cause a pattern to fail.
            str = str.trim();
            if ("".equals(str)) return null;
            if ("null".equals(str)) return null;

            // The order matters because parse accepts a leading match. Longer patterns come first,
            // so "yyyy-MM-dd HH:mm" text fails the seconds pattern and is then taken by
            // isoMinuteFormat before isoDateFormat could drop its time.
            java.util.Date d = null;
            try {
                // The formatters are lenient, so out-of-range fields roll over instead of falling
                // through to the next pattern.
                d = isoDateTimeFormat.parse(str);
                return d;
            } catch (ParseException pe1) {
                try {
                    d = slashDateTimeFormat.parse(str);

                    return d;
                } catch (ParseException pe2) {
                    try {
                        d = chineseDateTimeSecondFormat.parse(str);

                        return d;
                    } catch (ParseException pe3) {
                        try {
                            d = chineseDateTimeNoSecondFormat.parse(str);

                            return d;
                        } catch (ParseException pe5) {
                            try {
                                d = chineseDateTimeMinuteFormat.parse(str);

                                return d;
                            } catch (ParseException pe6) {
                                try {
                                    d = isoMinuteFormat.parse(str);

                                    return d;
                                } catch (ParseException pe7) {
                                    try {
                                        d = chineseDateFormat.parse(str);

                                        return d;
                                    } catch (ParseException pe9) {
                                        try {
                                            d = isoDateFormat.parse(str);

                                            return d;
                                        } catch (ParseException pe10) {
                                            try {
                                                d = slashDateFormat.parse(str);

                                                return d;
                                            } catch (ParseException pe11) {
                                                try {
                                                    d = compactDateTimeFormat.parse(str);

                                                    return d;
                                                } catch (ParseException pe12) {
                                                    try {
                                                        d = compactMinuteFormat
                                                                .parse(str);

                                                        return d;
                                                    } catch (ParseException pe12_1) {
                                                        try {
                                                            d = compactDateFormat
                                                                    .parse(str);
                                                            return d;
                                                        } catch (ParseException pe13) {
                                                            try {
                                                                // Time-only text gives a Date on the epoch day in
                                                                // the default time zone.
                                                                d = timeSecondFormat
                                                                        .parse(str);
                                                                return d;
                                                            } catch (ParseException pe14) {
                                                                try {
                                                                    d = timeMinuteFormat
                                                                            .parse(str);
                                                                    return d;
                                                                } catch (ParseException pe15) {
                                                                    try {
                                                                        d = chineseMonthFormat
                                                                                .parse(str);
                                                                        return d;
                                                                    } catch (ParseException pe16) {
                                                                        try {
                                                                            d = compactMonthFormat
                                                                                    .parse(str);
                                                                            return d;
                                                                        } catch (ParseException pe17) {
                                                                            // Unlike parseDateWithFormat, which returns null,
                                                                            // text that matches none of the 16 patterns throws
                                                                            // RuntimeException with the input at the start of
                                                                            // its message.
                                                                            throw new RuntimeException(
                                                                                    str
                                                                                            + " 日期格式错误，"
                                                                                            + "日期格式应如以下所示: “2008-01-01 12:00:00”，"
                                                                                            + "“2008年01月01日 12时00分00秒”，"
                                                                                            + "“2008-01-01”，"
                                                                                            + "“20080101 12:00”等。");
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
