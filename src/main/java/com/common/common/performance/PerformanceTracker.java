/*
 * Process-wide singleton with two independent maps: active PerformanceTrace objects keyed by event
 * id, and raw millisecond time points keyed by name. startTrace creates or reuses the trace for an
 * id and starts it; endTrace reports and removes it, so the id can be timed again afterwards. Time
 * points are compared against System.currentTimeMillis, not elapsedRealtime as traces are, so
 * values passed to recordTime must come from the wall clock.
 */
package com.common.common.performance;

import com.common.common.UserAppHelper;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class PerformanceTracker {
	private volatile static PerformanceTracker instance;

	private ConcurrentHashMap<String, PerformanceTrace> traces = new ConcurrentHashMap<>();

	/** 记录的时间点(毫秒), 见 recordTime */
	private final ConcurrentHashMap<String, Long> timePoints = new ConcurrentHashMap<>();

	/**
	 * Double-checked locking; because instance is volatile, other threads see a fully constructed
	 * object.
	 */
	public static PerformanceTracker getInstance() {
		if (instance == null) {
			synchronized (PerformanceTracker.class) {
				if (instance == null) {
					instance = new PerformanceTracker();
				}
			}
		}
		return instance;
	}

	public static void log(String msg) {
		UserAppHelper.LogD("COM-Performance", msg);
	}

	private PerformanceTrace getOrCreateTrace(String eventId) {
		if (traces == null) {
			traces = new ConcurrentHashMap<String, PerformanceTrace>();
		}
		PerformanceTrace trace = traces.get(eventId);
		if (trace == null) {
			trace = createTrace(eventId);
			traces.put(eventId, trace);
		}
		return trace;
	}

	private PerformanceTrace createTrace(String eventId) {
		return new PerformanceTrace(eventId);
	}

	/**
	 * 结束自定义eventId性能检测
	 */
	public void endTrace(String eventId) {
		log("结束性能检测eventId：" + eventId);
		// An endTrace without a matching startTrace only logs a hint, and nothing is reported.
		if (traces != null && traces.get(eventId) != null) {
			traces.get(eventId).end();
			traces.remove(eventId);
		} else {
			log("请先调用startTrace开始自定义eventId性能检测eventId：" + eventId);
		}
	}

	/**
	 * 开始自定义eventId性能检测
	 */
	public void startTrace(String eventId) {
		log("开始性能检测eventId：" + eventId);
		// Calling startTrace twice with the same id restarts the existing trace, so the earlier
		// start time is lost.
		getOrCreateTrace(eventId).start();
	}

	/**
	 * 记录一个时间点
	 */
	public void recordTime(String key, long timeMs) {
		timePoints.put(key, timeMs);
	}

	/**
	 * @return 距记录的时间点已过的毫秒数, 未记录为null
	 */
	public Long getElapsedTime(String key) {
		Long time = timePoints.get(key);
		return time == null ? null : System.currentTimeMillis() - time;
	}

	/**
	 * @return 两个记录时间点之间的毫秒数, 任一未记录为null
	 */
	public Long getTimeSpan(String startKey, String endKey) {
		Long start = timePoints.get(startKey);
		Long end = timePoints.get(endKey);
		// Example: start recorded at 1000 and end at 1750 gives 750; a negative result means
		// endKey was recorded first.
		return start == null || end == null ? null : end - start;
	}

}
