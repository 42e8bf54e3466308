/*
 * Reports the lifecycle of network requests (start, success and fail) as "req_statistic_info"
 * events to the local target through EventStatistic.trackEventMap. Remote-config requests also
 * produce config_net_status_* events for the third-party target. All failure variants pass through
 * reportFail with a typed error string. The biz-id whitelist and the sampling decision are each
 * computed once from online config and cached for the life of the process, in the single shared
 * instance.
 */
package com.common.common.statistic;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RequestStatisticHelper {

    static String TAG = "RequestStatisticHelper";
    public static final String BIZ_USER_LOGIN = "userlogin";
    public static final String BIZ_ADS_BIDDING = "adsbidding";
    public static final String BIZ_ADS_API = "adsapi";
    public static final String BIZ_REMOTE_CFG = "remotecfg";
    public static final String BIZ_PAY = "pay";
    public static final String BIZ_ADS_CFG = "adscfg";

    public static final String STATUS_START = "start";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";
    public static final String ERROR_TIMEOUT = "timeout";

    public static final String DEFAULT_ERROR_TYPE = "default";
    public static final String STATUS_CODE_PREFIX = "status_code_";

    private ConcurrentHashMap<String, RequestInfo> recordMap = new ConcurrentHashMap<>();
    /**
     * Stays null until shouldStatistic first runs, then holds the cached sampling decision.
     */
    private Boolean statisticFilter;
    /**
     * Reporting percentage used as the fallback when the "net_status_statistic_filter" config
     * gives no usable value.
     */
    public static final int DEFAULT_RATIO = 20;

    /**
     * Static and filled lazily by getBizIdWhiteList, so the first fetch of config is the one kept.
     */
    private static List<String> bizIdWhiteList;


    private RequestStatisticHelper(){

    }

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final RequestStatisticHelper INSTANCE = new RequestStatisticHelper();

    public static RequestStatisticHelper getInstance(){
        return INSTANCE;
    }

    private void reportRequestStatus(String host, String bizId, String errorType, String errorMsg, String uuid, String status, int dueTime){
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", truncate(host));
        params.put("bizid", bizId);
        params.put("uuid", uuid);
        params.put("request_status", status);
        // Start events carry no duration. Fail events also add errortype and a truncated errormsg.
        // Example: a fail with dueTime 350 gives {host, bizid, uuid, request_status: "fail",
        // _duration_ms: 350, errortype, errormsg}.
        if(!STATUS_START.equals(status)){
            params.put("_duration_ms", dueTime);
        }
        if(STATUS_FAIL.equals(status)){
            params.put("errortype", errorType);
            params.put("errormsg", truncate(errorMsg));
        }
        // Sent only to TARGET_LOCAL, so no att flag is needed, but EventFilterManager can still
        // drop it.
        EventStatistic.trackEventMap("req_statistic_info", params, EventStatistic.TARGET_LOCAL);
    }

    /**
     * 获取字符串的前200位
     * @param source
     * @return
     */
    private String truncate(String source){
        if(source == null){
            return null;
        } else {
            // Strings longer than 200 characters keep their first 200; for example a 250-character
            // host becomes 200 characters, and shorter ones are unchanged.
            return source.substring(0, Math.min(source.length(), 200));
        }
    }

    /**
     * @param uuid 请求标记
     * 上报请求成功的结果
     */
    public void reportSuccess(String host, String bizId, String uuid, int dueTime){
        // The success row needs host, bizId and uuid to be non-empty; the remote-config event
        // below does not depend on this check.
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(uuid)){
            reportRequestStatus(host, bizId, "", "", uuid, STATUS_SUCCESS, dueTime);
        }
        //只统计远程配置
        if(BIZ_REMOTE_CFG.equals(bizId)){
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            EventStatistic.trackEventMap("config_net_status_success", params, EventStatistic.TARGET_THIRD_PARTY);
        }
    }

    /**
     * @param errorType 错误类型
     * @param errorMsg  错误信息
     * @param uuid 请求标记
     * 上报请求失败的结果
     */
    public void reportFail(String host, String bizId, String errorType, String errorMsg, String uuid, int dueTime){
        // This check covers errorType and errorMsg but not uuid, so a failure can be recorded with
        // an empty or null uuid.
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorMsg)){
            reportRequestStatus(host, bizId, errorType, errorMsg, uuid, STATUS_FAIL, dueTime);
        }
        //只统计远程配置
        if(BIZ_REMOTE_CFG.equals(bizId)){
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            EventStatistic.trackEventMap("config_net_status_fail", params, EventStatistic.TARGET_THIRD_PARTY);
        }
    }

    /**
     * @param uuid 请求标记
     * 上报请求类型未知的错误
     */
    public void reportFailDefaultType(String host, String bizId, String errorMsg, String uuid, int dueTime){
        reportFail(host, bizId, DEFAULT_ERROR_TYPE, errorMsg, uuid, dueTime);
    }

    /**
     * @param uuid 请求标记
     * 上报状态码错误
     */
    public void reportStatusCodeFail(String host, String bizId, String statusCode, String errmsg, String uuid, int dueTime){
        // Example: statusCode "404" gives errorType "status_code_404".
        reportFail(host, bizId, STATUS_CODE_PREFIX+statusCode, errmsg, uuid, dueTime);
    }

    /**
     * 上报请求超时时 调用
     */
    public void reportTimeout(String host, String bizId, String uuid, int dueTime){
        // Timeouts always use the fixed message "request timeout".
        reportFail(host, bizId, ERROR_TIMEOUT, "request timeout", uuid, dueTime);
    }

    public List<String> getBizIdWhiteList(){
        if(bizIdWhiteList == null){
            // Comma-separated bizIds come from online config. When the value is empty it falls
            // back to "remotecfg". Example: "pay,adscfg" gives [pay, adscfg]; entries are not
            // trimmed, so "pay, adscfg" gives " adscfg".
            String statisticBizId = BaseActivityHelper.getOnlineConfigParams("net_status_biz_filter");
            if(TextUtils.isEmpty(statisticBizId)){
                statisticBizId = BIZ_REMOTE_CFG;
            }
            LogUtil.d(TAG, "Current Fetch statisticBizId = " + statisticBizId);
            if(TextUtils.isEmpty(statisticBizId)){
                bizIdWhiteList =  new ArrayList<>();
            } else {
                String[] bizIdArr = statisticBizId.split(",");
                // Copied into an ArrayList so the cached list is resizable, unlike the fixed-size
                // view from Arrays.asList.
                bizIdWhiteList = new ArrayList<>(Arrays.asList(bizIdArr));
            }
            // The joined list is built only for debug logging.
            if(LogUtil.isDebug()){
                StringBuilder sb = new StringBuilder();
                for(String bizId : bizIdWhiteList){
                    sb.append(bizId);
                    sb.append(", ");
                }
                LogUtil.d(TAG, "Current Fetch bizIdWhiteList = " + sb.toString());
            }
        }
        return bizIdWhiteList;

    }



    /**
     * 请求开始
     */
    public void reportStart(String host, String bizId, String uuid){
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(uuid)){
            // dueTime 0 is passed in, but reportRequestStatus leaves the duration out for start
            // events.
            reportRequestStatus(host, bizId, "", "", uuid, STATUS_START, 0);
        }
        //只统计远程配置
        if(BIZ_REMOTE_CFG.equals(bizId)){
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            EventStatistic.trackEventMap("config_net_status_start", params, EventStatistic.TARGET_THIRD_PARTY);
        }
    }

    public boolean shouldStatistic(){
        if(statisticFilter == null){
            // The user's ratio is compared with the configured percentage. 0 turns sampling off
            // for everyone. With the default of 20, a user ratio of 15 gives true and 35 gives
            // false.
            int mRatio = EventFilterManager.getInstance().getUserRatio();
            String statsFilterRatio = BaseActivityHelper.getOnlineConfigParams("net_status_statistic_filter"); //值为上报的比例
            int statisticRatio = NumberParser.toInt(statsFilterRatio,DEFAULT_RATIO);
            LogUtil.log("statisticRatio,mRatio:"+mRatio+",statisticRatio:"+statisticRatio);
            if(statisticRatio == 0){
                statisticFilter = false;
            }else if(mRatio > statisticRatio){
                statisticFilter = false;
            }else{
                statisticFilter = true;
            }
            if(statisticFilter){
                LogUtil.d(TAG, "statisticFilter = TRUE");
            } else {
                LogUtil.d(TAG, "statisticFilter = FALSE");
            }
        }

        // Returned from the cached Boolean, which is set on every branch above and so is never
        // null here.
        return statisticFilter;
    }

    /**
     * Plain holder for one request's bizId, status and errorType, with a getter and setter for
     * each.
     */
    @Deprecated
    public static class RequestInfo {
        private String bizId;
        private String status;
        private String errorType;

        public RequestInfo(String status, String bizId, String type) {
            this.status = status;
            this.errorType = type;
            this.bizId = bizId;
        }

        public String getErrorType() {
            return errorType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setErrorType(String type) {
            this.errorType = type;
        }

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }
    }
}
