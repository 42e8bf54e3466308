/*
 * Loads SDK settings from the sdk.config asset and answers constant lookups from two sources. init
 * parses that asset as JSON into a static map that getValue reads. It also tests whether
 * com.sdk.common.Constant can be loaded and falls back to ConstantTest otherwise. The
 * getAdsContantValue methods use reflection to read public static fields of the chosen class, and
 * return the caller's default when the lookup fails. init must run before getValue, and before the
 * field lookups if the Constant class is to be used.
 */
package com.sdk.common;

import androidx.annotation.Keep;

import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

/**
 * 参数常量，从assets文件夹的sdk.config中读取相关配置
 */

@Keep
public class SdkConstantReader {

    /**
     * Class that the field lookups reflect on. It starts as the test class, so lookups made before
     * init read ConstantTest, and init switches it to ConstantClass only when that class loads.
     */
    public static String ConstantclassName = "com.sdk.common.ConstantTest";
    static String ConstantClass = "com.sdk.common.Constant";
    static String ConstantClass_Test = "com.sdk.common.ConstantTest";
    private static final String TAG = "COM-ConstantReader";


    /**
     * Parsed sdk.config contents; null until init runs, and still null afterwards if the asset is
     * missing or cannot be parsed.
     */
    private static Map<String,Object> constantCacheMap;

    /**
     * Returns the value's toString, or null when the map is unloaded, the key is absent or its
     * value is null; only the unloaded case logs an error. Because Gson parses JSON numbers into
     * Double for a raw Map, a config entry of 5 comes back as "5.0".
     */
    public static String getValue(String key){
        if(constantCacheMap != null) {
            if (null != constantCacheMap.get(key)) {
                return constantCacheMap.get(key).toString();
            }
        }else{
            Logger.LogE(TAG,"配置文件出错");
        }

        return null;
    }

    public static void init(){
        // Each init call re-reads the asset and replaces the map; a failed parse leaves it null.
        constantCacheMap = paresConstantJson();

        // Class.forName only checks that the constants class exists, and any exception at all
        // selects the test class instead.
        try {
            Class.forName(ConstantClass);
            ConstantclassName = ConstantClass;
            Logger.LogD(TAG,"COMConstant加载成功");
        }catch (Exception e) {
            ConstantclassName = ConstantClass_Test;
        }
    }

    /**
     * Concatenates every line of sdk.config and parses the text with Gson into a raw Map. Any
     * failure is logged at debug level, and the method then returns null.
     */
    private static Map<String,Object> paresConstantJson(){
        InputStream assetsStream = null;
        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        Map map = null;
        try {
            String sdkConfigPath = "sdk.config";
            // Any exception from here on, including a missing asset, lands in the catch below and
            // leaves map null.
            assetsStream = UserAppHelper.curApp().getAssets().open(sdkConfigPath);
            inputReader = new InputStreamReader(assetsStream);
            reader = new BufferedReader(inputReader);
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine())!=null){
                sb.append(line);
            }
            String json = sb.toString();
            // Nested JSON objects become maps and numbers become Double; empty input makes
            // fromJson return null.
            map = new Gson().fromJson(json, Map.class);
        } catch (Exception e) {
            Logger.LogD(TAG,"配置文件解析失败, 检查是否没有配置:"+e.getMessage());
        } finally {
            // Each close has its own try, so one close that throws does not stop the other streams
            // from being closed.
            if(assetsStream != null) {
                try {
                    assetsStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }


    public final static String SDK_VERSION = "2.0.7";

    //广告方面的配置
    public static int getAdsContantValueInt(String name, int defaultInt) {
        // Field.get ignores its argument for a static field and returns an int field boxed as an
        // Integer. A missing class or field, a value of another type, or a null Integer that fails
        // to unbox all land in the catch and yield defaultInt. For example, a String field with
        // the requested name returns the default.
        try {
            Class clazz = Class.forName(ConstantclassName);
            Integer result = (Integer) clazz.getField(name).get(clazz);
            return result;
        } catch (Exception e) {
            UserAppHelper.LogD(
                    ConstantLookup.class.getName(),
                    String.format(
                            Locale.ENGLISH, "COMConstant不存在%s变量",
                            name
                    )
            );
        }

        return defaultInt;
    }

    public static boolean getAdsContantValueBool(String name, boolean defaultBool) {
        // Same lookup as the int variant: a boolean field comes back boxed, and any failure yields
        // defaultBool.
        try {
            Class clazz = Class.forName(ConstantclassName);
            Boolean result = (Boolean) clazz.getField(name).get(clazz);
            return result;
        } catch (Exception e) {
            UserAppHelper.LogD(
                    ConstantLookup.class.getName(),
                    String.format(
                            Locale.ENGLISH, "COMConstant不存在%s变量",
                            name
                    )
            );
        }

        return defaultBool;
    }

    public static String getAdsContantValueString(String name, String defaultString){
        // Unlike the numeric variants, a field that holds null is returned as null, not replaced
        // by defaultString, because no unboxing step fails.
        try {
            Class clazz = Class.forName(ConstantclassName);
            String result = (String)clazz.getField(name).get(clazz);
            return result;
        } catch (Exception e) {
            UserAppHelper.LogD(
                    ConstantLookup.class.getName(),
                    String.format(
                            Locale.ENGLISH, "COMConstant不存在%s变量",
                            name
                    )
            );
        }

        return defaultString;
    }

    //应用市场
    public static final String[] PUB_CHANNEL_APPS = new String[]{"app.aligame.cn",
            "cn.goapk.market",
            "com.baidu.appsearch",
            "com.aspire.mm",
            "com.egame",
            "com.infinit.wostore.ui",
            "com.gionee.aora.market",
            "com.android.vending",
            "com.hiapk.marketpho",
            "com.huawei.appmarket",
            "com.qiyi.video",
            "com.lenovo.leos.appstore",
            "com.letv.app.appstore",
            "com.market2345",
            "com.qihoo.appstore",
            "com.m4399.gamecenter",
            "com.meizu.store",
            "com.mumayi.market.ui",
            "cn.ninegame.gamemanager.yz",
            "com.oppo.market",
            "com.sec.android.app.samsungapps",
            "com.sogou.androidtool",
            "com.tencent.android.qqdownloader",
            "com.bbk.appstore",
            "com.wandoujia.phoenix2",
            "com.xiaomi.market",
            "com.yingyonghui.market",
            "com.joinme.maindaemon",
            "com.amazon.venezia", //amazon
            };
    /**
     * Both arrays hold 29 entries and line up by position, so the first tag belongs to the first
     * package; keep their order and length matched when editing either one.
     */
    public static final String[] PUB_CHANNEL_TAGS = new String[]{"ali",
            "anzhi",
            "baidu",
            "yidong",
            "tianyi",
            "liantong",
            "jinli",
            "google",
            "anzhuo",
            "huawei",
            "iqiyi",
            "lianxiang",
            "letv",
            "2345",
            "360",
            "4399",
            "meizu",
            "mumayi",
            "jiuyou",
            "oppo",
            "samsung",
            "sougou",
            "tencent",
            "vivo",
            "wandoujia",
            "xiaomi",
            "yingyonghui",
            "zte",
            "amazon"};
}
