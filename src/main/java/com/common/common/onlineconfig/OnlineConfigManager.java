/*
 * Keeps a process-wide cache of remotely configured parameters and refreshes it from a server on a
 * background scheduler. The single instance from getInstance gets its context and Volley queue
 * from init or create; startSync or initWithParams then builds the device and app parameters and
 * starts a one-thread scheduled executor running SyncTask. Each run posts the signed, encoded
 * parameters, decrypts and parses the reply, saves the parameter map to SharedPreferences and the
 * in-memory map, and records server time and zone. After a success, or after ten failed tries five
 * seconds apart, the executor is replaced by one whose first run is thirty minutes away.
 */
package com.common.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.net.NetworkHelper;
import com.common.common.performance.PerformanceConfig;
import com.common.common.privacy.PrivacyHelper;
import com.common.common.statistic.EventStatistic;
import com.common.common.statistic.RequestStatisticHelper;
import com.common.common.statistic.StatisticAttrs;
import com.common.common.utils.AesUtil;
import com.common.common.utils.AppVersionProvider;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 在线参数管理类
 */
class OnlineConfigManager {
	public static final String logTag = "COM-NewOnlineParams";
	public final static String remoteConfigPath = "/DbtRemoteConfig/getParameter/obtain";
	/**
	 * Executor currently running SyncTask; scheduleSync assigns a new one each time, and
	 * restartSync shuts down the one passed to it before creating the next.
	 */
	ScheduledExecutorService scheduler;

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, used as the initial delay of the executor started after a
	 * success or after the retry limit.
	 */
	public static final long syncIntervalMs = 1000 * 60 * 30; // 30分钟同步一次数据
	/**
	 * Fixed delay between SyncTask runs, so a failed attempt is retried 5 seconds after it ends;
	 * it is also the period of the executor started after a success.
	 */
	public static final long retryIntervalMs = 1000 * 5;	// 如果失败，5s后尝试重新连接
	/**
	 * scheduleRetry compares runCount with this after incrementing it, so the tenth consecutive
	 * failure ends the burst and resets the count to 0.
	 */
	public static final int maxRetryCount = 10;	// 重试十次

	private Context appContext;
	private RequestQueue requestQueue;
	/**
	 * Set by getInstance with double-checked locking; volatile so another thread sees the fully
	 * constructed object.
	 */
	private static volatile OnlineConfigManager instance;
	private static final Object lock = new Object();

	/**
	 * Null until the first read or parse; cacheParams creates it, and after each successful parse
	 * it holds exactly the top-level keys of that JSON.
	 */
	private ConcurrentHashMap<String, String> paramCache;

	/**
	 * Timestamp from the last reply's unixTimeStamp field, paired with serverTimeBase, the
	 * elapsedRealtime reading taken when it arrived; both load lazily from preferences, where 0
	 * means unknown.
	 */
	private Long serverTimeMs;
	public Long serverTimeBase;
	/**
	 * Key in the prefsName file under which the last successful paramValueMap JSON is stored.
	 */
	public static String jsonCacheKey = "onlineJson2";
	public static String prefsName = "onlineSp2";
	private String serverTimeZone;
	/**
	 * Extra key added to each saved parameter map, holding the app version from AppVersionProvider
	 * at the time of the successful sync.
	 */
	public final static String currentVersionKey = "_cur_req_ver";

	/**
	 * Request body built in initWithParams; null until then, which makes ensureDeviceId return
	 * false.
	 */
	private Map<String, Object> commonParams;
	private boolean paramsReady = false;

	public final static int requestTimeoutMs = 10 * 1000;

	private final static String updateTaskName = "updateOnlineConfig2";

	private String baseUrl;

	/**
	 * True while a SyncTask run is in progress; startSyncIfIdle reads it so it does not restart
	 * the executor in the middle of a request.
	 */
	boolean syncing = false;

	private OnlineConfigManager() {
		this.baseUrl = AssetConfigReader.getInstance().getBaseUrl("remotecfg");
	}

	public boolean isSyncReportEnabled() {
		return ConstantLookup.getAdsBoolean("isReportDBTOnlineConfigSyncResult", false);
	}
	/**
	 * 获取防并发锁
	 */
	void markSyncing() {
		this.syncing = true;
	}

	/**
	 * 释放防并发锁
	 */
	void clearSyncing() {
		this.syncing = false;
	}

	/**
	 * 标记线上参数已同步成功
	 */
	public void markParamsReady() {
		this.paramsReady = true;
	}

	/**
	 * 线上参数是否已同步成功
	 */
	public boolean isParamsReady() {
		return this.paramsReady;
	}

	/**
	 * An empty stored value, the default when nothing was saved, is returned as null; the field
	 * then holds "" so preferences are not read again until a new zone is set.
	 */
	public String getServerTimeZone() {
		if (this.serverTimeZone == null) {
			this.serverTimeZone = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", "");
		}

		return TextUtils.isEmpty(this.serverTimeZone) ? null : this.serverTimeZone;
	}

	/**
	 * A null zone is ignored, so a reply without zoneTime keeps the earlier value.
	 */
	void setServerTimeZone(String timeZone) {
		if (timeZone != null) {
			this.serverTimeZone = timeZone;
			SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", this.serverTimeZone);
		}
	}

	/**
	 * Returns "" when the key is absent or anything throws. The first call fills the cache from
	 * the JSON saved in preferences, so values from an earlier run are available before any sync
	 * finishes; non-primitive JSON values come back as their JSON text.
	 */
	public static String getParam(String key) {
		String result="";
		try {
			if (getInstance().paramCache == null) {
				String json = getPrefs(UserAppHelper.curApp()).getString(OnlineConfigManager.jsonCacheKey, "");
				getInstance().cacheParams(json);
			}
			if (getInstance().paramCache.containsKey(key)) {
				result = getInstance().paramCache.get(key);
			}
		} catch (Exception e) {
		}
		return result;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a copy, so callers can modify it without touching the live cache.
	 */
	HashMap<String, String> getCachedParams() {
		if (getInstance().paramCache == null) {
			String json = getPrefs(UserAppHelper.curApp()).getString(OnlineConfigManager.jsonCacheKey, "");
			getInstance().cacheParams(json);
		}
		return new HashMap<String, String>(instance.paramCache);
	}

	public static OnlineConfigManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new OnlineConfigManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds a fresh Volley queue for the given context and hands it to init.
	 */
	public static OnlineConfigManager create(Context appContext) {
		RequestQueue requestQueue = Volley.newRequestQueue(appContext);
		return OnlineConfigManager.init(appContext, requestQueue);
	}

	/**
	 * Only stores the context and queue; initWithParams, startSync and startSyncIfIdle read these
	 * fields, so this must run first.
	 */
	public static OnlineConfigManager init(Context appContext, RequestQueue requestQueue) {
		instance = OnlineConfigManager.getInstance();
		instance.requestQueue = requestQueue;
		instance.appContext = appContext;

		return instance;
	}

	/**
	 * Empty arguments fall back to the values from UserAppHelper inside buildCommonParams. Starts
	 * the sync executor with no initial delay, creating a new executor on every call.
	 */
	public OnlineConfigManager initWithParams(String umengAppKey, String umengChannel, String appVersion) {
		commonParams = buildCommonParams(appContext, umengAppKey, umengChannel, appVersion);
		scheduleSync(appContext, requestQueue, commonParams, 0, retryIntervalMs);

		return getInstance();
	}

	/**
	 * Registers the launcher task only when the network is up, marks the performance start,
	 * refreshes the asset config, then syncs with every parameter taken from its default.
	 */
	public OnlineConfigManager startSync() {
		if (NetworkHelper.isNetworkAvailable(appContext)) {
			UserAppHelper.getInstance().registerLauncherTask(updateTaskName, false);
		}
		PerformanceConfig.markStart(PerformanceConfig.ONLINE_CONFIG_KEY);
		AssetConfigReader.getInstance().refresh();
		
		return initWithParams("", "", "");
	}

	/**
	 * Uses the caller's context, queue and map instead of the stored ones; commonParams is not
	 * set, so ensureDeviceId and startSyncIfIdle do not see this map.
	 */
	public OnlineConfigManager startSyncWith(Context context, RequestQueue queue, Map<String, Object> params) {
		scheduleSync(context, queue, params, 0, retryIntervalMs);
		return getInstance();
	}

	private void scheduleSync(Context context, RequestQueue queue, Map<String, Object> params, long initialDelay, long delay) {
		// One thread means runs of the same executor never overlap, and scheduleWithFixedDelay
		// counts the delay from the end of each run.
		final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
		executorService.scheduleWithFixedDelay(new SyncTask(executorService, context, queue, params), initialDelay, delay, TimeUnit.MILLISECONDS);
		scheduler = executorService;
	}

	/**
	 * If signing throws, the returned map holds only ENCODE_DATA.
	 */
	private Map<String, String> buildSignedParams(String data) {
		Map<String, String> params = new HashMap<>();
		params.put("ENCODE_DATA", CryptoUtil.encodeData(data));
		try {
			params.put("sign", CryptoUtil.sign(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Puts the caller's key/value pair next to the data encoded without a signature; context is
	 * not read.
	 */
	private HashMap<String, String> buildEncodedParams(Context context, String data, String value, String key) {
		HashMap<String, String> params = new HashMap<>();
		params.put(key, value);
		params.put("ENCODE_DATA", CryptoUtil.encodeDataNoSign(data));
		return params;
	}

	/**
	 * Empty arguments are replaced by the app key, channel and version name from UserAppHelper.
	 * Any exception other than a JSONException from the user-property lookup becomes a
	 * RuntimeException, so initWithParams fails instead of syncing with a partial map.
	 */
	private Map<String, Object> buildCommonParams(Context context, String umengAppKey, String umengChannel, String appVersion) {
		Map<String, Object> params = new HashMap<>();
		try {
			String APP_KEY = UserAppHelper.getUmengAppKey();
			String default_APP_VERSION = UserAppHelper.getVersionName(context);
			String default_UMENG_CHANNEL = UserAppHelper.getAppChannelStatic();

			// 获取上层是否有传递参数过来的
			umengAppKey = TextUtils.isEmpty(umengAppKey) ? APP_KEY : umengAppKey;
			umengChannel = TextUtils.isEmpty(umengChannel) ? default_UMENG_CHANNEL : umengChannel;
			appVersion = TextUtils.isEmpty(appVersion) ? default_APP_VERSION : appVersion;
			// For the SDK app type the id comes from ChannelHelper; otherwise the app key is
			// reused.
			String dbtId = AppType.SDK.equals(UserAppHelper.getAppType()) ? ChannelHelper.getDbtId(UserAppHelper.curApp()) : umengAppKey;

			// Install time is formatted in Asia/Shanghai time regardless of the device zone; a
			// first install time of 0 would format as 1970-01-01 08:00:00.
			TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			sdf.setTimeZone(timeZone);
			String installDateFormat = sdf.format(new Date(UserAppHelper.getFirstInstallTime()));
			boolean isDebug = BaseActivityHelper.getAppDebugStatic() != 0;

			params.put("_pkg", UserAppHelper.getAppPkgName(context));
			// Null build fields are sent as "UNKNOWN" so the key is always present.
			String manufacturer = Build.MANUFACTURER;
			params.put("_manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);
			String brand = Build.BRAND;
			params.put("_brand", brand == null ? "UNKNOWN" : brand);

			params.put("afsource", UserAppHelper.getAppsflyerMedia());
			params.put("afcampaign", UserAppHelper.getAppsflyerCamp());
			params.put("zone", UserAppHelper.getOsTimeZone(context));
			params.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());

			String model = Build.MODEL;
			params.put("_dev_model", model == null ? "UNKNOWN" : model);
			params.put("_inst_time", installDateFormat);
			params.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
			params.put("_ori_chnl", UserAppHelper.getUmengChannel());
			params.put("_os_version", android.os.Build.VERSION.SDK_INT);

			params.put("_chnl_flag", ChannelFlagHelper.getInstance().getChannelFlag());
			params.put("_chnl2_flag", ChannelFlagHelper.getInstance().getChannelFlag2());
			params.put("_chnl_country", ChannelFlagHelper.getInstance().getChannelCountry());
			params.put("_chnl_azb", ChannelFlagHelper.getInstance().getChannelAzb());
			params.put("_chnl_ab", ChannelFlagHelper.getInstance().getChannelAb());

			params.put("_dbt_id", dbtId);
			String deviceId = "_dev_id";
			
			// Left empty unless privacy allows collection; ensureDeviceId can fill it in later.
			String deviceValue = "";
			if (PrivacyHelper.allowCollectUserInfo2()) {
			    deviceValue = UserAppHelper.getDeviceId(false);
			}
			params.put(deviceId, deviceValue);
			
			params.put("_chnl", umengChannel);
			params.put("lang", LocaleUtils.getInstance().getLanguage(context));
			params.put("_app_version", appVersion);
			// True while the launch count is below 2.
			params.put("is_new", isNewUser());
			if (isDebug) {
				params.put("is_test", true);
			}

			if (AppType.SDK.equals(UserAppHelper.getAppType())) {
				params.put("proxy", "1");
			}

			if (!TextUtils.isEmpty(ChannelHelper.getCompanyName())) {
				params.put("_company_name", ChannelHelper.getCompanyName());
			}

			// 附加用户设置的用户属性
			try {
				Map<String,Object> resultMap = StatisticAttrs.getUserProperties();
				if (resultMap == null) {
					LogUtil.warn(logTag, "注意，用户设置的用户属性获取不到");
				} else {
					LogUtil.info(logTag, "用户设置的用户属性为 = " + resultMap.toString());

					// User properties are copied last, so one whose key matches a built-in field
					// replaces that field.
					for (String key : resultMap.keySet()) {
						params.put(key, resultMap.get(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			throw new RuntimeException("没有UMENG_APPKEY");
		}
		return params;
	}
	
	/**
	 * Returns the last stored timestamp without advancing it; getCurrentServerTime gives the
	 * estimate for now.
	 */
	public long getServerTimeMs() {
	    return getServerTime();
	}
	
	private void restartSync(ScheduledExecutorService executorService, Context context, RequestQueue queue, Map<String, Object> params, long initialDelay, long delay) {
		shutdownScheduler(executorService);
		scheduleSync(context, queue, params, initialDelay, delay);
	}

	/**
	 * Blocks the scheduler thread until the reply arrives or 10 seconds pass. The JSON body is
	 * encoded and signed, and both go URL-encoded into the query string of a POST with scVer 1.1;
	 * the future is both listener and error listener, so network errors surface as
	 * ExecutionException. Timeout and failure are reported with the elapsed milliseconds when
	 * statistics are enabled for this business id, then rethrown to SyncTask.
	 */
	private String fetchRemoteConfig(Context context, RequestQueue requestQueue, Map<String, Object> params) throws Exception {
		RequestFuture<String> future = RequestFuture.newFuture();
		String requestData = new Gson().toJson(params);
		UserAppHelper.LogD(logTag, "请求参数为 == " + requestData);
		String encodedData = CryptoUtil.encodeData(requestData);
		String encrypt = CryptoUtil.sign(requestData);
	    String finalRequestUrl = String.format(Locale.ENGLISH,
                        "?ENCODE_DATA=%s&sign=%s&scVer=%s",
						URLEncoder.encode(encodedData, "UTF-8"), URLEncoder.encode(encrypt, "UTF-8"), "1.1");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, getFullUrl(remoteConfigPath + finalRequestUrl), future, future) {


			protected boolean useFrameworkEncryption() {
				//是否使用框架的加密解密
				return true;
			}
		};
		stringRequest.setTag("OnlineConfigNewThread");
		requestQueue.add(stringRequest);
		// The same id ties the start report to its success, timeout or failure report.
		String reqId = UUID.randomUUID().toString();
		long begin = SystemClock.elapsedRealtime();
		RequestStatisticHelper stat = RequestStatisticHelper.getInstance();
		boolean report = stat.shouldStatistic() && stat.getBizIdWhiteList().contains(RequestStatisticHelper.BIZ_REMOTE_CFG);
		if (report) stat.reportStart(baseUrl, RequestStatisticHelper.BIZ_REMOTE_CFG, reqId);
		String result;
		try {
			result = future.get(requestTimeoutMs, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			if (report) stat.reportTimeout(baseUrl, RequestStatisticHelper.BIZ_REMOTE_CFG, reqId, (int) (SystemClock.elapsedRealtime() - begin));
			throw e;
		} catch (ExecutionException e) {
			if (report) stat.reportFailDefaultType(baseUrl, RequestStatisticHelper.BIZ_REMOTE_CFG, String.valueOf(e.getMessage()), reqId, (int) (SystemClock.elapsedRealtime() - begin));
			throw e;
		}
		if (report) stat.reportSuccess(baseUrl, RequestStatisticHelper.BIZ_REMOTE_CFG, reqId, (int) (SystemClock.elapsedRealtime() - begin));

		// The reply body is decrypted with AesUtil before parseSyncResponse sees it.
		result = AesUtil.decrypt(result, "AES_KEY_16_BYTES", "0000000000000000");
		UserAppHelper.LogD(logTag, "json解密成功：" + result);

		return result;
	}

	/**
	 * Reloads baseUrl when it is empty, then appends path and query unchanged.
	 */
	private String getFullUrl(String url) {
		if (TextUtils.isEmpty(baseUrl)) {
			baseUrl = AssetConfigReader.getInstance().getBaseUrl("remotecfg");
		}
		UserAppHelper.LogD(logTag, "getFullUrl  curBaseUrl:" + this.baseUrl);
		return baseUrl + url;
	}

	/**
	 * Returns "0000" only when code is the primitive "0000" and paramValueMap was saved, otherwise
	 * "-1". Server time and zone are applied before the code is checked, so they update even on a
	 * non-success reply. Bad JSON, a missing code or a paramValueMap that is not an object is
	 * logged and yields "-1", which SyncTask retries.
	 */
	private String parseSyncResponse(Context context, String response) {
		String tempCode = "-1";

		try {
			JsonObject json = new JsonParser().parse(response).getAsJsonObject();
			JsonElement tempCodeJE = json.get("code");
			
			JsonElement timeStampJsonElement = json.get("unixTimeStamp");
			if (timeStampJsonElement != null) {
				long unixTime = timeStampJsonElement.getAsLong();
				updateServerTime(unixTime);
			}
			JsonElement timeZoneJsonElement = json.get("zoneTime");
			if (timeZoneJsonElement != null) {
				setServerTimeZone(timeZoneJsonElement.getAsString());
			}

			if (tempCodeJE.isJsonPrimitive() && "0000".equals(tempCodeJE.getAsJsonPrimitive().getAsString())) {
				JsonObject paramJSONObject = (JsonObject) json.get("paramValueMap");
				// The version is added before saving so the stored map records which app version
				// fetched it.
				paramJSONObject.addProperty(OnlineConfigManager.currentVersionKey, AppVersionProvider.getInstance().getVersion(context));

				String paramResult = paramJSONObject.toString();

				// Saved before caching so preferences and memory hold the same JSON.
				saveToPrefs(context, OnlineConfigManager.jsonCacheKey, paramResult);

				//将json中key-value提取出来保存到ConcurrentHashMap中
				cacheParams(paramResult);
				tempCode = "0000";
			}
		} catch (Exception e) {
			UserAppHelper.LogD(logTag, "同步程序异常，返回数据解析异常:" + e);
		}
		return tempCode;
	}

	/**
	 * Empty or "{}" input leaves existing entries unchanged, and unparsable input clears the map.
	 * Otherwise primitives become their string form, objects and arrays their JSON text, and
	 * retainAll drops keys missing from the JSON. Example: {"a":1,"b":{"c":2}} over a cache
	 * holding a and z gives a="1", b="{\"c\":2}", and z removed.
	 */
	private void cacheParams(String json) {
		// Reads the static instance directly, so callers go through getInstance first.
		if (instance.paramCache == null) {
			instance.paramCache = new ConcurrentHashMap<>();
		}
		if (TextUtils.isEmpty(json) || "{}".equals(json)) {
			return;
		}
		try {
			JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
			for (String key : jsonObject.keySet()) {
				String value = "";
				JsonElement element = jsonObject.get(key);

				if (element != null && element.isJsonPrimitive()) {
					value = element.getAsString();
				} else if (element != null) {
					value = element.toString();
				}
				if (value != null && key != null) {
					getInstance().paramCache.put(key, value);
				}
			}
			getInstance().paramCache.keySet().retainAll(jsonObject.keySet());

		} catch (Exception e) {
			getInstance().paramCache.clear();
		}
	}

	/**
	 * shutdown lets a running task finish but starts no new runs.
	 */
	private void shutdownScheduler(ScheduledExecutorService executorService) {
		if (executorService != null) {
			executorService.shutdown();
		}
	}

	private void saveToPrefs(Context context, String key, String data) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, data);
		// apply writes in the background, so the stored JSON may lag the in-memory cache briefly.
		editor.apply();
	}
	

	public boolean isNewUser() {
		return LaunchCounter.getInstance().getLaunchCount(UserAppHelper.curApp()) < 2;
	}
	
	/**
	 * One sync attempt per run, using the context, queue and map it was built with. runCount
	 * counts consecutive failures within this executor; a success or the retry limit resets it and
	 * replaces the executor through restartSync, which builds a new task with its own count.
	 */
	class SyncTask extends TimerTask {
		private int runCount = 0;
		private Context context;
		private RequestQueue queue;
		private Map<String, Object> params;
		private ScheduledExecutorService scheduler;

		public SyncTask(ScheduledExecutorService executorService, Context context, RequestQueue queue, Map<String, Object> params) {
			this.context = context;
			this.scheduler = executorService;
			this.queue = queue;
			this.params = params;
		}

		@Override
		public void run() {
			// 循环调用的时候，设置为忙碌状态
			markSyncing();

			try {
				// The start event is sent only on the first attempt of a burst.
				if (runCount == 0) {
					reportSyncStart();
				}
				String response = fetchRemoteConfig(context, queue, params);
				String tempCode = parseSyncResponse(context, response);
				if ("0000".equals(tempCode)) {
					// The count sent is the number of failures before this success.
					reportSyncSuccess(runCount);
					PerformanceConfig.markEnd(PerformanceConfig.ONLINE_CONFIG_KEY);
					UserAppHelper.LogD(logTag, "同步成功" + "," + syncIntervalMs / 1000 / 60 + "分钟后再次同步" +",数据=" + response);
					runCount = 0;

					UserAppHelper.getInstance().notifyComplateLauncherTask(updateTaskName , false);

					// Replaces this executor; the running task finishes, and the next sync comes
					// 30 minutes later.
					restartSync(scheduler, context, queue, params, syncIntervalMs, retryIntervalMs);

					markParamsReady();
				} else {
					onParseEmpty();
				}
			} catch (InterruptedException e) {
				onSyncError(e);
				// Restores the interrupt flag after handling the error.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				onSyncError(e);
			} catch (TimeoutException e) {
				onSyncError(e);
			} catch (Exception e) {
				UserAppHelper.LogD(logTag, "同步程序异常，err:" + e);
				onSyncError(e);
			} finally {
				// Cleared whatever the outcome, so startSyncIfIdle can run again.
				clearSyncing();
			}
		}

		private void onParseEmpty() {
			UserAppHelper.LogD(logTag, "json解析数据为空，准备重试");
			scheduleRetry();
		}

		private void onSyncError(Exception e) {
			if (e != null) {
				UserAppHelper.LogD(logTag, "同步失败，err:" + e.getMessage());
			}
			// Re-reads the base URL so the next attempt uses whatever AssetConfigReader now
			// returns.
			baseUrl = AssetConfigReader.getInstance().getBaseUrl("remotecfg");
			scheduleRetry();
		}

		/**
		 * Below the limit nothing is rescheduled here; the fixed-delay executor runs again 5
		 * seconds later. When runCount reaches 10 it reports failure and starts an executor whose
		 * first run is 30 minutes away.
		 */
		private void scheduleRetry() {
			runCount++;
			UserAppHelper.LogD(logTag, "同步失败，重试" + "runCount:" + runCount + "--当前时间:" + System.currentTimeMillis());
			if (runCount >= maxRetryCount) {
				UserAppHelper.LogD(logTag, "同步失败，重复" + runCount + "次，然后间隔" + syncIntervalMs + "毫秒在开始同步");
				reportSyncFailed();
				runCount = 0;
				restartSync(scheduler, context, queue, params, syncIntervalMs, retryIntervalMs);
			}
		}
	}

	/**
	 * Loads lazily from preferences, defaulting to 0.
	 */
	private long getServerTime() {
		if (serverTimeMs == null) {
			Long serverTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0L);
			serverTimeMs = serverTime;
		}
		return serverTimeMs;
	}

	private long getDynamicServerTime() {
		if (serverTimeBase == null) {
			Long serverTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0L);
			serverTimeBase = serverTime;
		}
		return serverTimeBase;
	}

	/**
	 * Time and base are stored together so getCurrentServerTime can measure elapsed time from the
	 * same moment.
	 */
	private void updateServerTime(long unixTime) {
		serverTimeMs = unixTime;
		serverTimeBase = SystemClock.elapsedRealtime();
		SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", unixTime);
		SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", serverTimeBase);
	}

	private void resetServerTime() {
		serverTimeBase = serverTimeMs = 0L;
		SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0L);
		SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0L);
	}

	/**
	 * Adds the time elapsed since the last reply to the stored timestamp: stored 1,000,000, base
	 * 5,000 and elapsedRealtime 65,000 give 1,060,000. Returns 0 when no time is known.
	 * elapsedRealtime restarts at boot, so a base above the current reading comes from an earlier
	 * boot and both values are wiped.
	 */
	public long getCurrentServerTime() {
		long serverTime = getServerTime();
		if (serverTime == 0) {
			return 0;
		}

		long currentSystemTime = SystemClock.elapsedRealtime();
		long serverTimeBase = getDynamicServerTime();
		if (serverTimeBase == 0 || serverTimeBase > currentSystemTime) {
			//判断此次从缓存中取的服务器时间同上次存储的时间是否在正常状态，若不在，则抹除
			resetServerTime();
			return 0;
		}

		return serverTime + currentSystemTime - serverTimeBase;
	}

	/**
	 * Each report method does nothing unless the remote flag is on, then sends a local map event
	 * and a third-party flag event.
	 */
	private void reportSyncStart() {
		if (!isSyncReportEnabled()) {
			return;
		}
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("name", "start");
		EventStatistic.trackEventMap("DBTOnlineConfig2", valueMap, EventStatistic.TARGET_LOCAL);
		EventStatistic.trackEventFlags("DBTOnlineConfigStart2", EventStatistic.TARGET_THIRD_PARTY);
	}

	private void reportSyncFailed() {
		if (!isSyncReportEnabled()) {
			return;
		}
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("result", "failed");
		EventStatistic.trackEventMap("DBTOnlineConfig2", valueMap, EventStatistic.TARGET_LOCAL);
		EventStatistic.trackEventFlags("DBTOnlineConfigFailed2", EventStatistic.TARGET_THIRD_PARTY);
	}

	private void reportSyncSuccess(int count) {
		if (!isSyncReportEnabled()) {
			return;
		}
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("result", "success");
		valueMap.put("count", count);
		EventStatistic.trackEventMap("DBTOnlineConfig2", valueMap, EventStatistic.TARGET_LOCAL);
		EventStatistic.trackEventFlags("DBTOnlineConfigSuccess2", EventStatistic.TARGET_THIRD_PARTY);
	}

	/**
	 * Fills _dev_id when it is empty and privacy now allows collection, returning true only when a
	 * non-empty id was stored. SyncTask holds this same map object, so the next request includes
	 * the id.
	 */
	public boolean ensureDeviceId() {
		if (commonParams != null && TextUtils.isEmpty((String) commonParams.get("_dev_id"))) {
			LogUtil.debug(logTag, "当前设备ID为空，即将拉取新设备id");

			String deviceId = "";
			if (PrivacyHelper.allowCollectUserInfo2()) {
				deviceId = UserAppHelper.getDeviceId(false);
			}
			LogUtil.debug(logTag, "拉取到新的设备ID为 == " + deviceId);
			if (!TextUtils.isEmpty(deviceId)) {
				commonParams.put("_dev_id", deviceId);
				LogUtil.debug(logTag, "新的设备ID设置成功");
				return true;
			}
		}
		return false;
	}

	/**
	 * 如果当前没有网络请求，则启动请求，启动则返回true，否则为false
	 */
	public boolean startSyncIfIdle() {
		// Restarts at once with the stored context, queue and commonParams, so initWithParams must
		// have run.
		if (!syncing) {
			restartSync(scheduler, appContext, requestQueue, commonParams, 0, retryIntervalMs);
			return true;
		}
		return false;
	}
}
