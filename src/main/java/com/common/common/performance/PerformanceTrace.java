/*
 * Measures one named interval with the monotonic elapsedRealtime clock: start stores the time, and
 * end logs the milliseconds since then and reports them through TraceReporter.
 */
package com.common.common.performance;

import android.os.SystemClock;

@Deprecated
public class PerformanceTrace {
	private String eventId;
	private long startTime;

	public PerformanceTrace(String eventId) {
		this.eventId = eventId;
	}

	private long getElapsedTime() {
		return SystemClock.elapsedRealtime() - startTime;
	}

	public void start() {
		startTime = SystemClock.elapsedRealtime();
		PerformanceTracker.log("eventId：" + eventId + " 开始时间点：" + startTime);
	}

	public void end() {
		// If end runs before any start, startTime is 0 and the cost is the whole time since boot.
		final int cost = (int) getElapsedTime();
		PerformanceTracker.log("eventId：" + eventId + " 结束总时长：" + cost);
		TraceReporter.reportDuration(eventId, cost);
	}
}
