/*
 * Builds each event JSON from the stored super properties, the call's properties, the time and the
 * account, then queues it. A single-thread scheduled worker created by start runs both the
 * triggered sends and the periodic ones, so uploads never overlap. Only the first getInstance call
 * creates the instance; later calls return it and ignore their arguments.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.newstatistic.prefs.SuperProperties;
import com.common.newstatistic.utils.JsonDateUtils;
import com.common.newstatistic.utils.Logger;
import com.common.newstatistic.utils.RemoteService;
import com.common.newstatistic.utils.StatConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新统计 SDK: 事件先进内存队列, 满一批(bulk size)、到发送间隔、或 flush 时通过 RemoteService 上报;
 * 上报失败的事件放回队列等下次发送
 */
public class NDAnalyticsSDK {
    private static final String TAG = "NDStatistic.NDAnalyticsSDK";

    public interface SdkTuningCallback {
        int getBulkSize();

        int getSendIntervalMs();
    }

    public interface SdkListener {
    }

    public enum NDdataNetworkType {
        NETWORKTYPE_DEFAULT, NETWORKTYPE_WIFI, NETWORKTYPE_ALL
    }

    private static NDAnalyticsSDK instance;

    private final NDConfig config;
    private final RemoteService remoteService;
    private final SdkTuningCallback tuning;
    private final SuperProperties superProperties;
    private final SharedPreferences prefs;
    /**
     * Shared between caller threads (add) and the worker (send); every access locks on the list
     * itself.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * Created by start under the instance lock; it is null until then.
     */
    private ScheduledExecutorService worker;
    /**
     * Copied into events built after it is set; events already queued keep what they had.
     */
    private String account;

    private NDAnalyticsSDK(NDConfig config, RemoteService remoteService, SdkTuningCallback tuning) {
        this.config = config;
        this.remoteService = remoteService;
        this.tuning = tuning;
        this.prefs = config.appContext.getSharedPreferences("nd_statistic", Context.MODE_PRIVATE);
        // The FutureTask runs right away on this thread, so SuperProperties receives a future that
        // is already done and holds prefs.
        FutureTask<SharedPreferences> future = new FutureTask<>(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return prefs;
            }
        });
        future.run();
        this.superProperties = new SuperProperties(future);
    }

    public static synchronized NDAnalyticsSDK getInstance(NDConfig config, RemoteService remoteService, SdkTuningCallback tuning) {
        if (instance == null) {
            instance = new NDAnalyticsSDK(config, remoteService, tuning);
        }
        return instance;
    }

    /**
     * 开始按发送间隔定时上报
     */
    public synchronized void start() {
        // Repeated starts keep the first worker, since sendPending calls start on every send.
        if (worker != null) {
            return;
        }
        worker = Executors.newSingleThreadScheduledExecutor();
        scheduleNext();
    }

    /**
     * Each run sends and then schedules the next one, so the interval is re-read from tuning every
     * round and counts from the end of the previous send.
     */
    private void scheduleNext() {
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                send();
                scheduleNext();
            }
        }, tuning.getSendIntervalMs(), TimeUnit.MILLISECONDS);
    }

    public void appEnterForeground() {
        start();
    }

    /**
     * Going to the background sends what is queued; the timer is not stopped.
     */
    public void appEnterBackground() {
        flush();
    }

    public void trackNamedEvent(String eventName) {
        trackEvent(eventName, null, false);
    }

    public void trackEvent(String eventName, JSONObject properties, boolean immediately) {
        trackEventAt(eventName, properties, new Date(), immediately);
    }

    public void trackChannelEvent(String channel, String eventName, JSONObject properties, boolean immediately) {
        // Same as trackEventAt with the current time, plus a top-level "_channel" field.
        add(buildEvent(eventName, properties, new Date(), channel), immediately);
    }

    public void trackEventAt(String eventName, JSONObject properties, Date date, boolean immediately) {
        add(buildEvent(eventName, properties, date, null), immediately);
    }

    private JSONObject buildEvent(String eventName, JSONObject properties, Date date, String channel) {
        JSONObject event = new JSONObject();
        try {
            // props is a new object: the super properties are copied into it key by key, then the
            // call's properties are added through JsonDateUtils.
            JSONObject props = new JSONObject();
            JSONObject common = superProperties.getValue();
            for (Iterator<String> it = common.keys(); it.hasNext(); ) {
                String key = it.next();
                props.put(key, common.get(key));
            }
            if (properties != null) {
                JsonDateUtils.copyDatesAsStrings(properties, props);
            }
            // The date string uses the config's time zone, while userTime is the zone-free epoch
            // milliseconds of the same moment.
            SimpleDateFormat format = new SimpleDateFormat(StatConstants.dateTimePattern, Locale.CHINA);
            format.setTimeZone(config.getDefaultTimeZone());
            event.put(StatConstants.eventName, eventName);
            event.put(StatConstants.eventType, StatConstants.track);
            event.put(StatConstants.userTime, date.getTime());
            event.put(StatConstants.date, format.format(date));
            event.put(StatConstants.properties, props);
            if (channel != null) {
                event.put("_channel", channel);
            }
            if (account != null) {
                event.put(StatConstants.userId, account);
            }
        } catch (JSONException e) {
            // On a JSON failure, the partly filled event is still returned and queued.
            Logger.printStackTrace(TAG, e);
        }
        return event;
    }

    private void add(JSONObject event, boolean immediately) {
        Logger.debug(TAG, "track " + event);
        // size is taken inside the lock, but the send decision is made outside it, so sendPending
        // never runs while holding the queue.
        int size;
        synchronized (queue) {
            queue.add(event);
            size = queue.size();
        }
        // With a bulk size of 20, the 20th queued event triggers a send; immediately sends even a
        // single event.
        if (immediately || size >= tuning.getBulkSize()) {
            sendPending();
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return token 有变化并已保存时为true
     */
    public boolean updateToken(String token) {
        // Compared with the stored "push_token"; a null or unchanged token leaves the prefs
        // untouched.
        if (token == null || token.equals(prefs.getString("push_token", null))) {
            return false;
        }
        // apply writes to disk asynchronously, but the in-memory prefs already hold the new token
        // for the next comparison.
        prefs.edit().putString("push_token", token).apply();
        return true;
    }

    public void removeProperty(String property) {
        // Read, modify, write back: the removal is stored only through setValue.
        JSONObject props = superProperties.getValue();
        props.remove(property);
        superProperties.setValue(props);
    }

    /**
     * 在后台线程发送队列中的事件
     */
    public void sendPending() {
        // Makes sure the worker exists; the send then runs on it, after any task already waiting
        // on that thread.
        start();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    public void flush() {
        sendPending();
    }

    /**
     * Runs on the worker. It takes the whole queue as one batch and empties it under the lock, so
     * events added during the upload wait for the next send.
     */
    private void send() {
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        // In DEBUG_ONLY mode, the batch is dropped after this log line and is not put back.
        if (config.isDebugOnly()) {
            Logger.debug(TAG, "debug only, not sent: " + batch.size());
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // The payload is the protocol version plus an "events" array holding the batch in
            // queue order.
            data.put(StatConstants.dataVersion, StatConstants.protocolVersion);
            data.put("events", new JSONArray(batch));
            remoteService.sendRequest(StatConstants.eventReportPath, data.toString(), true, null);
            Logger.debug(TAG, "sent " + batch.size());
        } catch (Exception e) {
            Logger.error(TAG, "send failed, kept for next time: " + e);
            synchronized (queue) {
                // Put back at the front, so the retried events stay ahead of those queued during
                // the failed upload.
                queue.addAll(0, batch);
            }
        }
    }
}
