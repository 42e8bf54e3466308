/*
 * Event records are collected in an in-memory map, saved to a local SQLite store through the DAO,
 * and uploaded in batches to a server endpoint from a single-thread scheduled executor. onEvent
 * builds a record and caches it. Once a polling task has found the DB open, each event also hands
 * a write of the cache to the shared pool. Each poll flushes the cache, picks one batch (failed
 * batches first, then rows chosen by version, then up to 100 new rows), and posts it encrypted and
 * signed; rows are deleted only when the server answers code "0". init must run before onEvent or
 * exeTaskNow do anything, and startRun starts the first polling cycle.
 */
package com.common.common.statistic2;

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
import com.common.common.UserAppHelper;
import com.common.common.net.NetHost;
import com.common.common.net.NetUtil;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.InstallUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * (1)统计结果存取在本地DB、本地缓存(内存中，每点击1次进行一次缓存到DB)；
 * (2)存本地缓存满MAX_CACHE_SIZE次后，将当前缓存写到本地DB；
 * (3)开启后台轮询，周期TRY_PERIOD；当上传失败，继续轮询重试，当重试次数达到15次，停止当前上传，
 * 1分钟后再次轮询(依次循环)；上传成功后，按在线参数的间隔再次轮询；
 */
public class Statistics2 {

    public static final String TAG = "COM-Statistics2";
    private StatisticSQLiteHelper2 dao; // DB数据库操作类
    /**
     * Set to true by SyncTask once the DB is available and set back to false by checkInited when
     * dao is null; while false, onEvent only caches in memory and leaves persisting to the next
     * poll.
     */
    private boolean threadRotated = false; // 当前线程轮询标记
    /**
     * Reset to 0 both by checkInsertToDB after scheduling a write and by syncDataToDB after a
     * flush.
     */
    private int eventNum; // 当前事件点累计次数
    /**
     * With the threshold at 1, ++eventNum reaches it on every event, so each event schedules its
     * own DB write.
     */
    public static final int MAX_CACHE_SIZE = 1; // 缓存数量门限
    /**
     * Caps the new-row and version queries in getNeedSyncDataByDB; the failed-batch query does not
     * take it.
     */
    public static final int MAX_QUERY_DB_SIZE = 100; // 查询DB最大条数
    private ExecutorService cachedThreadPool; // 共用线程池,此线程池用于将内存中的数据插入到本地数据中

    /**
     * Handle of the SyncTask currently scheduled; every restart cancels it before scheduling a new
     * one, so only one cycle polls at a time.
     */
    private ScheduledFuture<?> future;
    /**
     * Created lazily and reused; it holds no state, so running the same instance several times on
     * the pool is fine.
     */
    private InsertToDBTask insertToDBTask;

    private Context context;


    /**
     * Private, so the only way in is instance(), and init fills the fields.
     */
    private Statistics2() {
    }

    public static final int STATUS_NEW = 1;// 未上传，新数据
    public static final int STATUS_OLD = 2;// 已经上传，旧数据
    /**
     * Used both as the Volley socket timeout and as the wait in future.get, so an upload blocks
     * the timer thread for at most about this long.
     */
    public static final int TIME_OUT = 10*1000;//超时

    public static final   String webUrlBase_bebug="";

	/* 打点事件上传action */
    public static final String actionUrl = "/EventStatSeqRTServ/report.do";
    /**
     * 上传不成功的数据缓存，key是upid, value值是该批次待上传的数据
     * 使用LinkedHashMap，保证是按照插入顺序保存的
     */
    private LinkedHashMap<String, ArrayList<StatisticsBean2>> failUpCach;



    private Gson gson;


    /**
     * volatile so the double-checked locking in instance() publishes a fully constructed object.
     */
    private static volatile Statistics2 instance;

    /**
     * Double-checked locking: the unsynchronized null check avoids the lock once the singleton
     * exists, and the second check inside the lock stops two threads from both creating one.
     */
    public static Statistics2 instance() {
        if (instance == null) {
            synchronized (Statistics2.class) {
                if (instance == null) {
                    instance = new Statistics2();
                }
            }
        }
        return instance;
    }



    /**
     * 初始化单例，先要保证得到DAO才能开始处理缓存
     *
     * @param context
     * @return 单例
     */
    public static Statistics2 init(Context context, RequestQueue queue, ExecutorService cachedThreadPool) {

        // The singleton's fields are set before the DAO is built; isInitialized is set even if
        // initDao hit an exception, because initDao catches it.
        instance().context =context;
        instance().queue = queue;
        instance().cachedThreadPool = cachedThreadPool;

        instance().initDao(context); // 初始化本地DB
        instance().log("初始化完成");
        isInitialized = true;
        return instance();
    }

    private void checkAndInit(Context con) {
        if (!checkInited()) {
            initDao(con);
        }
    }

    private void initDao(Context con) {
        // dao is assigned before the try, so if getWritableDatabase or dao.init throws, the
        // exception is swallowed while dao stays non-null and checkInited still returns true.
        dao = new StatisticSQLiteHelper2(con, null); // 创建数据库操作类对象
        SQLiteDatabase db;
        try {

            db = dao.getWritableDatabase(); // 获取到可操作的DB
            dao.init(db, new StatisticsDao2());

        } catch (Exception e) {
        }
    }

    /**
     * 判断类单例是否初始化
     *
     * @return true 初始化，false 未初始化
     */
    private static boolean checkInitialized() {
        return isInitialized;
    }


    /**
     * Static flag set only by init; onEvent and exeTaskNow return at once while it is false.
     */
    private static boolean isInitialized = false;

    /**
     * 判断单例是否初始化
     *
     * @return 初始化
     */
    private boolean checkInited() {
        // A null dao means the DB was never opened; clearing threadRotated stops onEvent from
        // scheduling DB writes until a poll sees an open DB again.
        if (dao == null) {
            threadRotated = false; // 后台 循环 已经挂了or根本没有过
            return false;
        }
        return true;
    }

    /**
     * 立即触发一次任务
     */
    public void exeTaskNow() {
        if (!checkInitialized()) {
            return;
        }
        // Cancels the running cycle and starts a new one with no delay.
        restartRunByBackground();
    }

    /**
     * 开始启动异步上报轮询
     */
    public void startRun(Context con) {
        log( "开始启动上报");
        // First attempt runs at once; later attempts follow TRY_PERIOD after each run ends.
        startRun(0,TRY_PERIOD);
    }


    /**
     * Created lazily in startRun and reused by every cycle; one thread means tasks from different
     * cycles never run at the same time.
     */
    private ScheduledExecutorService timer;

    /**
     * Supplied by init, or created on demand by getQueue.
     */
    private RequestQueue queue;


    /**
     * One instance per polling cycle. The executor reruns it with a fixed delay until it reports
     * success or gives up, and then a restart method schedules a fresh instance. It is used only
     * as a Runnable.
     */
    private class SyncTask extends TimerTask {

        /**
         * Counts failed doJob results in this cycle only; the fresh task of the next cycle starts
         * again at 0.
         */
        int retryCount = 0;
        /**
         * Once set, any run that was already queued returns at once, even if the future's
         * cancellation has not taken effect yet.
         */
        boolean isDone = false;
        private RqStatisBean2 rqStatisBean;

        public SyncTask(RqStatisBean2 rqStatisBean) {
            this.rqStatisBean = rqStatisBean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            if (isDone) {
                // 只要是做完了，就结束掉
                log("子线程已结束");
                return;
            }
            // Returning here does not count as a retry, so a cycle without a DB keeps polling
            // every TRY_PERIOD with no limit.
            if (!checkInited()) {
                log( "没有初始化");
                // 没有初始化，下次继续 进来
                return;
            }
            threadRotated = true; // 确保除非退出，否则一直轮询
            try {
                // doJob returns 1 when the server accepted the batch or there was nothing to send,
                // and -1 for no network, a non-"0" server code or a caught exception.
                int ret = doJob(rqStatisBean);
                if (ret == 1) {
                    // 正常结束
                    log( "数据上报成功");
                    isDone = true;
                    // Cancels this task's own future and schedules the next cycle after
                    // getPeriod().
                    instance().restartRunSuccess();

                } else {
                    // 有异常，希望重新联网，继续上传
                    retryCount++;
                    log( "上报失败，重试次数：" + retryCount);
                    // With a 2 s delay between runs, 15 consecutive failures span at least 28 s,
                    // plus up to 10 s of timeout per attempt; then polling pauses for
                    // TRY_DELAY_FAIL.
                    if (retryCount >= TRY_FAIL_MAX_COUNT) {
                        log( "上报失败，重试大于了要求次数：" + TRY_FAIL_MAX_COUNT);
                        isDone = true; // 结束
                        instance().restartRunByFail();
                    }
                }
            } catch (Exception e) {
                // An exception escaping doJob is only logged and does not count toward retryCount.
                log( "轮询程序异常：" + e.getMessage());
            }
            log( "等待下一次轮询");
        }

    }

    public static final long TRY_PERIOD = 2*1000L; // 轮询周期
    public static final long TRY_FAIL_MAX_COUNT = 15; // 重试最大次数

    /**
     * Also the fallback when the online delay parameter is missing or cannot be parsed.
     */
    public static final long TRY_DELAY_SUCCESS = 60*1000; // 正常结束，延迟多少之后，重新启动
    public static final long TRY_DELAY_FAIL = 60*1000; // 异常结束，延迟多久之后，重新启动


    /**
     * 开启轮询
     */
    private void startRun(long delay,long period) {
        // 注意 只会创建一个线程池
        if (timer == null) {
            timer = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Statistics2ThreadPool"));
        }
        // A fresh request bean is built for each cycle, so device and channel fields are read
        // again every time.
        RqStatisBean2 rqStatisBean = createRequestBean();
        // createRequestBean returns null only if building the bean itself throws; a failure in a
        // later setter still returns a partly filled bean.
        if(rqStatisBean==null){
            return;
        }
        // Without an app id no task is scheduled, and polling stays stopped until exeTaskNow or
        // startRun is called again.
        if(!TextUtils.isEmpty(rqStatisBean.getAppId())){
            SyncTask st = new SyncTask(rqStatisBean);
            future = timer.scheduleWithFixedDelay( st, delay, period, TimeUnit.MILLISECONDS);
        }



    }

    /**
     * Reached from exeTaskNow; cancel(false) lets an upload already in progress finish.
     */
    void restartRunByBackground() {
        // 重启线程，立刻重启动一次异步任务
        log( "应用切到后台立即上报一次");
        if (future != null) {
            future.cancel(false);
        }
        startRun(0,TRY_PERIOD);
    }

    void restartRunSuccess() {
        // 上报成功后，按在线参数的间隔重启线程
        long delay = getPeriod();
        log( "成功后延迟：" + delay + "再次轮询");
        if (future != null) {
            future.cancel(false);
        }
        startRun(delay,TRY_PERIOD);
    }

    void restartRunByFail() {
        // 重启线程 失败了15次
        log("失败了15次后，延迟：" + TRY_DELAY_FAIL + "再次轮询");
        if (future != null) {
            future.cancel(false);
        }
        startRun(TRY_DELAY_FAIL,TRY_PERIOD);
    }

    /**
     * 线上参数 ,从Online参数中取
     * @return
     */
    private long getPeriod(){
        // The parameter is in seconds. Example: "120" becomes 120000 ms, while "abc" fails
        // Integer.valueOf and falls back to 60000 ms.
        String period = OnlineConfig.getParam("eventfreq_s");
        // 如果没有线上参数，默认后台上传 频率是 60秒一次
        if(TextUtils.isEmpty(period)){
            return  TRY_DELAY_SUCCESS;
        }

        log("获取在线参数的轮询时间(秒)："+period);
        int periodInt = 0;
        try {
            periodInt = Integer.valueOf(period);
        }catch(Exception e ){
            log("在线参数转换失败："+period);
            return  TRY_DELAY_SUCCESS;
        }
        // 转换成毫秒
        long ret = periodInt*1000L;
        return ret ;

    }

    /**
     * 创建请求数据的javabean
     */
    private RqStatisBean2 createRequestBean() {
        // Stays null only if the RqStatisBean2 constructor throws.
        RqStatisBean2 bean=null;
        try {
            String curAppChannel = ChannelUtil.instance().getAppChannel();
            bean = new RqStatisBean2();
            bean.setAdId(""+ChannelUtil.instance().getAdChannelId());
            bean.setOriChnl(ChannelUtil.instance().getUmengChannel());
            bean.setAppId(UnionIdUtils.getInstance().getUmengAppKey());
            bean.setPkg(UserAppHelper.curApp().getPackageName());
            bean.setChnl(curAppChannel);// 增加框架自己的渠道号
            bean.setDevType("1"); // 1表示Android手机
            bean.setOsVer(String.valueOf(android.os.Build.VERSION.SDK_INT));
            bean.setDeviceId(DevicesUtils.getDeviceId(false));
            bean.setAdrid(DevicesUtils.getAndroidId());
            bean.setImei(DevicesUtils.getIMEI());
            bean.setImsi(DevicesUtils.getIMSI());
            bean.setDevsn(DevicesUtils.getCpuId());
            bean.setMac(DevicesUtils.getLocalMacAddress(null));

            bean.setAfid(UnionIdUtils.getAppsflyerId(UserAppHelper.curApp()));
            bean.setCamp(UnionIdUtils.getAppsflyerCamp(UserAppHelper.curApp()));
            bean.setSite_id(UnionIdUtils.getAppsflyerSetid(UserAppHelper.curApp()));
            bean.setMedia(UnionIdUtils.getAppsflyerMedia(UserAppHelper.curApp()));

            bean.setFstTime(AppLuncherDayUtil.getFirstPlayTime(context));
            bean.setInstallVer(InstallUtils.getInstance().getInstallVersion(context));
            // 时间戳也加入
            bean.setTimeSp(System.currentTimeMillis());

        } catch (Exception e) {
            // Setters after the failing one are skipped, but the partly filled bean is still
            // returned.
            log("构建requestBean出错，" + e.getMessage());
        }
        return bean;
    }

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    /**
     * Runs on the shared pool, apart from onEvent's class lock. It does the same flush as
     * syncDataToDB, and both hold the caheMap lock while writing and clearing.
     */
    private class InsertToDBTask implements Runnable{

        @Override
        public void run() {
            if (!checkInited()) {
                return;
            }
            if (caheMap != null && !caheMap.isEmpty()) {
                log("将缓存写入本地DB size: " + caheMap.size());
                // putCache takes the same lock, so no event can be added between the insert and
                // the clear and then be lost.
                synchronized (caheMap) {
                    dao.insertOrReplaceInTx(caheMap.values()); // 将内存中的数据写入DB做缓存
                    caheMap.clear();
                }
            }
        }
    }


    /**
     * 处理数据，
     * 1.查询待处理数据
     * 2.包装数据
     * 3.上传
     * 4.上传成功,删除本地已经上传的数据
     * 5.成功,失败,重试次数,记录
     */
    private int doJob(RqStatisBean2 rqStatisBean) {
        // The cache is flushed to the DB whether or not there is a network, so offline events
        // survive in storage.
        boolean isNet = isConnectingToInternet();
        syncDataToDB(isNet); // 准备数据，将内存中的数据同步到本地DB
        // Stays -1 unless there was nothing to send or the server accepted the batch.
        int result = -1; // 业务时处理失败标记
        if (isNet) {
            // 有网的情况下，才进行上传
            ArrayList<StatisticsBean2> list = getNeedSyncDataByDB(); // 获取要上传的数据
            if (list == null || list.isEmpty()) {
                log("没有要同步的数据");
                // 没有数据也算正常结束
                result = 1;
            } else {
                // 有数据则构建请求数据对象
                rqStatisBean.setUuid(list.get(0).getUpid()); // 上传批量数据msg的唯一标识
                // 要table 上的版本
                if(TextUtils.isEmpty(list.get(0).getVer())){
                    rqStatisBean.setAppVer(getVerName(UserAppHelper.curApp()));
                }else{
                    rqStatisBean.setAppVer(list.get(0).getVer());
                }

                // Gson leaves out null fields by default, so the empty string keeps the oaid field
                // in the JSON.
                String oaid = DevicesUtils.getOAID();
                if(oaid==null){
                    oaid="";
                }
                rqStatisBean.setOaid(oaid);
                rqStatisBean.setData(list);
                // 重试次数在控制线程的代码里，另外线程归不属于该Task负责
                try {
                    // Blocks this timer thread for up to TIME_OUT.
                    String rawResult = syncDataToNet(rqStatisBean); // 上传 数据
                    String parseData = parseResultData(rawResult); // 简单处理下数据
                    // Any answer other than code "0" leaves the rows in the DB, and this cycle's
                    // next poll picks a batch again.
                    if (!"0".equals(parseData)) {
                        log( "同步失败");
                    } else {
                        log("上传服务器成功");
                        // Rows are deleted only after acceptance, so a failed upload never loses
                        // data.
                        delListDataByDB(list); // 同步到服务器成功，删除本地数据
                        log( "删除已同步的本地数据");
                        result = 1;
                    }
                } catch (InterruptedException e) {
                    log("同步失败，InterruptedException:" + e.getMessage());
                    // Restores the interrupt flag that future.get cleared, so the executor thread
                    // still sees the interrupt.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    log("同步失败，ExecutionException:" + e.getMessage());
                } catch (TimeoutException e) {
                    log("同步失败 TimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    log("同步程序异常，err:" + e);
                }
            }
        } else {
            log("没有网络");
        }

        return result;

    }

    /**
     * 上传数据至服务器 ,是一个 阻塞操作,请求超时时间设置为 10秒，不要在主线程调用
     * @param data
     */
    private String syncDataToNet(RqStatisBean2 data) throws Exception {
        log( "开始上传到服务器");
        // The RequestFuture is both the success and the error listener. get() returns the body,
        // throws ExecutionException on a Volley error, or throws TimeoutException after TIME_OUT.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new HeaderStringComRequest(Request.Method.POST, getFullUrl(actionUrl), getParamsMapSimple(data), future,future);
        request.setTag("Statistics2Thread");
        getQueue().add(request);
        String result = null;
        result = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        log( "服务器返回：" + result);
        return result;
    }

    /**
     * 根据事件点累计次数，判断是否将内存的数据写入到数据库
     */
    private void checkInsertToDB() {
        // With MAX_CACHE_SIZE 1: eventNum goes from 0 to 1, reaches the threshold, schedules a
        // write and is reset to 0, on every call.
        if (++eventNum >= MAX_CACHE_SIZE) {
            // 将数据保存在缓存中，避免频繁的try数据库
            log("点击次数超过阈值" + MAX_CACHE_SIZE);
            if(insertToDBTask==null){
                insertToDBTask = new InsertToDBTask();
            }
            // The write happens on the shared pool, so onEvent returns without waiting for the DB.
            cachedThreadPool.execute(insertToDBTask);
            // 超过门限，就需要重置下标志
            eventNum = 0;
        }
    }

    /**
     * 从数据库获取需要同步的数据，优先处理上传不成功的数据
     */
    private ArrayList<StatisticsBean2> getNeedSyncDataByDB() {
        // 首先检查 是否有上一次上传不成功的包，有的话则要尝试同步
        List<StatisticsBean2> list = null;
        // Priority order: a batch kept in memory from a DB query, then failed rows in the DB, then
        // rows from the version query, then new rows. The taken batch is removed from the map, so
        // if its upload fails it is found again only through the DB.
        if (failUpCach != null && !failUpCach.isEmpty() && failUpCach.size() > 0) {
            // LinkedHashMap keeps insertion order, so the oldest grouped batch is sent first.
            String key = (String) failUpCach.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key："+key);
            list = failUpCach.get(key);
            failUpCach.remove(key);
            log("发现有上传不成功的缓存数据条数："+list.size());
        } else {
            // 缓存中 没有 里面并没有数据
            list = new ArrayList<StatisticsBean2>();
            // Rows the DAO reports as failed uploads, grouped below by their upid.
            List<StatisticsBean2> failDbList = dao.queryBuilderUpFail(1);
            if (failDbList != null && !failDbList.isEmpty()) {
                // 本地 数据库 中 有上传失败的包
                log("查询本地DB上传不成功的数据条数："+failDbList.size());
                if(failUpCach == null){
                    failUpCach = new LinkedHashMap<String, ArrayList<StatisticsBean2>>();
                }
                // Example: rows with upids A, A, B give {A: 2 rows, B: 1 row}; A's list is
                // returned now and B stays in failUpCach for the next poll.
                String key = "";
                for (StatisticsBean2 bean : failDbList) {
                    if(TextUtils.isEmpty(key)){
                        key = bean.getUpid();
                    }
                    if (failUpCach.containsKey(bean.getUpid())) {
                        // 如果数据库的数据 有key
                        failUpCach.get(bean.getUpid()).add(bean);
                    } else {
                        ArrayList<StatisticsBean2> temp = new ArrayList<StatisticsBean2>();
                        temp.add(bean);
                        failUpCach.put(bean.getUpid(), temp);
                    }
                }
                list = failUpCach.remove(key);
            } else {

                // Queried with the current version name; the loop keeps only rows whose version
                // equals the first row's version.
                List<StatisticsBean2> lastVerList = dao.queryBuilderLastVer(STATUS_NEW, MAX_QUERY_DB_SIZE, getVerName(UserAppHelper.curApp()));
                String updateVer = "";
                if(lastVerList!=null && !lastVerList.isEmpty()){
                    log("发现上一版本有没有上传的数据(最大条数"+MAX_QUERY_DB_SIZE+")条数:"+lastVerList.size());
                    for(StatisticsBean2 bean:lastVerList){
                        if(TextUtils.isEmpty(updateVer)){
                            updateVer = bean.getVer();
                            log("上一版本的版本号:"+updateVer);
                        }
                        // 只保存第一条数据所属版本的数据
                        if(bean.getVer().equals(updateVer)){
                            list.add(bean);
                        }
                    }

                }else{
                    // 没有上一版本的数据，查询本地未上传的数据
                    list = dao.queryBuilder(STATUS_NEW, MAX_QUERY_DB_SIZE);
                    log("查询本地DB未上传的数据条数(最大条数"+MAX_QUERY_DB_SIZE+")："+list.size());
                }



                // 对这个数据的upid做个修改
                if (!list.isEmpty()) {
                    log("最终准备上报的数据条数(最大条数"+MAX_QUERY_DB_SIZE+")："+list.size());
                    // One new id per batch is written to every row and saved, so after a failed
                    // upload the rows can be grouped again by this upid.
                    String uuid = createUUID(); // 上传批量 的 msg 唯一标记
                    for (StatisticsBean2 bean : list) {
                        bean.setUpid(uuid);  // 更新数据的上传唯一标记
                    }
                    dao.insertOrReplaceInTx(list);
                }
            }

        }

        log("准备上传的数据条数："+list.size());
        ArrayList<StatisticsBean2> result;
        // The DAO may return another List type, so it is copied when it is not an ArrayList.
        if(list instanceof ArrayList){
            result = (ArrayList<StatisticsBean2>)list;
        }else{
            result = new ArrayList<StatisticsBean2>();
            result.addAll(list);
        }

        return result;
    }

    /**
     * 将内存中的数据写到磁盘里
     *
     * @param isNet
     */
    private void syncDataToDB(boolean isNet) {
        // Runs on the timer thread at the start of every poll and holds the same lock as putCache
        // and InsertToDBTask.
        if (caheMap != null && !caheMap.isEmpty()) {
            log("将缓存写入到本地DB cache size:"+caheMap.size());
            synchronized (caheMap){
                dao.insertOrReplaceInTx(caheMap.values()); // 将内存中的数据写入DB做缓存
                caheMap.clear();
            }
            // Resetting the counter keeps checkInsertToDB's threshold counted from the last flush.
            eventNum = 0; // 同时将计数器重置
        }
    }

    /**
     * Each record gets its own id, the GMT+8 day as YYYYMMDD, status NEW and the current version
     * name.
     */
    private StatisticsBean2 createBaseBean(String eventId, String eventLabel, String dataVer) {
        StatisticsBean2 bean = new StatisticsBean2();
        bean.setUuid(createUUID());
        bean.setEvent(eventId);
        bean.setLabel(eventLabel);
        bean.setTstamp(System.currentTimeMillis());
        bean.setDate(dataVer);
        bean.setStatus(STATUS_NEW);
        bean.setVer(getVerName(UserAppHelper.curApp()));
        return bean;
    }

    private String createUUID() {
        // Removing the dashes leaves 32 hex characters.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    /**
     * 处理服务器返回的数据
     * @param rawResult
     * @return
     */
    private String parseResultData(String rawResult) {
        // Example: {"code":"0"} and {"code":0} both give "0", because optString turns the number
        // into text; a body that is not JSON or has any other code gives "-1".
        String result="-1";
        try {
            if("0".equals(new JSONObject(rawResult).optString("code"))){
                result="0";
            }

        } catch(Exception e){
            log("同步程序异常，返回数据解析异常:" + e);
        }
        return result;
    }


    /**
     * 删除 同步成功的 数据
     *
     * @param list
     */
    private void delListDataByDB(final List<StatisticsBean2> list) {
        // Removes only the rows of the batch just accepted.
        dao.deleteInTx(list);
    }

    private String getFullUrl(String url){

        if ( UserAppHelper.isDebugVersion()){
            // The host comes from NetHost under the key "oldevent", followed by the action path.
            return NetHost.getInstance().getBizHost("oldevent") + url;
        }else{
            return NetHost.getInstance().getBizHost("oldevent") + url;
        }

    }


    private static boolean isConnectingToInternet() {
        // Read once per poll in doJob; with no connection only the cache flush is done.
        return NetUtil.isConnectingNet(UserAppHelper.curApp());
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private RequestQueue getQueue() {
        if (queue == null) {
            // Lazily built from the init context when init passed a null queue.
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /**
     * 处理 打点事件(如：开启界面页面事件、关闭界面页面事件、电量回滚事件、锁屏事件等)事件
     *
     * @param eventId    事件ID，用来统计不同的事件的次数
     * @param eventLabel eventLabel设定对应event_id事件的描述
     */
    public synchronized static void onEvent(String eventId, String eventLabel) {
        // Before init, events are dropped without being cached.
        if (!checkInitialized()) {
            return;
        }
        instance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)：" + eventId + "/" + eventLabel);
        String date = instance().getNowYYYYMMDD();
        StatisticsBean2 baseBean = instance().createBaseBean(eventId, eventLabel, date);
        // Millisecond keys: two events in the same millisecond share a key, and the later one
        // replaces the earlier.
        String key = System.currentTimeMillis() + ""; // 当前时间戳
        instance().putCache(key, baseBean);
        // Until a poll has seen an open DB, events stay only in memory and are written by
        // syncDataToDB at the start of the next poll.
        if (instance().threadRotated) {
            instance().checkAndInit(UserAppHelper.curApp());
            instance().checkInsertToDB();
        }
        return;
    }

    private void putCache(String key, StatisticsBean2 baseBean) {
        if (caheMap == null) {
            caheMap = new LinkedHashMap<String, StatisticsBean2>();
        }
        synchronized (caheMap) {
            caheMap.put(key, baseBean);
        }
    }

    /**
     * Always uses the GMT+8 calendar. Example: month 3 and day 7 give year*10000 + 307, so a
     * four-digit year yields Y0307 as 8 digits; other year lengths go through the padded format.
     */
    private String getNowYYYYMMDD(){
        /*
         * Jan Feb Mar April May June July Aug Sept Oct Nov Dec
		 * 0 1 2 3 4 5 6 7 8 9 10 11
		 */
        Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA); // 东八区
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DATE);
        int ymd = year * 10000 + month * 100 + day;
        String ymdStr = ymd + "";
        if (ymdStr.length() == 8) {// 4位年，两位月，两位日
            return ymdStr;
        } else {
            return String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
        }
    }

    private void log(String str) {
        Logger.LogD(TAG, str);
    }

    // 待写入DB的数据缓存，key是时间戳，value值是待处理的数据
    private LinkedHashMap<String, StatisticsBean2> caheMap;

    /**
     * Sends the params map as a form POST; the retry policy allows one attempt with a TIME_OUT
     * socket timeout and no Volley retries.
     */
    private class HeaderStringComRequest extends StringRequest {
        private HashMap<String,String> paramsMap;
        public HeaderStringComRequest(int method, String url,HashMap<String,String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,0,1.0F));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to Volley's default, which sends no form parameters.
            if(paramsMap!=null){
                return paramsMap;
            }else{
                return super.getParams();
            }
        }
    }

    private HashMap<String, String> getParamsMapSimple(RqStatisBean2 rqSBean) throws Exception {
        // The bean is serialized with Gson and tagged with version "3.1" under the key "statVer".
        String json = getGson().toJson(rqSBean, RqStatisBean2.class);
        log("入参json：" + json);
        return getHttpHeardToJson(json,"3.1","statVer");
    }



    /**
     * Returns three entries: verKey mapped to ver, the encrypted JSON under ENCODE_DATA, and the
     * MD5 of the plain JSON under sign.
     */
    private HashMap<String, String> getHttpHeardToJson(String json,String ver,String verKey) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        String end = verKey;
        String start = ver;

        map.put(end, start);
        //通过加密加上签名生成的规则
        String encode = EncryptUtil.DynamicEncrypt(json);
        map.put("ENCODE_DATA", encode);
        String sign = EncryptUtil.getMD5String(json);
        map.put("sign", sign);

        log( "加密后：" + map.toString());
        return map;
    }

}
