/*
 * Sends ad events as JSON to the statistics layer under one fixed event name. reportEventSever
 * checks an online switch once and then enriches the caller's map: it adds A/B test fields looked
 * up by rotaId in DAUAdzManager's adzMap and stamps upVer before serialising with Gson.
 * reportEventSeverRealTime does the same and then flushes pending events. A tab-indenting JSON
 * formatter is also kept here.
 */
package ads.dau.manager;

import ads.debug.AdsDebugHelper;

import com.common.common.BaseActivityHelper;
import com.common.common.statistic.GameInfoHolder;
import com.common.common.statistic.StatisticAttrs;
import com.common.common.utils.NumberParser;
import com.google.gson.Gson;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;

public class AdsEventReporter {

	private final static String EVENT_NAME = "ads_up_event";
	private final static String EVENT_TYPE = "ADS";
	private final static String UP_VER = "4.0";
	private final static String UP_VER_KEY = "upVer";

	private static volatile AdsEventReporter instance;

	/**
	 * Double-checked locking on the volatile field creates exactly one instance.
	 */
	public static AdsEventReporter getInstance() {
		if (instance == null) {
			synchronized (AdsEventReporter.class) {
				if (instance == null) {
					instance = new AdsEventReporter();
				}
			}
		}
		return instance;
	}

	private String getLevelStr(int intLevel) {
		// Returns intLevel tab characters, or an empty string for 0 or less.
		StringBuilder levelStr = new StringBuilder();
		for (int levelI = 0; levelI < intLevel; levelI++) {
			levelStr.append("\t");
		}
		return levelStr.toString();
	}

	// Pretty-prints a JSON string, indenting nested objects and arrays with tabs.
	private String responseFormat(String str) {
		StringBuilder returnStr = new StringBuilder();
		int level = 0;
		for (int i = 0; i < str.length(); i++) {
			char word = str.charAt(i);
			// Indentation is added lazily when the previous character was a newline. For example,
			// {"a":1} becomes "{", newline, tab, "a":1, newline, "}".
			if (level > 0 && '\n' == returnStr.charAt(returnStr.length() - 1)) {
				returnStr.append(getLevelStr(level));
			}
			switch (word) {
			case '{':
			case '[':
				returnStr.append(word + "\n");
				level++;
				break;
			case ',':
				returnStr.append(word + "\n");
				break;
			case '}':
			case ']':
				returnStr.append("\n");
				level--;
				returnStr.append(getLevelStr(level));
				returnStr.append(word);
				break;
			default:
				returnStr.append(word);
				break;
			}
		}
		return returnStr.toString();
	}

	public HashMap<String, Object> getGameParam() {
		return GameInfoHolder.getInstance().getGameParams();
	}

	/**
	 * -1 means the switch has not been read yet. The value is read once and cached for the life of
	 * the process. Events go out only when it parses to 0, and any other value turns reporting
	 * off.
	 */
	private static int ads_up_newevent = -1;

	public void reportEventSever(HashMap<String, Object> param) {
		if(ads_up_newevent==-1){
			ads_up_newevent = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("ads_up_newevent", 0));
		}
		if(ads_up_newevent!=0) {
			return;
		}
		// The caller's map is modified in place, and the same object is returned.
		param = addABTestParamMap(param);
		param.put(UP_VER_KEY, UP_VER);
		String json = new Gson().toJson(param);
		if(AdsDebugHelper.isOpenAdsTest) {
			AdsDebugHelper.LogD(" ads reportEventSever: "+json);
		}
		StatisticAttrs.reportEvent(EVENT_NAME, json);
	}

	public void reportEventSeverRealTime(HashMap<String, Object> param) {
		reportEventSever(param);
		StatisticAttrs.flushEvents();
		AdsDebugHelper.LogD(" ads reportEventSever flushEvents.");
	}

	private HashMap<String, Object> addABTestParamMap(HashMap<String, Object> eventMap) {
		int rotaId = NumberParser.parseInt(eventMap.get("rotaId"));
		// When rotaId parses to 0, or has no entry in adzMap, the map is left without rotaTest and
		// groupTest.
		if (0 != rotaId) {
			if (DAUAdzManager.getInstance().adzMap.containsKey(rotaId)) {
				AdzTag rot = DAUAdzManager.getInstance().adzMap.get(rotaId);
				if (null != rot) {
					eventMap.put("rotaTest", rot.getRotaTest());
					eventMap.put("groupTest", rot.getGroupTest());
				}
			}
		}
		return eventMap;
	}
}
