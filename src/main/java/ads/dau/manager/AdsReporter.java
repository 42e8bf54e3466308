/*
 * Builds ad report query strings and sends them in the background. setReportParams collects app,
 * device and channel fields into one cached prefix. getParam appends per-ad fields from a map, A/B
 * test values and a fresh uuid to that prefix. reportSever signs the string and sends it on a
 * thread pool, either to an address from AssetConfigReader or to the built-in fallback.
 * setReportParams must run before getParam, or the prefix is empty.
 */
package ads.dau.manager;

import app.router.ServiceRouter;

import ads.debug.AdsDebugHelper;
import ads.debug.Base64Util;
import ads.debug.PlatformInfo;
import ads.debug.UrlEncodeHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.net.NetworkHelper;
import com.common.common.statistic.GameInfoHolder;
import com.common.common.utils.AdvertisingIdHelper;
import com.common.common.utils.AppVersionProvider;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.InstallInfoHelper;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.NumberParser;
import com.common.newstatistic.SystemInformation;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdsReporter {
	
	/**
	 * Kept Base64-encoded and decoded only on the fallback send path. The constants below give the
	 * fallback ip and port.
	 */
	public final static String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
	public final static String Reprot_Server_Ip = "203.0.113.10";
	public final static int Reprot_Server_Port = 7001;
	public final static double JH_VER = 7.21;

	/**
	 * These are evaluated once when the class initialises, so whatever the router returns at that
	 * moment stays fixed.
	 */
	public static final String PLATFORM_SDK_VERSION = ServiceRouter.getInstance().getSingleRoute(PlatformInfo.class)
			.getPlatformVersion();
	public static final String PLATFORM_SDK_MESSAGE = ServiceRouter.getInstance().getSingleRoute(PlatformInfo.class)
			.getPlatformMessage();

	static volatile AdsReporter instance;
	private static String UP_VER = "3.0";
	/**
	 * -1 means the online switch has not been read yet, and it is cached after the first read.
	 * Unlike AdsEventReporter's switch, here 0 disables sending and any other value enables it.
	 */
	private static int ads_up_advclient = -1;
	private int mShowMoreDate = 0;
	public static AdsReporter getInstance() {
		if (instance == null) {
			synchronized (AdsReporter.class) {
				if (instance == null) {
					instance = new AdsReporter();
				}
			}
		}
		return instance;
	}

	private AdsReporter() {

	}
	
	public String getGameParam(){
		HashMap<String, Object> mHashParam = GameInfoHolder.getInstance().getGameParams();
		String gameName = (String)mHashParam.get("game_name");
		// Missing or empty names become "". mode_level goes through String.valueOf first, so a
		// missing value yields "null" rather than an empty string. For example: "&modeLevel=null".
		gameName = TextUtils.isEmpty(gameName)? "": gameName;
		String modeName = (String)mHashParam.get("mode_name");
		modeName = TextUtils.isEmpty(modeName)? "": modeName;
		String modeLevel = String.valueOf(mHashParam.get("mode_level"));
		modeLevel = TextUtils.isEmpty(modeLevel)? "": modeLevel;
		return "&gameName=" + gameName
				+"&modeName=" + modeName
				+"&modeLevel=" + modeLevel;
	}

	public String getParam(HashMap<String, Object> mHashParam){
		AdzTag tag = null;
		String rotaTest = "";
		String groupTest = "";
		int rotaId = NumberParser.parseInt(mHashParam.get("rotaId"));
		if(DAUAdzManager.getInstance().adzMap.containsKey(rotaId)) {
			tag = DAUAdzManager.getInstance().adzMap.get(rotaId);
			if (null != tag) {
				rotaTest = tag.getRotaTest();
				AdsDebugHelper.LogE("setReportParams  rotaTest : " + rotaTest);
				groupTest = tag.getGroupTest();
				AdsDebugHelper.LogE("setReportParams  groupTest : " + groupTest);
			}
		}
		// The prefix from setReportParams ends with "devType=1" and no trailing '&', so each field
		// added here starts with '&'. Plain concatenation turns missing keys into "null". Only the
		// last five fields default to "" through NumberParser.getString. rotaTest and groupTest
		// stay empty when rotaId has no entry in adzMap.
		String param = AdsReporter.getInstance().getReportParams()
				+"&adzType="+mHashParam.get("adzType")			
				+"&platformId="+mHashParam.get("platformId")				
				+"&adzId="+mHashParam.get("adzId")					
				+"&setId="+mHashParam.get("setId")					
				+"&flowGroupId="+mHashParam.get("flowGroupId")		
				+"&rotaId="+mHashParam.get("rotaId")				
				+"&adzReserved="+mHashParam.get("adzReserved")		
				+"&setReserved="+mHashParam.get("setReserved")		
				+"&flowGroupReserved="+mHashParam.get("flowGroupReserved")
				+"&rotaReserved="+mHashParam.get("rotaReserved")
				+"&rotaTest="+rotaTest
				+"&groupTest="+groupTest
				+"&uuid="+ UUID.randomUUID().toString()
				+"&sdkVer="+ NumberParser.getString(mHashParam.get("sdkVer"), "")
				+"&platformSdkVer="+ NumberParser.getString(mHashParam.get("platformSdkVer"), "")
				+"&device_memory_size="+ NumberParser.getString(mHashParam.get("device_memory_size"), "")
				+"&day_of_week="+ NumberParser.getString(mHashParam.get("day_of_week"), "")
				+"&life_first="+ NumberParser.getString(mHashParam.get("life_first"), "");							
		return param;
	
	}
	
	ExecutorService executor = Executors.newCachedThreadPool();

	private String reportParams = "";
	
	public  String getReportParams(){
		return reportParams;
	}
	
	public void reportSever(final String params){
		// The pool is rebuilt here if it was ever null, so sending does not depend on the field
		// initialiser.
		if(executor==null) {
			executor = Executors.newCachedThreadPool();
		}
		if(ads_up_advclient==-1){
			ads_up_advclient = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("ads_up_dbtclient", 0));
		}
		if(ads_up_advclient==0){
			return;
		}
		executor.execute(new Runnable(){
			@Override
			public void run() {
				try{
					// The signature covers params only, and is computed before "&sign=" is
					// appended; it is lower-cased.
					String mSign = CryptoUtil.digest(params);
					String ps = params+"&sign="+mSign.toLowerCase();
					String reportUrl = AssetConfigReader.getInstance().getServerUrl("adsup");
					String reportIp = AssetConfigReader.getInstance().getServerIp("adsup");
					// Both a url and an ip must be configured. If either is missing, the built-in
					// fallback is used.
					if(!(TextUtils.isEmpty(reportUrl) || TextUtils.isEmpty(reportIp))){										
											
						// Removing the scheme first keeps its colon out of the host:port split
						// below.
						reportUrl = reportUrl.replace("https://", "");
						reportUrl = reportUrl.replace("http://", "");
						// both addresses may carry a port as host:port; the url's port wins
						String[] strings = reportUrl.split(":");
						String port = "";
						// Only an exact host:port pair is split. For example, "host:8080" gives
						// host "host" and port "8080", while any other shape keeps the whole
						// string as host and no port.
						if(strings!=null && strings.length==2){
							reportUrl = strings[0];
							port = strings[1];
						}					

						if(reportIp.contains(":")){
							strings = reportIp.split(":");
							if(strings!=null && strings.length ==2){
								reportIp = strings[0];
								// The ip's port is used only when the url supplied none. For
								// example, a url "host" with an ip "ip:9000" gives port 9000.
								if(TextUtils.isEmpty(port)){
									port = strings[1];
								}
							}
						}
						if(TextUtils.isEmpty(port)){
							// With no port from either source, the configured host is paired with
							// the built-in ip and port rather than reportIp.
							NetworkHelper.send(ps, reportUrl, Reprot_Server_Ip, Reprot_Server_Port);
						}else{
							// A non-numeric port throws here. The catch below then drops this
							// report.
							NetworkHelper.send(ps, reportUrl, reportIp, Integer.parseInt(port));
						}
					}else{
						NetworkHelper.send(ps, Base64Util.getBase64Decode(Reprot_Server_Domain), Reprot_Server_Ip, Reprot_Server_Port);
					}
				}catch (Exception e) {
					// Any failure is only printed; the report is lost and not retried.
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	public void setReportParams(Context context){
		// A HashMap is used, so the order of pairs in reportParams follows hash iteration, not
		// insertion order. A key put more than once appears once, with its last value.
		Map<String, String> params = new HashMap<String, String>();

		params.put("appId", DAUAdzManager.getInstance().appId);
		params.put("appVer", AppVersionProvider.getInstance().getVersionName(context));
		params.put("osVer", Build.VERSION.RELEASE);
		params.put("pkg", CommonUtil.getAppPkgName(context));
		params.put("tchnl", ChannelFlagHelper.getInstance().getTChannel());
		
		String insVer = InstallInfoHelper.getInstance().getInstallVersion(context);
		params.put("insver", insVer);
		
		String deviceId = DeviceInfoHelper.getDeviceId(false);
		params.put("deviceId", deviceId);				
		if(DeviceInfoHelper.isRooted()){
			params.put("isbroken", String.valueOf(1));
		}else{
			params.put("isbroken", String.valueOf(0));
		}
		
		params.put("aid", DeviceInfoHelper.getAndroidId());			
		
		// The model, manufacturer, device model and time zone are URL-encoded. Every other value goes into the query as-is.
		params.put("model", UrlEncodeHelper.toURLEncoded(DeviceInfoHelper.getModel()));
		params.put("imei", DeviceInfoHelper.getImei());	
		params.put("imsi", DeviceInfoHelper.getImsi());		
		params.put("mac", DeviceInfoHelper.getMac(context));		
		params.put("upVer",UP_VER);
		
		// The test-group suffix from DAUAdzManager is appended directly to the channel value.
		params.put("chnl", ChannelFlagHelper.getInstance().getChannel()+DAUAdzManager.getInstance().chanl_TestAB);
		
		params.put("afId", ChannelHelper.getAfId(context));		
		params.put("media", ChannelHelper.getMedia(context));		
		params.put("camp", ChannelHelper.getCampaign(context));
		params.put("siteId", ChannelHelper.getSiteId(context));
		
		params.put("gaid", AdvertisingIdHelper.getInstance().getGaid());

		params.put("instDay", String.valueOf(LaunchCounter.getInstance().getInstallDays(context)));
		// The user id comes from the current app's record when running as an SDK, and from the
		// shared ChannelHelper otherwise.
		if(AppType.SDK.equals(UserAppHelper.getAppType())){
			params.put("dbtid", ChannelHelper.getUserIdForApp(UserAppHelper.curApp()));
		}else{
			params.put("dbtid", ChannelHelper.getInstance().getUserId());
		}

		params.put("chnlFlag", ChannelFlagHelper.getInstance().getChannelFlag());
		params.put("chnlCountry", ChannelFlagHelper.getInstance().getChannelCountry());
		params.put("chnlAzb", ChannelFlagHelper.getInstance().getChannelAzb());
		params.put("chnlAb", ChannelFlagHelper.getInstance().getChannelAb());

		params.put("chnl2Flag", ChannelFlagHelper.getInstance().getChannel2Flag());
		params.put("chnlFlag", ChannelFlagHelper.getInstance().getChannelFlag());
		params.put("chnlCountry", ChannelFlagHelper.getInstance().getChannelCountry());
		params.put("chnlAzb", ChannelFlagHelper.getInstance().getChannelAzb());
		params.put("chnlAb", ChannelFlagHelper.getInstance().getChannelAb());

		Map<String, Object> map = SystemInformation.getInstance(context).getSystemInfo();
		params.put("instTime", String.valueOf(InstallInfoHelper.getInstance().getInstallTime(context)));
		params.put("fstOpenTime", String.valueOf(InstallInfoHelper.getInstance().getFirstOpenTime(context)));
		params.put("brand", ((String)map.get("_brand")).toLowerCase());				
		if(DeviceInfoHelper.isTablet(context)){
			params.put("ifTablet", "1");
		}else{
			params.put("ifTablet", "0");
		}
		params.put("manuFacturer", UrlEncodeHelper.toURLEncoded((String)map.get("_mfr")));
		params.put("devModel", UrlEncodeHelper.toURLEncoded((String)map.get("_dev_model")));
		params.put("osType", "1");
		params.put("lang", DeviceInfoHelper.getLanguage(context));
		params.put("zone", UrlEncodeHelper.toURLEncoded(DeviceInfoHelper.getTimeZone(context)));					
		
		// Resetting first keeps repeated calls from accumulating pairs. Each pair is followed by
		// '&', and "devType=1" closes the string. For example, {a=1, b=2} gives
		// "a=1&b=2&devType=1", in hash order.
		reportParams = "";
		for(Map.Entry<String, String> entry: params.entrySet()){
			reportParams += (entry.getKey()+"="+entry.getValue())+"&";
		}
		reportParams+="devType=1";
		AdsDebugHelper.LogDByDebug("setReportParams  reportParams : "+reportParams);
	}
}
