/*
 * Checks whether today's date is listed under its year in a JSON object that maps year strings to
 * lists of month-day strings. checkToday builds an unpadded "M-D" key from the device clock and
 * hands it to matchesDate, which returns RESULT_LISTED or RESULT_NONE. Static helpers format dates
 * and turn a yyyy-MM-dd string into a weekday digit.
 */
package com.common.anti_addiction.utils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HolidayRules {

    public static final int RESULT_LISTED = -1;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_OTHER=1;

    public static int status;

    /**
     * Builds year-month-day without zero padding, so day 5 of the first month ends in "-1-5";
     * Calendar months start at 0, hence the +1.
     */
    public static String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return "" + calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getToday() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private Map rules;

    public HolidayRules(String json) {
        Gson gson = new Gson();
        rules = gson.fromJson(json, Map.class);
    }



    private boolean isWorkday(String date) {

        String week = getWeekdayIndex(date);
        if (week == null) {
            return true;
        }
        return week != "7" && week != "6" ? true : false;
    }

    public static String getWeekdayIndex(String date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            dt = sf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return  null;
        }

        Calendar c = Calendar.getInstance();

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so after subtracting one, index 0 is
        // Sunday and maps to "7"; a Wednesday gives 4-1=3 and returns "3".
        String[] arrayWeekDays = {"7", "1", "2", "3", "4", "5", "6"};

        try {
            c.setTime(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int n = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (n < 0) {
            n = 0;
        }
        return arrayWeekDays[n];
    }
    static String getCompactToday(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date());
    }

    public int checkToday() {
        Calendar calendar = Calendar.getInstance();
        String year = "" + calendar.get(Calendar.YEAR);
        if (rules == null) {
            return RESULT_NONE;
        }
        // The key is month-day without padding or year: month index 2 and day 5 give "3-5", which
        // must match a list entry exactly.
        return matchesDate(
                year,
                (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Expects rules to be non-null, which checkToday tests first. The year's value is cast to a
     * list, the type Gson produces for JSON arrays. A missing year or an unlisted date gives
     * RESULT_NONE.
     */
    public int matchesDate(String year, String date) {

        if (rules.containsKey(year)) {
            ArrayList<String> days = (ArrayList<String>) rules.get(year);
            if (days.contains(date)) {
                return RESULT_LISTED;
            }
        }
        return RESULT_NONE;
    }
}
