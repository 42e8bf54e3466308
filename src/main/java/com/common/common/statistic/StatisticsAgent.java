/*
 * Records analytics events in memory, moves them into a local SQLite store and uploads them in
 * batches to a server with Volley, retrying on a fixed schedule. The public onEvent and
 * onEventDuration overloads all lead to a private onEvent that merges counts and durations into
 * caheMap and cacheArray, and those calls are dropped until init has run. startRun schedules a
 * SyncTask on a one-thread scheduler; each run calls doJob, which flushes the cache to the DB,
 * picks a batch with getNeedSyncDataByDB, posts it and deletes it on success. After a success, or
 * after 15 failures, the current schedule is cancelled and a new one starts with a longer delay.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.net.NetHost;
import com.common.common.net.NetUtil;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.performance.PerformanceConfig;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.NumberParser;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sdk.common.utils.AFInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class StatisticsAgent {
    /**
     * Every new bean in the order it was first cached. The same objects sit in caheMap, so merges
     * in onEvent update both. Written to the DB when accumulation is off.
     */
    private CopyOnWriteArrayList<StatisticsBean> cacheArray;
    /**
     * Cache key to bean, so later events with the same key merge into one bean. syncDataToDB
     * clears it only when the network is reachable.
     */
    private ConcurrentHashMap<String, StatisticsBean> caheMap;
    public static final boolean IS_CLOSE = false;
    public static final String webUrlBase_bebug = "http://192.168.10.9:8080";
    public static final String TAG = "COM-StatisticsAgent";
    /** 最大缓存 */
    public static final int MAX_CACHE_SIZE = 10;
    /**
     * Upper bound on rows loaded into one upload batch.
     */
    public static final int MAX_QUERY_DB_SIZE = 100;
    public static final String actionUrl = "/EventStatServ/report.do";
    /**
     * Fixed delay between the end of one SyncTask run and the start of the next.
     */
    public static final long TRY_PERIOD = 2000;
    /** 第一次尝试成功后轮询时间(毫秒) */
    public static final long TRY_DELAY_SUCCESS = 60000;
    /** 失败次数达到上限后再次轮询的延迟(毫秒) */
    public static final long TRY_DELAY_FAIL = 60000;
    /**
     * SyncTask gives up after this many failed runs and hands over to restartRunByFail.
     */
    public static final long TRY_FAIL_MAX_COUNT = 15;
    /** 上次同步数据，数据状态新 */
    public static final int STATUS_NEW = 1;
    /** 上次同步数据，数据状态同步成功 */
    public static final int STATUS_OLD = 2;
    /** 超时 */
    public static final int TIME_OUT = 10 * 1000;
    public static final int FIRST_DELAY = 10000;
    /**
     * volatile so the double-checked locking in instance() publishes a fully built object.
     */
    private static volatile StatisticsAgent instance = null;
    private ExecutorService cachedThreadPool;
    /**
     * Events counted since the last flush; checkInsertToDB and syncDataToDB reset it to 0.
     */
    private int eventNum;
    private InsertToDBTask insertToDBTask;
    /**
     * Upload batches read from the DB, keyed by their shared upid. getNeedSyncDataByDB hands out
     * one group per call until the map is empty.
     */
    private HashMap<String, ArrayList<StatisticsBean>> failUpCach;
    private RequestQueue queue;
    /**
     * Set true by SyncTask once a run finds dao ready, and reset by checkInited when dao is null.
     * While false, onEvent only caches and never starts a DB write.
     */
    private boolean threadRotated = false;
    private Gson gson;
    private Gson gsonExclude;
    private StatisticSQLiteHelper dao;
    private static boolean isDebug = false;
    private Context context;
    /**
     * Set only by init. Public entry points return early while it is false.
     */
    private static boolean isInitialized = false;
    private ScheduledExecutorService timer;
    /**
     * Handle of the current schedule, cancelled by the restartRun methods before they schedule a
     * new one.
     */
    private ScheduledFuture<?> future;

    private StatisticsAgent() {
    }

    /**
     * 仅供StatisticsAgent内部使用
     *
     * @param context 用于初始化数据库
     */
    private void checkAndInit(Context context) {
        // Builds the DB helper only when dao is still null, so repeated calls from onEvent keep
        // the existing helper.
        if (!checkInited()) {
            initDao(context);
        }
    }

    private boolean checkInited() {
        // Clearing threadRotated here stops onEvent from queuing DB writes until a SyncTask run
        // sees dao again.
        if (dao == null) {
            threadRotated = false;
            return false;
        }
        return true;
    }

    private static boolean checkInitialized() {
        if (!isInitialized) {
            return false;
        }
        return true;
    }

    /**
     * 次数超过10则写入数据到DB
     */
    private void checkInsertToDB() {
        // Example: calls 1 to 10 only raise the counter. Call 11 makes it 11, which exceeds 10, so
        // an InsertToDBTask is queued and the counter goes back to 0.
        eventNum++;
        if (eventNum > MAX_CACHE_SIZE) {
            log("点击次数超过阈值" + MAX_CACHE_SIZE);
            if (insertToDBTask == null) {
                // One task object is reused. It reads the cache as it stands when it runs, not as
                // it stood when queued.
                insertToDBTask = new InsertToDBTask();
            }
            cachedThreadPool.execute(insertToDBTask);
            eventNum = 0;
        }
    }

    private StatisticsBean createBaseBean(String event_id, String label, String date) {
        StatisticsBean data = new StatisticsBean();
        data.setUuid(createUUID());
        data.setEvent(event_id);
        data.setLabel(label);
        // Stored in seconds. getNeedSyncDataByDB multiplies it by 1000L when it rebuilds a date.
        data.setTstamp(System.currentTimeMillis() / 1000);
        data.setDate(date);
        // New rows are the ones the STATUS_NEW queries in getNeedSyncDataByDB select for upload.
        data.setStatus(STATUS_NEW);
        // The version is stored on each event, so doJob can report rows from an earlier app
        // version under their own version.
        data.setVer(getVerName(UserAppHelper.curApp()));
        return data;
    }

    private RqStatisBean createRequestBean() {
        RqStatisBean requestBean;
        String umengchannel = null;
        try {
            // The ads flag picks the channel source: AFInfoUtils when it is true, otherwise the
            // app channel.
            if (ConstantLookup.getAdsBoolean("isJJLDMode", false)) {
                Logger.LogD(TAG, "九九乐动盒子模式上报");
                umengchannel = AFInfoUtils.getInstance().getAfChannel();
            } else {
                umengchannel = UserAppHelper.getAppChannelStatic();
            }
            requestBean = new RqStatisBean();
            requestBean.setAdId(BaseActivityHelper.getAdzConfigAppId());
            requestBean.setOriChnl(UserAppHelper.getUmengChannel());
            // SDK-type apps report getDbtId as appId, others the umeng app key. startRun schedules
            // nothing if this ends up empty.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                requestBean.setAppId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
            } else {
                requestBean.setAppId(UserAppHelper.getUmengAppKey());
            }
            requestBean.setPkg(UserAppHelper.curApp().getPackageName());
            requestBean.setChnl(umengchannel);
            requestBean.setDevType("1");
            requestBean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            requestBean.setDeviceId(UserAppHelper.getDeviceId(false));
            requestBean.setAdrid(UserAppHelper.getAndroidId());
            requestBean.setImei(UserAppHelper.getIMEI());
            requestBean.setImsi(UserAppHelper.getIMSI());
            requestBean.setDevsn(UserAppHelper.getCpuId());
            requestBean.setMac(UserAppHelper.getLocalMacAddress(null));
            requestBean.setAfid(UnionIdUtils.getAppsflyerId(UserAppHelper.curApp()));
            requestBean.setCamp(UnionIdUtils.getAppsflyerCamp(UserAppHelper.curApp()));
            requestBean.setSite_id(UnionIdUtils.getAppsflyerSetid(UserAppHelper.curApp()));
            requestBean.setMedia(UnionIdUtils.getAppsflyerMedia(UserAppHelper.curApp()));
            requestBean.setFstTime(BaseActivityHelper.getFirstPlayTime(context));
            requestBean.setInstallVer(BaseActivityHelper.getInstallVersion(context));

        } catch (Exception e) {
            requestBean = null;
            log("构建requestBean出错，" + e.getMessage());
        }

        return requestBean;
    }

    /**
     * <p>
     * 创建UUID
     * </p>
     *
     * @return String 去掉连字符的uuid
     */
    private String createUUID() {
        String unique_id = UUID.randomUUID().toString();
        // The 36-character random UUID becomes 32 hex characters.
        unique_id = unique_id.replaceAll("-", "");
        return unique_id;
    }

    private void delListDataByDB(List<StatisticsBean> list) {
        // Removes only the rows of the batch just acknowledged by the server.
        dao.deleteInTx(list);
    }

    /**
     * @return -1表示没有网络或上报服务器失败, 1表示上报服务器成功并已删除本地数据，或没有要同步的数据
     */
    private int doJob(RqStatisBean rqbean) {
        String res = "";
        boolean isConnectingToInternet = isConnectingToInternet();
        // The cache is flushed to the DB before connectivity is acted on. The flag decides whether
        // caheMap is also cleared.
        syncDataToDB(isConnectingToInternet);
        ArrayList<StatisticsBean> list;
        if (isConnectingToInternet) {
            list = getNeedSyncDataByDB();
            if (list != null && !list.isEmpty()) {
                // Every bean in a batch carries the same upid, so the first bean's upid identifies
                // the whole request.
                rqbean.setUuid(list.get(0).getUpid());
                // Rows without a stored version are reported under the current version name.
                if (TextUtils.isEmpty(list.get(0).getVer())) {
                    rqbean.setAppVer(getVerName(UserAppHelper.curApp()));
                } else {
                    rqbean.setAppVer(list.get(0).getVer());
                }

                String oaid = BaseActivityHelper.getOAID();
                rqbean.setOaid(oaid == null ? "" : oaid);
                if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                    rqbean.setProxy("1");
                } else {
                    rqbean.setProxy("0");
                }

                rqbean.setData(list);
                try {
                    res = syncDataToNet(rqbean);
                    res = parseResultData(res);
                    // Only the "0" from parseResultData counts as success. In every other case the
                    // rows stay in the DB for a later attempt.
                    if (!"0".equals(res)) {
                        log("同步失败");
                        return -1;
                    } else {
                        log("上传服务器成功");
                        // Ends the timing begun by markStart in startRun(Context).
                        PerformanceConfig.markEnd(PerformanceConfig.POST_FIRST_EVENT_KEY);
                        delListDataByDB(list);
                        log("删除已同步的本地数据");
                    }
                } catch (InterruptedException e) {
                    log("同步失败，InterruptedException:" + e.getMessage());
                    // Restores the interrupt status that catching the exception cleared.
                    Thread.currentThread().interrupt();
                    return -1;
                } catch (ExecutionException e) {
                    log("同步失败，ExecutionException:" + e.getMessage());
                    return -1;
                } catch (TimeoutException e) {
                    log("同步失败 TimeoutException:" + e.getMessage());
                    return -1;
                } catch (Exception e) {
                    log("同步程序异常，err:" + e);
                    return -1;
                }
            } else {
                // Nothing to send still returns 1, so SyncTask treats it as a success and switches
                // to the slower getPeriod schedule.
                log("没有要同步的数据");
            }
        } else {
            log("没有网络");
            // Being offline returns -1 and counts toward SyncTask's failure limit.
            return -1;
        }
        return 1;
    }

    private StatisticsBean getCache(String key) {
        // On the first lookup the map is created empty, so the answer can only be null.
        if (caheMap == null) {
            caheMap = new ConcurrentHashMap<String, StatisticsBean>();
            return null;
        }
        return caheMap.get(key);
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private Gson getGsonExclude() {
        if (gsonExclude == null) {
            ExclusionStrategy strategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Drops any field named tstamp in any serialized class, including each bean in
                    // the data list. Merged beans keep only the timestamp of their first event.
                    return (f.getName().equals("tstamp"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonExclude = new GsonBuilder().setExclusionStrategies(strategy).create();
        }
        return gsonExclude;
    }

    private String getFullUrl(String url) {
        if (StatisticsAgent.isDebug) {
            log("地址：" + webUrlBase_bebug);
            // Both branches build the same URL from the "oldevent" business host plus the path;
            // debug mode only adds a log line.
            return NetHost.getInstance().getBizHost("oldevent") + url;
        } else {
            return NetHost.getInstance().getBizHost("oldevent") + url;
        }

    }

    /**
     * The map becomes the POST form parameters: verKey maps to ver, ENCODE_DATA to the encrypted
     * JSON and sign to the MD5 of the plain JSON.
     */
    private HashMap<String, String> getHttpHeardToJson(String encodeData, String ver, String verKey) throws Exception {
        HashMap<String, String> r = new HashMap<String, String>();
        r.put(verKey, ver);
        r.put("ENCODE_DATA", EncryptUtil.DynamicEncrypt(encodeData));
        r.put("sign", EncryptUtil.getMD5String(encodeData));
        return r;
    }

    /**
     * Picks the next batch in this order: a group left in failUpCach, then DB rows from a failed
     * upload grouped by upid, then up to 100 unsent rows of an earlier version, then up to 100
     * unsent rows. A fresh batch gets one new upid and is written back before it is returned.
     */
    private ArrayList<StatisticsBean> getNeedSyncDataByDB() {
        List<StatisticsBean> list = new ArrayList<StatisticsBean>();
        if (failUpCach != null && !failUpCach.isEmpty()) {
            if (failUpCach.size() > 0) {
                // Takes whichever key the HashMap key set yields first, which is not necessarily
                // the oldest group.
                String val = (String) failUpCach.keySet().toArray()[0];
                log("发现有上传不成功的缓存数据key：" + val);
                list = failUpCach.get(val);
                failUpCach.remove(val);
                log("发现有上传不成功的缓存数据条数：" + list.size());
                return (ArrayList<StatisticsBean>) list;
            }
        }
        String upidmax = "";
        List<StatisticsBean> queryBuilderUpFail = dao.queryBuilderUpFail(STATUS_NEW);
        if (queryBuilderUpFail == null || queryBuilderUpFail.isEmpty()) {
            /*
             * 获取上一版本没有上传的数据
             */
            List<StatisticsBean> lastVer = dao.queryBuilderLastVer(STATUS_NEW, MAX_QUERY_DB_SIZE, getVerName(UserAppHelper.curApp()));
            if (lastVer != null && !lastVer.isEmpty()) {
                log("发现上一版本有没有上传的数据(最大条数" + MAX_QUERY_DB_SIZE + ")条数:" + lastVer.size());
                String last = "";
                for (StatisticsBean sb : lastVer) {
                    if (TextUtils.isEmpty(last)) {
                        last = sb.getVer();
                        log("上一版本的版本号:" + last);
                    }
                    // Keeps only rows that share the first row's version, so a batch never mixes
                    // versions. Example: versions 1.2, 1.3, 1.2 give a batch of the two 1.2 rows.
                    if (sb.getVer().equals(last)) list.add(sb);
                }
            } else {
                list = dao.queryBuilder(STATUS_NEW, MAX_QUERY_DB_SIZE);
                log("查询本地DB未上传的数据条数(最大条数" + MAX_QUERY_DB_SIZE + ")：" + list.size());
            }
            if (!list.isEmpty()) {
                log("最终准备上报的数据条数(最大条数" + MAX_QUERY_DB_SIZE + ")：" + list.size());
                String createUUID = createUUID();
                for (StatisticsBean bean : list) {
                    bean.setUpid(createUUID);
                    // A stored date that is not exactly 8 digits is rebuilt from the timestamp in
                    // GMT+8 as year*10000 + month*100 + day. Example: month 3 and day 7 give the
                    // year followed by 0307. The fix is also reported through BuglyHelper.
                    if (!TextUtils.isEmpty(bean.getDate()) && !bean.getDate().matches("[0-9]{8}")) {// 日期不是8位数字时按时间戳重新计算
                        try {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);// 设置东八区
                            calendar.setTimeInMillis(bean.getTstamp() == null ? System.currentTimeMillis() : bean.getTstamp() * 1000L);// 时间戳单位为秒
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int date = calendar.get(Calendar.DATE);
                            String dateOld = (year * 10000 + month * 100 + date) + "";
                            BuglyHelper.postCatchedException(new Throwable("处理-事件统计的日期格式从DB取出有误：" + bean.getDate() + ",处理后" + dateOld));
                            log("上报日期格式异常给BUGLY");
                            bean.setDate(dateOld);
                        } catch (Exception e) {

                        }
                    }
                }
                // Writes the new upid and any corrected dates back to the DB before the upload is
                // attempted.
                dao.insertOrReplaceInTx(list);
            }
        } else {
            log("查询本地DB上传不成功的数据条数：" + queryBuilderUpFail.size());
            if (failUpCach == null) failUpCach = new HashMap<String, ArrayList<StatisticsBean>>();
            for (StatisticsBean sb : queryBuilderUpFail) {
                // The group returned is the one of the first failed row. Every other group stays
                // in failUpCach for later calls.
                if (TextUtils.isEmpty(upidmax)) {
                    upidmax = sb.getUpid();
                }
                if (failUpCach.containsKey(sb.getUpid())) {
                    failUpCach.get(sb.getUpid()).add(sb);
                } else {
                    list = new ArrayList<StatisticsBean>();
                    list.add(sb);
                    failUpCach.put(sb.getUpid(), (ArrayList<StatisticsBean>) list);
                }
            }
            list = failUpCach.remove(upidmax);
        }
        log("准备上传的数据条数：" + list.size());
        // A List of another type is copied, because callers need an ArrayList.
        if (list instanceof ArrayList) {
            return (ArrayList<StatisticsBean>) list;
        }
        ArrayList<StatisticsBean> result = new ArrayList<StatisticsBean>();
        result.addAll(list);
        return result;
    }

    /**
     * Today's date in GMT+8 as an 8-digit yyyyMMdd string, built with the same year*10000 +
     * month*100 + day arithmetic.
     */
    private String getNowYYYYMMDD() {
        String dateOld = null;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);// 设置东八区
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        dateOld = (year * 10000 + month * 100 + date) + "";
        // The arithmetic gives 8 digits only for a four-digit year. Any other length is reported
        // and rebuilt with zero-padded month and day.
        if (dateOld.length() != 8) {
            try {
                BuglyHelper.postCatchedException(new Throwable("事件统计的日期格式转换有误超过了8位：" + dateOld));
                log("上报日期格式异常给BUGLY");
            } catch (Exception e) {

            }
            dateOld = String.format(Locale.CHINA, "%d%02d%02d", year, month, date);
        }

        return dateOld;
    }

    private HashMap<String, String> getParamsMapSimple(RqStatisBean rqbean) throws Exception {
        String datajson = "";
        // Merged beans cover many events, so with accumulation on their tstamp is left out of the
        // JSON.
        if (isAccumulatedDuration()) {
            datajson = getGsonExclude().toJson(rqbean, RqStatisBean.class);
        } else {
            datajson = getGson().toJson(rqbean, RqStatisBean.class);
        }
        log("入参json：" + datajson);
        // The payload is always tagged statVer = 3.2.
        HashMap<String, String> httpHeardToJson = getHttpHeardToJson(datajson, "3.2", "statVer");
        return httpHeardToJson;
    }

    private long getPeriod() {
        // The online value is in seconds. Example: "30" gives 30000 ms; an empty value or one that
        // is not an integer gives TRY_DELAY_SUCCESS, 60000 ms.
        String tryPeriodTime = OnlineConfig.getParam("eventfreq_s");
        if (TextUtils.isEmpty(tryPeriodTime)) {
            return TRY_DELAY_SUCCESS;
        } else {
            log("获取在线参数的轮询时间(秒)：" + tryPeriodTime);
            int time = 60;
            try {
                time = Integer.valueOf(tryPeriodTime);
            } catch (Exception e) {
                log("在线参数转换失败：" + tryPeriodTime);
                return TRY_DELAY_SUCCESS;
            }
            return time * 1000L;
        }
    }

    private RequestQueue getQueue() {
        // Without a shared queue passed to init, a queue is built on first use and kept for later
        // calls.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /**
     * 共享池：RequestQueue queue, ExecutorService pool
     */
    public static StatisticsAgent init(Context context, RequestQueue queue,
                                       ExecutorService pool) {
        instance = StatisticsAgent.instance();
        instance.context = context;
        instance.queue = queue;
        instance.cachedThreadPool = pool;
        instance.initDao(context);
        instance.log("初始化完成");
        isInitialized = true;
        return instance;
    }

    private void initDao(Context context) {
        // dao stays non-null even when opening or initializing the database throws, because the
        // exception is swallowed.
        dao = new StatisticSQLiteHelper(context, null);
        try {
            SQLiteDatabase db = dao.getWritableDatabase();
            dao.init(db, new StatisticsDao());
        } catch (Exception e) {

        }
    }

    /**
     * Lazy singleton with double-checked locking on the class.
     */
    public static StatisticsAgent instance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }
        return instance;
    }

    /**
     * 指定的在线参数值为0的时候，表示不启用，1表示启用
     * <p>
     * 参数：isAccumulatedDuration = 0
     */
    public static boolean isAccumulatedDuration() {
        // The online value decides when it is set. Otherwise the constant (default 1) decides.
        int local = ConstantLookup.getAdsInt("isAccumulatedDuration", 1);
        return NumberParser.toInt(BaseActivityHelper.getOnlineConfigParams("isAccumulatedDuration"), local) != 0;
    }

    private static boolean isConnectingToInternet() {
        return NetUtil.isConnectingNet(UserAppHelper.curApp());
    }

    private void log(String msg) {
        UserAppHelper.LogD(TAG, msg);
    }

    /**
     * <p>
     * 统计点击行为各属性被触发的次数
     * </p>
     *
     * @param event_id 事件id
     */
    public static void onEvent(String event_id) {
        onEvent(event_id, null);
    }

    /**
     * <p>
     * 统计点击行为各属性被触发的次数
     * </p>
     *
     * @param event_id 事件id
     * @param label    事件名称
     */
    public static void onEvent(String event_id, String label) {
        onEvent(event_id, label, 1);
    }

    /**
     * <p/>
     * 统计点击行为各属性被触发的次数
     * <p/>
     *
     * @param event_id 事件id
     * @param n        事件次数
     */
    public static void onEvent(String event_id, int n) {
        onEvent(event_id, null, n);
    }

    /**
     * <p/>
     * 统计点击行为各属性被触发的次数
     * <p>
     *
     * @param event_id 事件id
     * @param label    事件名称
     * @param n        事件次数
     */
    public static void onEvent(String event_id, String label, int n) {
        // Events before init are dropped, not queued.
        if (!checkInitialized()) {
            return;
        }
        instance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)：" + event_id + "/" + label + "/" + n);
        // Plain count events go in with a duration of 0.
        onEvent(event_id, label, n, 0);
    }

    /**
     * 统计事件时长
     *
     * @param eventId 事件id
     * @param du      时长，单位毫秒
     */
    public static void onEventDuration(String eventId, long du) {
        onEventDuration(eventId, null, du);
    }

    /**
     * 统计事件时长
     *
     * @param eventId 事件id
     * @param label   事件名称
     * @param du      时长，单位毫秒
     */
    public static void onEventDuration(String eventId, String label, long du) {
        onEventDuration(eventId, label, 1, du);
    }

    /**
     * 统计事件时长
     *
     * @param eventId 事件id
     * @param label   事件名称
     * @param n       事件次数
     * @param du      单位毫秒
     */
    public static void onEventDuration(String eventId, String label, int n, long du) {
        if (!checkInitialized()) {
            return;
        }
        instance().log("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)：" + eventId + "/" + label + "/" + n + "/" + du);
        // Duration events share the count path and add du to the cached total.
        onEvent(eventId, label, n, du);
    }

    private static void onEvent(String event_id, String label, int n, long du) {
        String dateOld = instance().getNowYYYYMMDD();
        String key = null;
        if (isAccumulatedDuration()) {
            // The key joins event, label and day. Example: event "a" with a null label gives
            // "anull" plus the 8-digit date, so each event accumulates per day.
            key = event_id + label + dateOld;
        } else {
            key = UserAppHelper.getUUID();
        }
        // Same monitor as the synchronized(this) block in syncDataToDB, so a merge never
        // interleaves with taking a snapshot of the cache.
        synchronized (instance()) {
            StatisticsBean sc = instance().getCache(key);
            if (sc != null) {
                if (sc.getTimes() != null)
                    n = n + sc.getTimes();
                if (sc.getDu() != null)
                    du = du + sc.getDu();
                sc.setTimes(n);
                sc.setDu(du);
            } else {
                sc = instance().createBaseBean(event_id, label, dateOld);
                sc.setTimes(n);
                sc.setDu(du);
                instance().putCache(key, sc);
            }
        }
        // DB writes are triggered from here only after a SyncTask run has set threadRotated.
        if (instance().threadRotated) {
            instance().checkAndInit(UserAppHelper.curApp());
            instance().checkInsertToDB();
        }
    }

    /**
     * 解析返回数据，解析异常时打印日志
     *
     * @param data 上传服务器后的返回值
     * @return 统一为数字字符串
     */
    private String parseResultData(String data) {
        String res = "-1";
        try {
            // Only the server's success answer, code "0", counts. A null or unreadable response
            // throws inside the try and yields "-1".
            if ("0".equals(new JSONObject(data).optString("code"))) {
                res = "0";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }
        return res;
    }

    /**
     * A new bean goes into both the keyed map and the ordered list.
     */
    private void putCache(String key, StatisticsBean sc) {
        if (caheMap == null) {
            caheMap = new ConcurrentHashMap<String, StatisticsBean>();
        }
        if (cacheArray == null) {
            cacheArray = new CopyOnWriteArrayList<StatisticsBean>();
        }
        caheMap.put(key, sc);
        cacheArray.add(sc);
    }

    /**
     * 设置调试模式
     *
     * @param is 是否调试
     */
    public static void setDebug(boolean is) {
        StatisticsAgent.isDebug = is;
    }

    private void syncDataToDB(boolean isConnectingNet) {
        if (caheMap == null || caheMap.isEmpty()) {
            return;
        }
        log("将缓存写入到本地DB" + " cache size:" + caheMap.size());
        Map<String, StatisticsBean> m = new HashMap<String, StatisticsBean>();
        ArrayList<StatisticsBean> array;
        // The snapshot and the clears happen under the lock. When offline, the map keeps its
        // beans, which go on merging and are written again on each flush, while the list is always
        // emptied.
        synchronized (this) {
            m.putAll(caheMap);
            array = new ArrayList<StatisticsBean>(cacheArray);
            if (isConnectingNet) {
                // 网络是可以连接的，清理缓存
                caheMap.clear();
                log("网络可连接，清理缓存");
            }
            cacheArray.clear();
        }
        if (isAccumulatedDuration()) {
            dao.insertOrReplaceInTx(m.values());
        } else {
            dao.insertOrReplaceInTx(array);
        }
        // A full flush restarts the count used by checkInsertToDB.
        eventNum = 0;
    }

    private String syncDataToNet(RqStatisBean rqbean) throws Exception {
        log("开始上传到服务器");
        // The future serves as both listener and error listener, and get blocks this scheduler
        // thread until the response arrives, fails or times out after TIME_OUT.
        RequestFuture<String> future = RequestFuture.newFuture();// 同时作为成功和错误监听
        Request<String> request = new HeaderStringComRequest(Request.Method.POST, getFullUrl(actionUrl), getParamsMapSimple(rqbean), future, future) {
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Tags the request with a fixed name on the Volley queue.
        request.setTag("StatisticsThread");
        getQueue().add(request);
        String res = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        log("服务器返回：" + res);
        return res;
    }

    public void exeTaskNow() {
        if (!checkInitialized()) {
            return;
        }
        restartRunByBackground();
    }

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    /**
     * cancel(false) lets a run in progress finish. The new schedule starts at once and repeats
     * every TRY_PERIOD.
     */
    void restartRunByBackground() {
        log("应用切到后台立即上报一次");
        if (future != null)
            future.cancel(false);
        startRun(0, TRY_PERIOD);
    }

    /**
     * After the failure limit, polling resumes only after TRY_DELAY_FAIL.
     */
    void restartRunByFail() {
        log("失败了15次后，延迟：" + TRY_DELAY_FAIL + "再次轮询");
        if (future != null)
            future.cancel(false);
        startRun(TRY_DELAY_FAIL, TRY_PERIOD);
    }

    /**
     * After a success the next poll waits for the online-configured period.
     */
    void restartRunSuccess() {
        long period = getPeriod();
        log("成功后延迟：" + period + "再次轮询");
        if (future != null)
            future.cancel(false);
        startRun(period, TRY_PERIOD);
    }

    /**
     * 自有Timer
     */
    public void startRun(Context context) {
        // Starts the timing that doJob ends with markEnd after the first successful upload.
        PerformanceConfig.markStart(PerformanceConfig.POST_FIRST_EVENT_KEY);
        log("开始启动上报");
        startRun(0, TRY_PERIOD);
    }

    /**
     * The request bean is built once per schedule and reused by every run of that SyncTask, so its
     * device fields are those read at scheduling time.
     */
    private void startRun(long delay, long period) {
        if (timer == null) {
            timer = Executors.newScheduledThreadPool(1, new NamedThreadFactory("StatisticsThreadPool"));
        }
        RqStatisBean rqbean = createRequestBean();
        if (rqbean == null) return;
        if (TextUtils.isEmpty(rqbean.getAppId())) {
            return;
        }
        TimerTask task = new SyncTask(rqbean);
        // Fixed delay: each run starts period ms after the previous one ends, so a slow upload
        // pushes back the next attempt.
        future = timer.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);// delay毫秒启动，以后每隔period毫秒执行一次
    }

    /**
     * Sends the prepared map as POST form parameters through getParams, with a 10 s timeout and no
     * retries at the Volley level.
     */
    private class HeaderStringComRequest extends StringRequest {
        private HashMap<String, String> map;

        public HeaderStringComRequest(int method, String url,
                                      HashMap<String, String> map, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.map = map;
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (map != null) {
                return map;
            }
            return super.getParams();
        }
    }

    /**
     * Copies the current cache into the DB without clearing it. The same beans are written again
     * by the next syncDataToDB.
     */
    private class InsertToDBTask implements Runnable {

        @Override
        public void run() {
            if (!checkInited()) {
                return;
            }
            log("将缓存写入本地DB" + " size: " + caheMap.size());
            if (isAccumulatedDuration()) {
                if (caheMap == null || caheMap.isEmpty()) {
                    return;
                }
                dao.insertOrReplaceInTx(caheMap.values());
            } else {
                if (cacheArray == null || cacheArray.isEmpty()) {
                    return;
                }
                ArrayList<StatisticsBean> array = new ArrayList<StatisticsBean>(cacheArray);
                dao.insertOrReplaceInTx(array);
            }
        }
    }

    /**
     * One polling cycle. isDone stops runs that are already queued after the task has handed over
     * to a new schedule, and retryCount counts failures for this task only.
     */
    private class SyncTask extends TimerTask {
        int retryCount = 0;
        private RqStatisBean rqbean;
        boolean isDone = false;

        public SyncTask(RqStatisBean rqbean) {
            this.rqbean = rqbean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            if (isDone) {
                log("子线程已结束");
                return;
            }
            if (!checkInited()) {
                log("没有初始化");
                return;
            }
            // Lets onEvent start writing to the DB from now on.
            threadRotated = true;
            try {
                int count = doJob(rqbean);
                if (count == 1) {
                    log("数据上报成功");
                    isDone = true;
                    StatisticsAgent.instance().restartRunSuccess();
                } else {
                    retryCount++;
                    log("上报失败，重试次数：" + retryCount);
                    // Example: the 15th failed run, about 28 s of 2 s gaps plus request time,
                    // stops this task and starts a new schedule that waits TRY_DELAY_FAIL.
                    if (retryCount >= TRY_FAIL_MAX_COUNT) {
                        log("上报失败，重试大于了要求次数：" + TRY_FAIL_MAX_COUNT);
                        isDone = true;
                        StatisticsAgent.instance().restartRunByFail();
                    }
                }
            } catch (Exception e) {
                log("轮询程序异常：" + e.getMessage());
            }
            log("等待下一次轮询");
        }

    }

}
