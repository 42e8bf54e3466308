package com.common.common.certification;

import java.util.List;

/**
 * Underage play rules, read by Gson from the asset CertificationLimitation(_debug).json and from the
 * online override "dbt_underage_limit" (CertificationManager and AntiAddictionHelper merge them).
 * Day rules: otherDate ("yyyy-M-d" list) before holiday (a JSON object text {"yyyy":["M-d",..]},
 * '-quoted allowed) before weekend (codes 1 = Monday .. 7 = Sunday); any other day allows no play.
 */
public class UnderageLimitControlBean {

    private TimeControlBean timeControl;
    private PeriodControlBean defaultPeriodControl;
    /** 1: the date and time come from the server time. */
    private Integer strictMode;

    public TimeControlBean getTimeControl() {
        return timeControl;
    }

    public PeriodControlBean getDefaultPeriodControl() {
        return defaultPeriodControl;
    }

    public void setDefaultPeriodControl(PeriodControlBean defaultPeriodControl) {
        this.defaultPeriodControl = defaultPeriodControl;
    }

    public Integer getStrictMode() {
        return strictMode;
    }

    public void setStrictMode(Integer strictMode) {
        this.strictMode = strictMode;
    }

    public static class TimeControlBean {
        private HolidayBean holiday;
        private WeekendBean weekend;
        private OtherDateBean otherDate;

        public HolidayBean getHoliday() {
            return holiday;
        }

        public WeekendBean getWeekend() {
            return weekend;
        }

        public OtherDateBean getOtherDate() {
            return otherDate;
        }
    }

    public static class HolidayBean {
        private String data;
        private PeriodControlBean periodControl;

        public String data() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public PeriodControlBean getPeriodControl() {
            return periodControl;
        }

        public void setPeriodControl(PeriodControlBean periodControl) {
            this.periodControl = periodControl;
        }
    }

    public static class WeekendBean {
        private List<Integer> data;
        private PeriodControlBean periodControl;

        public List<Integer> getData() {
            return data;
        }

        public void setData(List<Integer> data) {
            this.data = data;
        }

        public PeriodControlBean getPeriodControl() {
            return periodControl;
        }

        public void setPeriodControl(PeriodControlBean periodControl) {
            this.periodControl = periodControl;
        }
    }

    public static class OtherDateBean {
        private List<String> data;
        private PeriodControlBean periodControl;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }

        public PeriodControlBean getPeriodControl() {
            return periodControl;
        }

        public void setPeriodControl(PeriodControlBean periodControl) {
            this.periodControl = periodControl;
        }
    }

    public static class PeriodControlBean {
        /** Minutes of play allowed on the day. */
        private int playDuration;
        /** Allowed windows "H:mm_H:mm", start inclusive, end exclusive. */
        private List<String> playArea;

        public int getPlayDuration() {
            return playDuration;
        }

        public List<String> getPlayArea() {
            return playArea;
        }
    }
}
