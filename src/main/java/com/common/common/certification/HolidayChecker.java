/*
 * Decides from a JSON table of restricted dates whether a day is listed, and turns date strings
 * into day-of-week codes. The constructor parses the JSON into a map from year strings to lists of
 * unpadded "month-day" strings. checkToday and checkDate look a day up in that map and return
 * RESULT_LIMITED when the day is listed. The static helpers build date strings in the same
 * unpadded form.
 */
package com.common.common.certification;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HolidayChecker {
    public static int lastStatus;
    public static final int RESULT_LIMITED = -1;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_ALLOWED = 1;
    private Map dateRules;

    public HolidayChecker(String holidayLimits) {
        Gson gson = new Gson();
        // Gson turns JSON arrays into ArrayList values, which checkDate casts to; for example
        // {"2024":["10-1","10-2"]} maps key "2024" to a two-item list.
        dateRules = gson.fromJson(holidayLimits, Map.class);
    }


    static String formatDate(long expiryTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiryTime);
        // Calendar months are 0-based, hence the +1, and nothing is zero-padded, so 5 March 2024
        // becomes "2024-3-5".
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    static String today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isWorkday(String time) {
        String weekdayCode = getWeekdayCode(time);
        if (weekdayCode != null) {
            return weekdayCode != "7" && weekdayCode != "6";
        }
        return true;
    }

    public static String getWeekdayCode(String date) {
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        try {
            date1 = dateFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so after subtracting one, Sunday
        // maps to "7", Monday to "1" and Saturday to "6".
        String[] weekDays = {"7", "1", "2", "3", "4", "5", "6"};

        try {
            calendar.setTime(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        w = w < 0 ? 0 : w;

        return weekDays[w];
    }

    static String todayCompact() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date());
    }

    public int checkToday() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String yearStr = "" + year;
        if (dateRules == null) {
            return RESULT_NONE;
        }
        String month_day = calendar.get(Calendar.MONTH) + 1 + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        return checkDate(yearStr, month_day);
    }


    public int checkDate(String year, String month_day) {
        // dateRules must be non-null here; checkToday checks this first. A year missing from the
        // rules, or a day not in that year's list, gives RESULT_NONE.
        if (dateRules.containsKey(year)) {
            ArrayList values = (ArrayList) dateRules.get(year);
            if (values.contains(month_day)) {
                return RESULT_LIMITED;
            } else {
                return RESULT_NONE;
            }
        }
        return RESULT_NONE;
    }
}
