/*
 * Builds the address of the server page that shows licence information. buildParams gathers app
 * identity values into a map, which Gson turns into JSON. The JSON goes through CryptoUtil.encode
 * and is appended as the ENCODE_DATA query value to the "ops" host plus urlPath, followed by
 * scVer=4. buildUrl is the only public entry point and is called from showBanhao.
 */
package com.common.banhao.url;

import android.content.Context;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BanhaoUrlBuilder {
    public static String buildUrl(Context context) {
        Map<String, String> params = buildParams(context);
        String paramsJson = new Gson().toJson(params);
        LogUtil.log(logTag, "getURL paramsJson：" + paramsJson);
        // Both the plain and the encoded JSON are logged, so the logs show the parameters before
        // and after encoding.
        paramsJson = CryptoUtil.encode(paramsJson);
        LogUtil.log(logTag, "getURL paramsJson：" + paramsJson);
        String URL = AssetConfigReader.getInstance().getServerHost("ops") + urlPath;
        URL += "?";
        URL += "ENCODE_DATA";
        URL += "=";
        URL += paramsJson;
        URL += "&scVer=4";
        LogUtil.log(logTag, "getURL URL：" + URL);
        return URL;
    }

    private static Map<String, String> buildParams(Context context) {
        Map<String, String> mapParams = new HashMap<String, String>();
        // SDK-type apps take umengId from ChannelHelper for the current application and add
        // proxy=1; other app types read it from UserAppHelper and send no proxy key.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            mapParams.put("umengId", ChannelHelper.getUmengKey(UserAppHelper.curApp()));
            mapParams.put("proxy", "1");
        } else {
            mapParams.put("umengId", UserAppHelper.getUmengAppKey());
        }

        mapParams.put("appVer", UserAppHelper.getVersionName(context));
        mapParams.put("pkg", UserAppHelper.getAppPkgName(context));
        mapParams.put("chnl", UserAppHelper.getAppChannelStatic());

        LogUtil.log(logTag, "getURLParamesBan map:" + mapParams.toString());

        return mapParams;
    }

    private final static String urlPath = "/OpsServ/getBanhao.do";//出版版号相关

    private static String logTag = "BanhaoUrlUtils";
}
