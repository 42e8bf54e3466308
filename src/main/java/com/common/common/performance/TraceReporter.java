/*
 * Forwards a trace's duration to EventStatistic.trackDuration under the trace id, using
 * UserAppHelper's current app.
 */
package com.common.common.performance;

import com.common.common.UserAppHelper;
import com.common.common.statistic.EventStatistic;

@Deprecated
public class TraceReporter {

    public static void reportDuration(String traceId, int duration) {
        EventStatistic.trackDuration(UserAppHelper.curApp(), traceId, duration);
    }
}
