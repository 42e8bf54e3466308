/*
 * Works out today's play rules for an underage player from a control bean and holiday rules. It
 * then answers whether a play duration is under the limit and whether a time of day falls in an
 * allowed period. The constructor picks the day's period control once and turns it into a
 * PlaySchedule; in strict mode the day and time come from serverTime, which updateServerTime
 * advances as play time accumulates. With no matching rule or any parsing error the schedule is
 * null, which gives a limit of 0 and no allowed period.
 */
package com.common.anti_addiction.utils;

import com.common.common.certification.UnderageLimitControlBean;
import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeLimitHelper {
    /**
     * 严格模式两次累计之间的时间差（毫秒）
     */
    long serverTimeDiff;
    //保存上一次让游戏服务器获取时长的时间
    Long lastServerTime;
    // 严格模式时间
    public long serverTime;
    public static final String TAG = "TimeLimitUtils";
    private HolidayRules dateUtils;
    private UnderageLimitControlBean bean;
    private PlaySchedule playSchedule;
    private UnderageLimitControlBean.PeriodControlBean periodControlBean;
    public static final int STATUS_OK = 0;

    // 反沉迷处于关闭状态
    public static final int STATUS_DISABLED = -2;

    // 无法获取防沉迷信息
    public static final int STATUS_ERROR = -3;
    /**
     * Static, so one value is shared by all instances.
     */
    public static int currentStatus = STATUS_OK;


    public TimeLimitHelper(UnderageLimitControlBean bean, HolidayRules holidayRules, long systemTime) {
        this.bean = bean;
        this.dateUtils = holidayRules;
        this.serverTime = systemTime;

        // The schedule is built only here, so it stays fixed for this object's life even when
        // isInPlayTime's clock passes midnight.
        buildSchedule();
    }

    private void buildSchedule() {
        try {
            Calendar systemCalendar = Calendar.getInstance();
            // 设置系统时间,默认现在的时间
            if (bean.getStrictMode() == 1) {
                // Strict mode dates the schedule by serverTime instead of the device clock.
                systemCalendar.setTimeInMillis(serverTime);
            }
            // 系统的年份
            String systemYear = systemCalendar.get(Calendar.YEAR) + "";
            // 系统的月日
            String monthAndDay = systemCalendar.get(Calendar.MONTH) + 1 + "-" + systemCalendar.get(Calendar.DAY_OF_MONTH);
            // 系统的年月日
            String yearAndMonthAndDay = systemYear + "-" + monthAndDay;
            //是否是假日
            boolean isHoliday;
            try {
                // Only a result of -1 counts as a holiday.
                isHoliday = dateUtils.matchesDate(systemYear, monthAndDay) == -1;
            } catch (Exception e) {
                // Without usable holiday rules the day is treated as not a holiday.
                isHoliday = false;
            }
            //今天的周数
            String weekIndex = HolidayRules.getWeekdayIndex(yearAndMonthAndDay);
            //是否是周末
            boolean isWeekend = bean.getTimeControl().getWeekend().getData().contains(Integer.parseInt(weekIndex));
            //特殊日期
            List<String> otherDateList = bean.getTimeControl().getOtherDate().getData();
            UnderageLimitControlBean.PeriodControlBean periodControl;
            //遍历特殊日期
            if (otherDateList.contains(yearAndMonthAndDay)) {
                periodControl = bean.getTimeControl().getOtherDate().getPeriodControl();
                if (periodControl == null) {
                    // 如果特殊日期时间控制条件为空，则使用默认的控制策略
                    periodControl = bean.getDefaultPeriodControl();
                }
            } else if (isHoliday) {
                //国家性节假日
                periodControl = bean.getTimeControl().getHoliday().getPeriodControl();
                if (periodControl == null) {
                    // 如果节假日时间控制条件为空，则使用默认的控制策略
                    periodControl = bean.getDefaultPeriodControl();
                }
            } else if (isWeekend) {
                // 控制时段（周末控制）
                periodControl = bean.getTimeControl().getWeekend().getPeriodControl();
                if (periodControl == null) {
                    // 如果周末时间控制条件为空，则使用默认的控制策略
                    periodControl = bean.getDefaultPeriodControl();
                }
            } else {
                // 什么都不满足
                this.playSchedule = null;
                // A day that matches none of the three gets no schedule: a limit of 0 and no
                // allowed period.
                return;
            }

            // 时间段控制
            playSchedule = new PlaySchedule();
            // getPlayLimit multiplies this by 60, so 60 becomes 3600.
            playSchedule.playDuration = periodControl.getPlayDuration();
            List<String> playArea = periodControl.getPlayArea();
            List<PlaySchedule.PlayPeriod> periodList = new ArrayList<>();
            for (String s : playArea) {
                // Each entry has the form HH:mm_HH:mm, so 20:00_21:00 gives a start of 20:00 and
                // an end of 21:00; a malformed entry throws, and the outer catch then leaves the
                // whole schedule null.
                String[] split1 = s.split("_");
                String start = split1[0];
                String end = split1[1];
                PlaySchedule.PlayPeriod play = new PlaySchedule.PlayPeriod();

                final PlaySchedule.PlayPeriod.TimePoint timePointStart = new PlaySchedule.PlayPeriod.TimePoint();
                final PlaySchedule.PlayPeriod.TimePoint timePointEnd = new PlaySchedule.PlayPeriod.TimePoint();
                String[] sStart = start.split(":");
                String[] sEnd = end.split(":");
                timePointStart.setHour(Integer.parseInt(sStart[0]));
                timePointStart.setMinute(Integer.parseInt(sStart[1]));
                timePointEnd.setHour(Integer.parseInt(sEnd[0]));
                timePointEnd.setMinute(Integer.parseInt(sEnd[1]));
                play.setStart(timePointStart);
                play.setEnd(timePointEnd);
                periodList.add(play);
            }
            playSchedule.setPeriods(periodList);
        } catch (Exception e) {
            this.playSchedule = null;
        }
    }

    /**
     * ture 没超过
     * false 超过了
     * 判断是否在最大可玩时长之内
     */
    public boolean isBelowLimit(int playDuration) {
        //getPlayLimit 是今天的游戏时长
        if (playDuration < getPlayLimit()) {
            // Strict less-than: with a limit of 3600, 3599 passes and 3600 does not.
            return true;
        }
        return false;
    }

    /**
     * ture 在游戏时间段
     * false 超过了
     * 判断是否在最大可玩时间段
     */
    public boolean isInPlayPeriod(int hour, int minute) {
        boolean isInPlayArea = false;
        if (playSchedule == null) {
            return isInPlayArea;
        }
        List<PlaySchedule.PlayPeriod> periods = playSchedule.getPeriods();
        for (PlaySchedule.PlayPeriod period : periods) {
            // Both sides become minutes since midnight, with the start inclusive and the end
            // exclusive. For 20:00_21:00, 20:59 (1259) is in and 21:00 (1260) is out. A period
            // whose end is not after its start matches no minute.
            int playTimePointStart = period.start.hour * 60
                    + period.start.minute;
            int playTimePointEnd = period.end.hour * 60
                    + period.end.minute;
            int systemTimePointStart = hour * 60 + minute;
            if (systemTimePointStart >= playTimePointStart
                    && systemTimePointStart < playTimePointEnd) {
                isInPlayArea = true;
                break;
            }
        }
        return isInPlayArea;
    }

    /**
     * 获得今天的游戏时长
     */
    public int getPlayLimit() {
        if (playSchedule == null) {
            return 0;
        }
        return playSchedule.playDuration * 60;
    }

    /**
     * 是否在游戏时间段中
     */
    public boolean isInPlayTime() {
        Calendar systemCalendar = Calendar.getInstance();
        // 设置系统时间,默认现在的时间
        if (bean.getStrictMode() == 1) {
            // Uses the same clock choice as buildSchedule, so in strict mode the time follows
            // serverTime as updateServerTime advances it.
            systemCalendar.setTimeInMillis(serverTime);
        }
        int hour = systemCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = systemCalendar.get(Calendar.MINUTE);
        return isInPlayPeriod(hour, minute);
    }

    static class PlaySchedule {
        private int playDuration;
        private int totalTime;
        private int checkedFlag;
        private List<PlayPeriod> periods;
        /**
         * Stays 0 unless setExtraTime is called.
         */
        private int extraTime;

        public void setExtraTime(int extraTime) {
            this.extraTime = extraTime;
        }

        public List<PlayPeriod> getPeriods() {
            return periods;
        }

        public void setPeriods(List<PlayPeriod> periods) {
            this.periods = periods;
        }

        public int getExtraTime() {
            return extraTime;
        }

        static class PlayPeriod {
            private TimePoint end;

            private TimePoint start;

            public void setEnd(TimePoint end) {
                this.end = end;
            }

            public TimePoint getStart() {
                return start;
            }

            public void setStart(TimePoint start) {
                this.start = start;
            }

            public PlayPeriod.TimePoint getEnd() {
                return end;
            }

            static class TimePoint {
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

    /**
     * 是否服务器严格模式
     * @return
     */
    public boolean isStrictModeActive(){
       // Strict mode also requires a positive serverTime.
       return bean.getStrictMode() == 1 && serverTime>0;
    }
    /**
     * 更新服务器需要的累计时间
     * @param serverTimeSui 每累计的时间秒
     */
    public void updateServerTime(long serverTimeSui) {

        // The argument is a running total in seconds, and only its growth since the previous call
        // is added. Calls with 10 and then 15 leave serverTime unchanged and then add 5000 ms.
        Long serverTimeMins = serverTimeSui*1000;
        // 记录上一次累计的时长
        if (lastServerTime == null) {
            lastServerTime = serverTimeMins;
            serverTimeDiff = 0;
        } else {
            serverTimeDiff = serverTimeMins - lastServerTime;
            lastServerTime = serverTimeMins;
        }
        LogUtil.log("AntiAddictionHelper","严格模式累计时间= diff "+serverTimeDiff + "ms "+"，serverTime = "+serverTime);
        // 现在需要传递给服务器的时间,把计算的服务器时间传递给服务器
        serverTime += serverTimeDiff;
        LogUtil.log("AntiAddictionHelper","严格模式累计后时间 = "+serverTime);
    }

    /**
     * 延长的时间 默认0分钟
     * @return second
     */
    public int getExtraTime(){
        // No schedule means no extra time.
        if (playSchedule == null) {
            return 0;
        }
        return playSchedule.getExtraTime();
    }
}
