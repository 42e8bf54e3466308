/*
 * Measures time on the elapsed-realtime clock from startTime, adds a carried-over accumulated
 * amount, and renders the sum as text in the unit given at construction. Callers can replace the
 * start or the carry through the setters before calling formatElapsed.
 */
package com.common.newstatistic;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ElapsedTimer {
    /**
     * Set when the object is created, so timing starts at construction unless setStartTime
     * replaces it.
     */
    private long startTime = SystemClock.elapsedRealtime();
    private final TimeUnit unit;
    private long accumulated;

    ElapsedTimer(TimeUnit unit) {
        this.unit = unit;
        this.accumulated = 0;
    }

    long getAccumulated() {
        return this.accumulated;
    }

    long getStartTime() {
        return this.startTime;
    }

    void setStartTime(long time) {
        this.startTime = time;
    }

    String formatElapsed() {
        long now = SystemClock.elapsedRealtime();
        long elapsedTime = now - this.startTime + this.accumulated;

        try {
            // Negative sums and sums above one day (86,400,000 ms) are reported as "0" rather than
            // formatted.
            if (elapsedTime < 0 || elapsedTime > 24 * 60 * 60 *1000) {
                elapsedTime = 0;
                return String.valueOf(elapsedTime);
            } else {

                float formatElapsedTime = 0;

                if (this.unit == TimeUnit.MILLISECONDS) {
                    formatElapsedTime = elapsedTime;

                } else if (this.unit == TimeUnit.SECONDS) {
                    formatElapsedTime = (elapsedTime / 1000f);

                } else if (this.unit == TimeUnit.MINUTES) {
                    // The integer millis are converted in float; for example, 90,000 ms in MINUTES
                    // gives 1.5, printed as "1.500".
                    formatElapsedTime = (((elapsedTime / 1000f) / 60f));

                } else if (this.unit == TimeUnit.HOURS) {
                    formatElapsedTime = (((elapsedTime / 1000f / 60f) / 60f));

                } else {
                    // Other units fall back to milliseconds.
                    formatElapsedTime = elapsedTime;
                }

                if (formatElapsedTime < 0) {
                    return String.valueOf(0);
                }

                // A fixed locale keeps the three-decimal output independent of the device locale.
                return String.format(Locale.CHINA, "%.3f", formatElapsedTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return String.valueOf(0);
    }

    void setAccumulated(long accumulated) {
        this.accumulated = accumulated;
    }
}
