/*
 * Works out which play windows and how many minutes of play an underage-limit configuration allows
 * on one day, and whether a given or current time falls inside those windows. The constructor
 * stores the configuration, the holiday checker and the server time, then calls refreshPeriodLimit
 * once to pick the period control that applies and parse it into a PlayLimit. The other methods
 * only read that result. In strict mode the day and clock come from serverTime, which
 * updateTotalTime moves forward as the reported total time grows.
 */
package com.common.common.certification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeLimitController {
    public static final String TAG = "TimeLimitUtils";

    private PlayLimit periodLimit;
    private HolidayChecker holidayChecker;
    private UnderageLimitControlBean limitBean;
    private UnderageLimitControlBean.PeriodControlBean periodControl;

    /**
     * Accumulated total time in milliseconds from the previous updateTotalTime call; null until
     * the first call sets the baseline.
     */
    Long lastTotalTime;
    /**
     * Milliseconds between the last two updateTotalTime values.
     */
    long timeDiff;

    long serverTime;

    public static final int RESULT_ERROR = -3;
    public static final int RESULT_NOT_STARTED = -2;
    public static final int RESULT_OK = 0;

    public static int lastCheckState;

    public TimeLimitController(UnderageLimitControlBean mTotalLimit, HolidayChecker utils,long serTime) {
        this.limitBean = mTotalLimit;
        this.holidayChecker = utils;
        this.serverTime=serTime;
        refreshPeriodLimit();
    }


    private void refreshPeriodLimit() {
        try {
            Calendar calendar = Calendar.getInstance();
            // In strict mode the day is taken from the server timestamp instead of the device
            // clock.
            if(limitBean.getStrictMode()==1){
                calendar.setTimeInMillis(serverTime);
            }
            int year=calendar.get(Calendar.YEAR);
            String holidayKey=""+year;
            String month_day = calendar.get(Calendar.MONTH) + 1 + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            // Full unpadded date such as "2024-10-1", matched against the otherDate list and
            // parsed by getWeekdayCode.
            String specialKey = holidayKey + "-" + month_day;

            boolean isHoliday;
            try {
                isHoliday = holidayChecker.checkDate(holidayKey, month_day) ==  HolidayChecker.RESULT_LIMITED;
            } catch (Exception e) {
                // Without usable holiday rules the day is treated as not a holiday.
                isHoliday = false;
            }

            String weekDay=HolidayChecker.getWeekdayCode(specialKey);

            // The weekend list holds day codes as getWeekdayCode produces them, 1 for Monday
            // through 7 for Sunday, so a Saturday matches 6.
            boolean isWeekDay = limitBean.getTimeControl().getWeekend().getData().contains(Integer.parseInt(weekDay));

            boolean isSpecialDay =limitBean.getTimeControl().getOtherDate().getData().contains(specialKey);

            //优先特殊日期
            if(isSpecialDay){
                // A listed special date wins over a holiday, and a holiday over a weekend day;
                // each falls back to the default period control when its own is missing.
                periodControl=limitBean.getTimeControl().getOtherDate().getPeriodControl();
                if(periodControl==null){
                    periodControl=limitBean.getDefaultPeriodControl();
                }
            }else {
                //其次节假日
                if(isHoliday){
                    periodControl=limitBean.getTimeControl().getHoliday().getPeriodControl();
                    if(periodControl==null){
                        periodControl=limitBean.getDefaultPeriodControl();
                    }
                }else {
                    //最后周末
                    if (isWeekDay){
                        periodControl=limitBean.getTimeControl().getWeekend().getPeriodControl();
                        if(periodControl==null){
                            periodControl=limitBean.getDefaultPeriodControl();
                        }
                    }else {
                        // Any other day gets no PlayLimit, so isInPlayPeriod returns false and
                        // getPlayLimitSeconds returns 0.
                        periodLimit = null;
                        return;
                    }
                }
            }

            periodLimit = new PlayLimit();
            periodLimit.playDuration = periodControl.getPlayDuration();
            //解析字符串
            List<String> areas = periodControl.getPlayArea();
            List<PlayLimit.PlayTimeArea> playTimeAreaLimit = new ArrayList<>();
            for (String area : areas) {
                // Each area reads "HH:mm_HH:mm", so "20:00_21:30" gives start 20:00 and end 21:30;
                // a malformed entry throws and the catch below leaves periodLimit null.
                String[] splits = area.split("_");
                String start = splits[0];
                String end = splits[1];

                PlayLimit.PlayTimeArea.TimeOfDay startTime = new PlayLimit.PlayTimeArea.TimeOfDay();
                PlayLimit.PlayTimeArea.TimeOfDay endTime = new PlayLimit.PlayTimeArea.TimeOfDay();

                String[] startArray = start.split(":");
                String[] endArray = end.split(":");

                startTime.setHour(Integer.parseInt(startArray[0]));
                startTime.setMinute(Integer.parseInt(startArray[1]));

                endTime.setHour(Integer.parseInt(endArray[0]));
                endTime.setMinute(Integer.parseInt(endArray[1]));

                PlayLimit.PlayTimeArea limit = new PlayLimit.PlayTimeArea();
                limit.setStartTime(startTime);
                limit.setEndTime(endTime);
                playTimeAreaLimit.add(limit);
            }
            periodLimit.setPlayTimeAreas(playTimeAreaLimit);
        } catch (Exception e) {
            // Any failure, such as a missing configuration part or a bad number, ends with no
            // PlayLimit rather than a partial one.
            periodLimit = null;
        }
    }
    boolean isBeforeLimit(int totalPlayTime) {
        // Both sides are in seconds: a 60-minute duration gives a limit of 3600, so 3599 is before
        // it and 3600 is not.
        return totalPlayTime < getPlayLimitSeconds();
    }


    public boolean isInPlayPeriod(int nowHour, int minute) {
        if (periodLimit == null) {
            return false;
        }
        for (PlayLimit.PlayTimeArea area : periodLimit.getPlayTimeAreas()) {
            int startMinutes = area.getStartTime().getHour() * 60 + area.getStartTime().getMinute();
            int endMinutes = area.getEndTime().getHour() * 60 + area.getEndTime().getMinute();
            int nowMinutes = nowHour * 60 + minute;
            // Windows are half-open in minutes since midnight: 20:00_21:00 covers 1200 to 1259, so
            // 20:59 matches and 21:00 does not; a window whose end is not after its start matches
            // nothing.
            if (nowMinutes >= startMinutes && nowMinutes < endMinutes) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    public int getPlayLimitSeconds() {
        if (periodLimit == null) {
            return 0;
        }
        return periodLimit.playDuration * 60;
    }

    public boolean isInPlayPeriodNow() {
        Calendar calendar = Calendar.getInstance();
        // Same clock choice as refreshPeriodLimit; outside strict mode serverTime is not used.
        if(limitBean.getStrictMode()==1){
            calendar.setTimeInMillis(serverTime);
        }
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        return isInPlayPeriod(nowHour, nowMinute);
    }



    public boolean isStrictWithServerTime() {
        // Strict mode only counts here when a positive server timestamp is held.
        return limitBean.getStrictMode() ==1 && serverTime>0;
    }

    public void updateTotalTime(long totalTime) {
        // totalTime is in seconds and is stored in milliseconds, and the first call only records
        // the baseline. For example, calls with 10 and then 70 give timeDiff 60000, which moves
        // serverTime forward one minute; a smaller value than before moves it back.
        if(lastTotalTime==null){
            lastTotalTime=totalTime*1000;
            timeDiff=0;
        }else {
            timeDiff=totalTime*1000-lastTotalTime;
            lastTotalTime=totalTime*1000;
        }
        CertificationLogger.logInfo("CertificationManager", "严格模式累计时间= diff " + timeDiff + "ms ，serverTime = " + serverTime);
       // Only the clock read by isInPlayPeriodNow moves; the PlayLimit chosen for the day is not
       // rebuilt.
       serverTime+=timeDiff;
        CertificationLogger.logInfo("CertificationManager", "严格模式累计后时间 = " + serverTime);
    }

    public int getTotalPlayTime() {
        // Returns 0 when no PlayLimit was built for the day.
        if(periodLimit==null){
            return 0;
        }
        return periodLimit.getTotalPlayTime();
    }

    //可玩时长与可玩时段
    static class PlayLimit {
        /**
         * Allowed play in minutes; getPlayLimitSeconds multiplies it by 60.
         */
        private int playDuration;

        private int totalPlayTime;

        private int reservedFlag;
        private int reservedValue;

        private List<PlayTimeArea> playTimeAreas;

        public void setTotalPlayTime(int shiWanTotalTime) {
            this.totalPlayTime = shiWanTotalTime;
        }

        public List<PlayTimeArea> getPlayTimeAreas() {
            return playTimeAreas;
        }

        public void setPlayTimeAreas(List<PlayTimeArea> playTimeAreas) {
            this.playTimeAreas = playTimeAreas;
        }

        public int getTotalPlayTime() {
            return totalPlayTime;
        }

        static class PlayTimeArea {
            private TimeOfDay startTime;
            private TimeOfDay endTime;

            public void setEndTime(TimeOfDay time15) {
                this.endTime = time15;
            }

            public TimeOfDay getStartTime() {
                return startTime;
            }

            public void setStartTime(TimeOfDay time) {
                this.startTime = time;
            }

            public TimeOfDay getEndTime() {
                return endTime;
            }

            static class TimeOfDay {
                private int minute;
                private int hour;

                public void setMinute(int minute) {
                    this.minute = minute;
                }

                public int getMinute() {
                    return minute;
                }

                public int getHour() {
                    return hour;
                }

                public void setHour(int hour) {
                    this.hour = hour;
                }
            }
        }
    }
}
