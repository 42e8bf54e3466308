/*
 * Keeps one ad slot's configuration and its candidate adapter classes, maps platform ids to those
 * classes by reading their static ADPLAT_ID constants through reflection, and reports the slot's
 * request and fill events. Each report method sends the same event twice: once as the query string
 * from getParam with "&upType=N" appended, through AdsReporter, and once as the map from
 * getHasMapParam with an "upType" entry, through AdsEventReporter. The field startRotaTime is set
 * at construction and reset by reportRotaRequestAd. reportRotaRequestAdFail and the no-argument
 * reportRotaRequestAdSuccess measure elapsed seconds from it. Subclasses must assign adapters
 * before calling init, or the id map stays empty.
 */
package ad.rotation;

import ad.platform.ApiIds;
import ad.platform.BaseAdAdapter;
import ads.dau.manager.AdsEventReporter;
import ads.dau.manager.AdsReporter;
import ads.debug.AdsDebugHelper;
import ads.debug.DeviceInfo;

import ads.dau.config.AdzConfig;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class BaseAdController {
    protected String AdType;
    protected BaseAdAdapter adapter;
    protected List<Class<?>> adapters;
    /**
     * Platform id to adapter class, filled by setClassPlatIdMap; if two classes declare the same
     * id, the class iterated later replaces the earlier one.
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId;
    protected AdzConfig config;
    private String TAG;
    private final double limitTime = 300;
    /**
     * Wall-clock time in milliseconds, stored as a double so elapsed-time arithmetic stays in
     * floating point.
     */
    protected double startRotaTime = 0;

    public BaseAdController() {
        super();
        this.TAG = "DAUBaseController";
        this.adapters = null;
        this.mAdapterPlatId = new HashMap<Integer, Class<?>>();
        this.startRotaTime = ((double) (System.currentTimeMillis()));
    }

    /**
     * Builds the event-reporter form of the slot parameters; with no config it returns an empty
     * but non-null map, so callers can still add upType and timing entries.
     */
    private HashMap<String, Object> getHasMapParam(int platformId) {
        HashMap paramMap = new HashMap();
        if(this.config != null) {
            paramMap.put("adzType", this.config.adzType);
            paramMap.put("platformId", platformId);
            paramMap.put("adzId", this.config.adzId);
            paramMap.put("setId", this.config.setId);
            paramMap.put("flowGroupId", this.config.flowGroupId);
            paramMap.put("rotaId", this.config.rotaId);
            paramMap.put("adzReserved", this.config.adzReserved);
            paramMap.put("setReserved", this.config.setReserved);
            paramMap.put("flowGroupReserved", this.config.flowGroupReserved);
            paramMap.put("rotaReserved", this.config.rotaReserved);
            paramMap.put("sdkVer", 7.21);
            String platVer = AdsReporter.PLATFORM_SDK_VERSION;
            // The platform SDK version is sent only when it is set and not the placeholder "0.0".
            if(!TextUtils.isEmpty(platVer) && !("0.0".equals(platVer))) {
                paramMap.put("platformSdkVer", platVer);
            }

            paramMap.put("device_memory_size", DeviceInfo.getDevMemory());
            paramMap.put("day_of_week", DeviceInfo.getDayOfWeek());
            paramMap.put("life_first", DeviceInfo.isNewUser());
        }

        return paramMap;
    }

    /**
     * Builds the query-string form from the same keys as getHasMapParam; the two lists must be
     * changed together. With no config it returns "", so reports become bare suffixes such as
     * "&upType=6".
     */
    private String getParam(int platformId) {
        if(this.config == null) {
            return "";
        }

        HashMap paramMap = new HashMap();
        paramMap.put("adzType", this.config.adzType);
        paramMap.put("platformId", platformId);
        paramMap.put("adzId", this.config.adzId);
        paramMap.put("setId", this.config.setId);
        paramMap.put("flowGroupId", this.config.flowGroupId);
        paramMap.put("rotaId", this.config.rotaId);
        paramMap.put("adzReserved", this.config.adzReserved);
        paramMap.put("setReserved", this.config.setReserved);
        paramMap.put("flowGroupReserved", this.config.flowGroupReserved);
        paramMap.put("rotaReserved", this.config.rotaReserved);
        paramMap.put("sdkVer", 7.21);
        String platVer = AdsReporter.PLATFORM_SDK_VERSION;
        if(!TextUtils.isEmpty(platVer) && !("0.0".equals(platVer))) {
            paramMap.put("platformSdkVer", platVer);
        }

        paramMap.put("device_memory_size", DeviceInfo.getDevMemory());
        paramMap.put("day_of_week", DeviceInfo.getDayOfWeek());
        paramMap.put("life_first", DeviceInfo.isNewUser());
        return AdsReporter.getInstance().getParam(paramMap);
    }

    private void log(String message) {
        AdsDebugHelper.LogDByDebug((this.TAG + "-" + this.AdType + "-") + message);
    }

    /**
     * Writes upType into the caller's map, so the map passed in is modified before it is sent.
     */
    private void reportEventSever(HashMap<String, Object> params, int upType) {
        params.put("upType", upType);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    // Maps every ADPLAT_ID* constant declared by an adapter class to that class
    private void setClassPlatIdMap() {
        if(this.adapters == null) {
            return;
        }

        Iterator<Class<?>> classIterator = this.adapters.iterator();
        nextClass:
        while(true) {
            if(!classIterator.hasNext()) {
                return;
            }

            Class<?> adapterClass = classIterator.next();
            // getDeclaredFields sees only fields declared on this class, not inherited ones, so
            // each adapter must declare its own ADPLAT_ID constants.
            Field[] fields = adapterClass.getDeclaredFields();
            if((fields == null) || (fields.length < 1)) {
                continue;
            }

            int i = 0;
            while(true) {
                if(i >= fields.length) {
                    continue nextClass;
                }

                Field field = fields[i];
                // Needed so private constants can be read.
                field.setAccessible(true);
                if((("ADPLAT_ID"
                        .equals(field.getName())) || ("ADPLAT_ID2"
                        .equals(field.getName())) || ("ADPLAT_ID3"
                        .equals(field.getName())) || ("ADPLAT_ID4"
                        .equals(field.getName())))) {
                    try {
                        // getInt(null) reads a static field; for a non-static or
                        // non-int-compatible field it throws, the trace is printed and that field
                        // is skipped.
                        this.mAdapterPlatId.put(field.getInt(null), adapterClass);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                ++i;
            }
        }
    }

    public void init(Context context) {
        this.setClassPlatIdMap();
    }

    /**
     * Resolves a platform id to its adapter class, or null when it is neither mapped nor known to
     * ApiIds.
     */
    Class<?> getAdapterClassByPlatId(int platId) {

        // Ids above 10000 are reduced to their base id by dropping the last two digits
        if(platId > 10000) {
            // Integer division by 100, e.g. 70503 becomes 705; an id of exactly 10000 is left
            // unchanged.
            platId /= 100;
        }

        if(this.mAdapterPlatId.containsKey(platId)) {
            return this.mAdapterPlatId.get(platId);
        }

        // Platforms known by API id fall back to the adapter registered under id 0
        if(ApiIds.getApiIds(platId) != null) {
            return this.mAdapterPlatId.get(0);
        }

        return null;
    }

    /**
     * Later reports read the new config, because getParam and getHasMapParam read this field on
     * every call.
     */
    public void reSetConfig(AdzConfig _config) {
        this.config = _config;
        this.log("reSetConfig : " + this.config);
    }

    /**
     * Reports upType 6 with platform id 0; the other plain report methods follow the same pattern
     * and differ only in the upType they send.
     */
    public void reportPlatformBack() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=6");
        String str = stringBuilder.toString();
        AdsReporter.getInstance().reportSever(str);
        this.reportEventSever(this.getHasMapParam(0), 6);
    }

    public void reportPlatformClick() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=12");
        String str = stringBuilder.toString();
        this.log(" 游戏位点击 12 param : ");
        AdsReporter.getInstance().reportSever(str);
        this.reportEventSever(this.getHasMapParam(0), 12);
    }

    public void reportPlatformRequest() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=5");
        String str = stringBuilder.toString();
        AdsReporter.getInstance().reportSever(str);
        this.reportEventSever(this.getHasMapParam(0), 5);
    }

    public void reportReqOutAdFail() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=11");
        String str = stringBuilder.toString();
        AdsReporter.getInstance().reportSever(str);
        this.reportEventSever(this.getHasMapParam(0), 11);
    }

    public void reportRotaRequestAd() {
        // Restarts the timer that later fail and success reports measure from.
        this.startRotaTime = ((double) (System.currentTimeMillis()));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=7");
        String str = stringBuilder.toString();
        AdsReporter.getInstance().reportSever(str);
        this.reportEventSever(this.getHasMapParam(0), 7);
    }

    public void reportRotaRequestAdFail() {
        // Elapsed seconds, e.g. 2500 ms after the reset gives 2.5; values above 300 are capped at
        // 300, but unlike the success path, negative values are not clamped here.
        double backTime = (((double)System.currentTimeMillis()) - this.startRotaTime) / 1000.0;
        if(backTime > 300) {
            backTime = 300;
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale, and %.1f
        // rounds to one digit, e.g. 12.36 becomes "12.4".
        String backTimeStr = String.format(Locale.US, "%.1f", new Object[]{backTime});
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=9");
        stringBuilder.append("&backTime=");
        stringBuilder.append(backTimeStr);
        String repportRight = stringBuilder.toString();
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("广告位总请求失败111 backTime : ");
        stringBuilder1.append(backTimeStr);
        AdsDebugHelper.LogE(stringBuilder1.toString());
        stringBuilder1 = new StringBuilder();
        stringBuilder1.append("广告位总请求失败111 param : ");
        stringBuilder1.append(repportRight);
        AdsDebugHelper.LogE(stringBuilder1.toString());
        AdsReporter.getInstance().reportSever(repportRight);
        HashMap paramMap = this.getHasMapParam(0);
        // The event map receives the unrounded double, while the query string carries the
        // one-decimal text.
        paramMap.put("backTime", backTime);
        this.reportEventSever(paramMap, 9);
    }

    public void reportRotaRequestAdSuccess() {
        double backTime = (((double)System.currentTimeMillis()) - this.startRotaTime) / 1000.0;
        // A negative span, such as after the clock is set backwards, is reported as -1 ("-1.0").
        if(backTime < 0) {
            backTime = -1;
        }

        if(backTime > 300) {
            backTime = 300;
        }

        String backTimeStr = String.format(Locale.US, "%.1f", new Object[]{backTime});
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=21");
        stringBuilder.append("&fillTime=");
        stringBuilder.append(backTimeStr);
        String repportRight = stringBuilder.toString();
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("广告位总请求成功111 21 fillTime : ");
        stringBuilder1.append(backTimeStr);
        AdsDebugHelper.LogD(stringBuilder1.toString());
        AdsReporter.getInstance().reportSever(repportRight);
        HashMap paramMap = this.getHasMapParam(0);
        paramMap.put("fillTime", backTime);
        this.reportEventSever(paramMap, 21);
    }

    public void reportlLastAdShow() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=8");
        String str = stringBuilder.toString();
        AdsReporter.getInstance().reportSever(str);
        this.reportEventSever(this.getHasMapParam(0), 8);
    }

    /**
     * Same report as the no-argument version, but it measures from the caller's start time in
     * milliseconds and neither reads nor resets startRotaTime.
     */
    public void reportRotaRequestAdSuccess(double startTime) {
        double backTime = (((double)System.currentTimeMillis()) - startTime) / 1000.0;
        if(backTime < 0) {
            backTime = -1;
        }

        if(backTime > 300) {
            backTime = 300;
        }

        String backTimeStr = String.format(Locale.US, "%.1f", new Object[]{backTime});
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.getParam(0));
        stringBuilder.append("&upType=21");
        stringBuilder.append("&fillTime=");
        stringBuilder.append(backTimeStr);
        String repportRight = stringBuilder.toString();
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("广告位总请求成功222 21 fillTime : ");
        stringBuilder1.append(backTimeStr);
        AdsDebugHelper.LogD(stringBuilder1.toString());
        AdsReporter.getInstance().reportSever(repportRight);
        HashMap paramMap = this.getHasMapParam(0);
        paramMap.put("fillTime", backTime);
        this.reportEventSever(paramMap, 21);
    }
}
