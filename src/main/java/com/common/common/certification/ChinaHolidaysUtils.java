/*
 * Holds a per-year holiday list parsed from JSON and classifies calendar days by it. The JSON maps
 * a year string to month-day strings without zero padding, such as ["10-1"], matching the keys
 * getHolidaysType builds. A listed day gives CHINA_HOLIDAY and any other day gives
 * CHINA_WEEKDAY_EXCEPT_HOLIDAY. Static helpers format dates and map a yyyy-MM-dd string to a
 * weekday digit.
 */
package com.common.common.certification;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ChinaHolidaysUtils {
    private Map holidaysDates;
    public static int HOLIDAYSTYPE;

    public static final int CHINA_HOLIDAY = -1;
    public static final int CHINA_WEEKEND_EXCEPT_HOLIDAY = 1;
    public static final int CHINA_WEEKDAY_EXCEPT_HOLIDAY = 0;

    public ChinaHolidaysUtils(String string){
        Gson gson = new Gson();
        // Gson parses into a map of year to a list of strings.
        holidaysDates = gson.fromJson(string,Map.class);
    }

    private boolean isWeekDay(String currentData){
        String dayOfWeek = dayForWeek(currentData);

        // A date that cannot be parsed counts as a weekday.
        if(dayOfWeek == null) {
            return true;
        }
        else if(dayOfWeek == "7" || dayOfWeek == "6")
            return false;
        return true;
    }

    public int getHolidaysType(){
        Calendar cal = Calendar.getInstance();

        String year = ""+cal.get(Calendar.YEAR);
        // Calendar months are zero-based, hence +1, and nothing is padded, so March 5 gives "3-5".
        String monthday = (cal.get(Calendar.MONTH)+1) + "-" +cal.get(Calendar.DATE);

        // With no parsed data, every day counts as a weekday (0).
        if(holidaysDates==null){
            return 0;
        }

        return this.getHolidaysType(year,monthday);
    }

    static String  getYearMonthDayPlainString(){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        return simpleDateFormat.format(new Date());
    }

    static String getYearMonthDayString(){
        Calendar cal = Calendar.getInstance();

        return cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
    }

    static String getYearMonthDayString(long currentTime){
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(currentTime);

        return cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
    }

    public int getHolidaysType(String year,String monthdate){
        // A year that is missing from the data means no holidays that year.
        if(holidaysDates.containsKey(year)){
            ArrayList dates = (ArrayList)holidaysDates.get(year);
            if(dates.contains(monthdate)){
                return CHINA_HOLIDAY;
            }
        }

        return CHINA_WEEKDAY_EXCEPT_HOLIDAY;
    }

    /**
     * 根据时间，判断是星期几
     * @param date 时间
     * @return 星期(数字)
     */
    public static String dayForWeek(String date){
        //yyyy-MM-dd
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = myFmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 maps Sunday to "7", Monday to "1"
        // and Saturday to "6".
        String[] weekDays = {"7", "1", "2", "3", "4", "5", "6"};
        try {
            cal.setTime(d1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }
}
