/*
 * Builds an in-app ad and memory debugging overlay on the top activity, and also holds
 * channel-based ad rules and tagged logging wrappers. setLogView is the entry point. When the
 * build is a debug build or logging is on and a marker directory exists on external storage, it
 * posts the memory panel build to the main thread and starts a repeating task. That task writes
 * each reading into the panel's shared static views. If a second marker directory exists and the
 * channel is permitted, setLogView also adds a bottom bar of buttons; one shared listener routes
 * their clicks into AdsManager. The channel checks all read a single application meta-data value
 * through getMetaData.
 */
package ads.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;

import com.renralin.core.AdsManager;
import com.common.common.AppConstants;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;
import com.common.game.GameActHelper;
import com.common.game.statics.StaticsManager;
import com.jh.view.ProcessView;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdsDebugHelper {
    /**
     * Each logging wrapper below passes one of these tags to UserAppHelper; TAG is used only by
     * LogE, and DEBUGTAG also marks the helper's own internal logs.
     */
    static final String DEBUGTAG = "DAU-DEBUG";
    static final String DEBUGADMOB = "ADMOB-DEBUG";
    static final String TESTTAG = "DAU-TEST";
    static final String CONFIGTAG = "DAU-CONFIG";
    static final String DETIMERBUGTAG = "ADS-TIMER";
    static final String TAG = "DAU";
    /**
     * Tag for the five summary lines of each monitor run; the per-category memory logs in
     * setMemoryMonitor use the same text as a literal.
     */
    static final String MEMORY = "MEMORY-DEBUG";

    public static int low_level;
    /**
     * 是否是测试模式
     */
    public static boolean IFTEST = false;
    /**
     * Set only after setLogView has passed every gate for the ad bar; it holds the activity that
     * received that bar.
     */
    private static Context mContext;
    private static TextView mTextView;
    /**
     * Written by setMemoryLayOut on the main thread, then read by the monitor's UI-thread callback
     * and by DraggableLayout's hit test; it stays null until the layout task has run.
     */
    private static ProcessView myCircularProgressBar;
    /**
     * Label under the progress view that receives the colored memory text; the monitor callback
     * tests it for null, so a run that arrives before the panel exists does nothing.
     */
    private static TextView tvLesMsg;

    /**
     * One listener serves every ad button and dispatches on the view id assigned in setLogView;
     * each listed id maps to one AdsManager call, and any other id is only logged. For example, id
     * 100005 requests an interstitial with "home" instead of "auto", and 100006 calls showVideo
     * with 100 instead of 0.
     */
    private static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserAppHelper.LogD(DEBUGTAG, "    ....." + v.getId());
            switch (v.getId()) {
                case 100001:
                    UserAppHelper.LogD(DEBUGTAG, "    .....100001");
                    AdsManager.getInstance().showBanner(0, false);
                    break;
                case 100002:
                    AdsManager.getInstance().hiddenBanner();
                    break;
                case 100003:
                    AdsManager.getInstance().showInterstitalView(UserAppHelper.curApp(), "auto", "", "0");
                    break;
                case 100004:
                    AdsManager.getInstance().showVideo(UserAppHelper.curApp(), 0);
                    break;
                case 100005:
                    AdsManager.getInstance().showInterstitalView(UserAppHelper.curApp(), "home", "", "0");
                    break;
                case 100006:
                    AdsManager.getInstance().showVideo(UserAppHelper.curApp(), 100);
                    break;
                case 100010:
                    AdsManager.getInstance().showFeedAds();
                    break;
                case 100011:
                    AdsManager.getInstance().hiddenFeedAds();
                    break;
            }
        }
    };
    /**
     * Sets the label, attaches the shared listener and turns off all-caps; the button must also
     * carry one of the ids in onClickListener, or its clicks are only logged.
     */
    private static void creatButton(Button button, String text){
        button.setText(text);
        button.setOnClickListener(onClickListener);
        button.setAllCaps(false);
    }

    /**
     * Ad test mode counts as on when a directory named after the app key plus "_AdTest" exists
     * under APP_TOOLS at the external storage root; only existence is checked, and the key comes
     * from CommonUtil for the configured app type.
     */
    public static boolean getAdTestSwitch(Context mContext) {
        String appKey = CommonUtil.getAppKey(AppConstants.appType.name, mContext);
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(storePath + File.separator + "APP_TOOLS" + File.separator + appKey + "_AdTest");
        return appDir.exists();
    }
    /**
     * Same check as getAdTestSwitch with the "_MemTest" suffix; it gates only the memory panel and
     * monitor, independently of the ad switch.
     */
    public static boolean getMemTestSwitch(Context mContext) {
        String appKey = CommonUtil.getAppKey(AppConstants.appType.name, mContext);
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(storePath + File.separator + "APP_TOOLS" + File.separator + appKey + "_MemTest");
        return appDir.exists();
    }

    /**
     * Returns "" when the context is null, the package is not found or the meta-data bundle is
     * missing. A key absent from an existing bundle goes through String.valueOf and comes back as
     * the text "null", which matches none of the channel checks below and is not empty for
     * TextUtils.isEmpty.
     */
    private static String getMetaData(Context context, String key) {
        String result = "";
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    return String.valueOf(info.metaData.get(key));
                }
                UserAppHelper.LogD(DEBUGTAG, "getMetaData info.metaData为空");
                return result;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached both for a null context and after a NameNotFoundException, so this log line also
        // appears in the second case.
        UserAppHelper.LogD(DEBUGTAG, "getMetaData context为空");
        return "";
    }
    /**
     * Takes the target from UserAppHelper's top activity, falling back to the main activity, and
     * stops unless the result is an Activity, because both overlays are attached with
     * addContentView.
     */
    public static void setLogView(Context context) {
        Context topAct = UserAppHelper.getTopAct();
        if(topAct==null){
            topAct = UserAppHelper.getInstance().getMainAct();
        }

        if(topAct==null){
            UserAppHelper.LogD(DEBUGTAG, "context == null");
            return;
        }

        if(!(topAct instanceof  Activity)){
            UserAppHelper.LogD(DEBUGTAG, "!(context instanceof Activity)");
            return;
        }
        // A separate local is needed because topAct is reassigned above, and the anonymous
        // runnables below can only capture an effectively final variable.
        Context context1 = topAct;

        // 增加内存监控
        if ((UserAppHelper.isDebugVersion() == true) || (UserAppHelper.isShowLog() == true)) {
            // The panel build is posted to the main looper before the scheduler starts, and the
            // first run comes only after MEMORY_TIME seconds; the null check on tvLesMsg covers a
            // run that still beats the panel.
            if(getMemTestSwitch(context1)){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run()
                    {
                        setMemoryLayOut(context1);
                    }
                });
                // scheduleWithFixedDelay counts each gap from the end of the previous run, so a
                // slow run delays the next one instead of overlapping it.
                ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
                executor.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        setMemoryMonitor(context1);
                    }
                }, MEMORY_TIME, MEMORY_TIME, TimeUnit.SECONDS);
            }
        }

        UserAppHelper.LogD(DEBUGTAG, "检测测试工具apk勾选情况"
                + "  " + "是否是debug包：" + UserAppHelper.isDebugVersion()
                + " " + "是否勾选了开启测试模式：" + UserAppHelper.isShowLog()
                + " " + "是否开启游戏测试模式：" + BaseActivityHelper.getAppDebugStatic()
                + " " + "是否开启广告测试模式：" + getAdTestSwitch(context1));

        // The ad bar needs all three: a debug build or enabled logging, the _AdTest directory, and
        // a channel accepted by allowMarket. Any miss clears isOpenAdsTest and returns, and any
        // memory monitor started above keeps running.
        if (((UserAppHelper.isDebugVersion() == false) && (UserAppHelper.isShowLog() == false))||(getAdTestSwitch(context1) == false) ||(allowMarket(context1)==false)){
            isOpenAdsTest = false;
            return;
        }
        isOpenAdsTest = true;
        UserAppHelper.LogD(DEBUGTAG, "setLogView");
        mContext = context1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if(context1==null){
                    UserAppHelper.LogD(DEBUGTAG, "context == null");
                    return;
                }

                if(!(context1 instanceof  Activity)){
                    UserAppHelper.LogD(DEBUGTAG, "!(context instanceof Activity)");
                    return;
                }
                // Root of the bar: full width, 300 px high, pinned to the bottom with a 55 dp
                // bottom margin and a translucent black background, laid over the activity's
                // existing content.
                RelativeLayout rl = new RelativeLayout(context1);
                FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
                parames.gravity = Gravity.BOTTOM;
                parames.setMargins(0, 0, 0, CommonUtil.dip2px(UserAppHelper.curApp(), 55));
                rl.setBackgroundColor(0x55000000);
                ((Activity)context1).addContentView(rl, parames);

                // Horizontal row with the hide button first, then a horizontal scroll view holding
                // ll, the row of ad buttons, so the buttons can scroll while hide stays in place.
                LinearLayout ll_Parent = new LinearLayout(context1);
                ll_Parent.setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout.LayoutParams paramsLl =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                paramsLl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                HorizontalScrollView scrollView = new HorizontalScrollView(context1);
                RelativeLayout.LayoutParams paramsLlButtom =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLlButtom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                paramsLlButtom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                LinearLayout ll = new LinearLayout(context1);
                RelativeLayout.LayoutParams paramsLlRl =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLlRl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                // Hide toggles only ll, so the hide button itself stays visible and can bring the
                // buttons back.
                Button buttonHide = new Button(context1);
                buttonHide.setText("hide");
                buttonHide.setAllCaps(false);

                buttonHide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ll.getVisibility() == View.GONE){
                            ll.setVisibility(View.VISIBLE);
                        }else{
                            ll.setVisibility(View.GONE);
                        }
                    }
                });


                rl.addView(ll_Parent, paramsLlButtom);
                ll_Parent.addView(buttonHide);
                ll_Parent.addView(scrollView, paramsLlButtom);
                scrollView.addView(ll, paramsLlRl);
                // In the test mode reported by GameActHelper the buttons start hidden, and hide
                // must be pressed once to show them.
                if(GameActHelper.IsPocoTestStatic()){
                    ll.setVisibility(View.GONE);
                }

                Button button1 = new Button(context1);
                button1.setId(100001);
                creatButton(button1, "showbanner");
                ll.addView(button1);

                Button button2 = new Button(context1);
                button2.setId(100002);
                creatButton(button2,"hidebanner");
                ll.addView(button2);

                // The interstitial button is left out for the channel that allowInters rejects;
                // the "home" interstitial button further down is added in every case.
                if(allowInters(context1)){
                    Button button3 = new Button(context1);
                    button3.setId(100003);
                    creatButton(button3,"inters");
                    ll.addView(button3);
                }

                Button button4 = new Button(context1);
                button4.setId(100004);
                creatButton(button4,"video");
                ll.addView(button4);

                Button button5 = new Button(context1);
                button5.setId(100010);
                creatButton(button5,"shownativebig");
                ll.addView(button5);

                Button button6 = new Button(context1);
                button6.setId(100011);
                creatButton(button6,"hiddennativebig");
                ll.addView(button6);

                Button button7 = new Button(context1);
                button7.setId(100005);
                creatButton(button7,"home");
                ll.addView(button7);

                Button button8 = new Button(context1);
                button8.setId(100006);
                creatButton(button8,"insertvideo");
                ll.addView(button8);

            }
        });
    }

    /**
     * Highest total PSS in MB seen by any monitor run since the process started; it only grows and
     * is written from the monitor's worker thread.
     */
    private static long pssPeakValue;
    /**
     * Both the initial delay and the gap between monitor runs, in seconds.
     */
    private static final int MEMORY_TIME = 1;

    /**
     * Builds the memory panel. A wrap-content container goes over the activity content and holds a
     * DraggableLayout placed 20 px from the left and 100 px from the top. Inside it, the progress
     * view sits at the top and the label directly below, overlapping it by 10 px through the
     * negative top margin. This must run on the main thread, which setLogView ensures by posting
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static void setMemoryLayOut(Context context) {
        // -2 所有父布局添加控件的时候都需要传宽高   MATCH_PARENT 、 WRAP_CONTENT 、dp
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout p = new RelativeLayout(context);
        ((Activity) context).addContentView(p, params);

        // Static fields rather than locals, so setMemoryMonitor and DraggableLayout can reach
        // these views later.
        myCircularProgressBar = new ProcessView(context);
        myCircularProgressBar.setId(View.generateViewId());

        tvLesMsg = new TextView(context);
        tvLesMsg.setId(View.generateViewId());
        tvLesMsg.setTextColor(0xFFFFFFFF);
        tvLesMsg.setBackgroundColor(0x55000000);
        tvLesMsg.setPadding(20,0,20,0);
        tvLesMsg.setTextSize(8);

        // Transparent container; it moves only when a press starts on the progress view.
        RelativeLayout reLay = new DraggableLayout(context);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        reLay.setId(View.generateViewId());
        par.setMargins(20, 100, 0, 0);
        reLay.setBackgroundColor(0x00000000);
        p.addView(reLay, par);
        RelativeLayout.LayoutParams pab = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        reLay.addView(myCircularProgressBar, pab);
        RelativeLayout.LayoutParams RlParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RlParameters.setMargins(0, -10, 0, 0);

        RlParameters.addRule(RelativeLayout.BELOW, myCircularProgressBar.getId());
        reLay.addView(tvLesMsg, RlParameters);
    }


    /**
     * Reads system, Java-heap and PSS memory, logs it, builds one colored text block and hands it
     * to the UI thread. It runs on the scheduler's worker thread, so every view change goes
     * through runOnUiThread; getMemoryStat needs API 23, as the annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void setMemoryMonitor(Context context) {
        ActivityManager mam =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mam.getMemoryInfo(memoryInfo);

        //总内存
        long totalMemory = memoryInfo.totalMem;
        // 当系统剩余内存低于threshold时就看成低内存运行
        long threshold = memoryInfo.threshold;

        // 系统可用内存比例 (memoryInfo.availMem - memoryInfo.threshold（阈值）) / memoryInfo.totalMem
        double sysMemoryRatio = (memoryInfo.availMem-threshold) / (double) totalMemory;
        // Available memory minus the low-memory threshold, divided by total memory, with a floor
        // of zero. Example: 1500 MB available, a 300 MB threshold and 4000 MB total give 0.30,
        // shown as "30.00 %"; if available memory is below the threshold, the result is negative
        // and shows as 0.
        if(sysMemoryRatio < 0 ){
            sysMemoryRatio = 0;
        }
        String lowMemoryInfo = "当前系统是否低内存：" + memoryInfo.lowMemory + "\n";
        // Locale.US fixes the decimal point, so the text does not change with the device locale.
        String sysMemoryRatioInfo = "系统内存：" + String.format(Locale.US, "%.2f", sysMemoryRatio*100)+" %\n";
        String devMemInfo = "设备总内存：" + DeviceInfo.getDevMemory() +" MB\n" + "设备性能等级：" + StaticsManager.getDevicePerformanceLevel(context)+" 级\n";

        // Java heap use is the current heap's total minus its free part, measured against
        // maxMemory as the ceiling; e.g. 200 MB used of 256 MB gives 0.78.
        long devJavaMemory = Runtime.getRuntime().maxMemory();
        long javaUsedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        double devJavaRatio = NumberParser.toDouble(javaUsedMemory) / NumberParser.toDouble(devJavaMemory);
        devJavaRatio = devJavaRatio <= 0 ? 0 : devJavaRatio;
        // Integer division truncates, so 199.9 MB shows as 199 MB.
        long javaUsed = javaUsedMemory/1024/1024;
        long javaMaxUsed = devJavaMemory/1024/1024;

        String javaMemRatioInfo = "Java内存占比：" + String.format(Locale.US, "%.2f", devJavaRatio*100) + " %\n"
                + "Java已占用：" + (javaUsed) + " MB\n" + "Java最高分配：" + javaMaxUsed + " MB\n";

        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        String nativePssInfo;

        // The native heap figures come in bytes and are only logged, not shown in the panel.
        long nativeHeapSize = Debug.getNativeHeapSize() / 1024 / 1024;
        long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize() / 1024 / 1024;
        UserAppHelper.LogD("MEMORY-DEBUG", "(进程native层申请堆内存) nativeHeapSize：" + nativeHeapSize);
        UserAppHelper.LogD("MEMORY-DEBUG", "(进程native层已使用堆内存) nativeHeapAllocatedSize：" + nativeHeapAllocatedSize);
        UserAppHelper.LogD("MEMORY-DEBUG", "(进程native层剩余的堆内存) nativeHeapFreeSize：" + nativeHeapFreeSize);

        int pssMemory;
        long pssMemoryInt;

        // Each summary stat is a KB count returned as a string; the logs below parse it with 0L as
        // the fallback and divide by 1024 to get MB.
        String  javaHeap = memInfo.getMemoryStat("summary.java-heap");
        String  nativeHeap = memInfo.getMemoryStat("summary.native-heap");
        String  code = memInfo.getMemoryStat("summary.code");
        String  stack = memInfo.getMemoryStat("summary.stack");
        String  graphics = memInfo.getMemoryStat("summary.graphics");
        String  privateOther = memInfo.getMemoryStat("summary.private-other");
        String  system = memInfo.getMemoryStat("summary.system");
        String  swap = memInfo.getMemoryStat("summary.total-swap");

        // PSS 以 MB 计
        pssMemory = memInfo.getTotalPss() / 1024;
        // getTotalPss is in KB and the int division truncates, so 307199 KB gives 299 MB; the peak
        // is compared and stored in whole MB.
        pssMemoryInt = pssMemory;
        if( pssMemoryInt > pssPeakValue){
            pssPeakValue = pssMemoryInt;
        }

        nativePssInfo = "PSS内存："+ pssMemory + "MB \n" +"PSS运行峰值：" + pssPeakValue +" MB";


        UserAppHelper.LogD("MEMORY-DEBUG", "javaHeap: " + NumberParser.parseLong(javaHeap, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "nativeHeap: " + NumberParser.parseLong(nativeHeap, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "code: " + NumberParser.parseLong(code, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "stack: " + NumberParser.parseLong(stack, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "graphics: " + NumberParser.parseLong(graphics, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "privateOther: " + NumberParser.parseLong(privateOther, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "system: " + NumberParser.parseLong(system, 0L)/1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "swap: " + NumberParser.parseLong(swap, 0L)/1024);

        UserAppHelper.LogD("MEMORY-DEBUG", "nativePss: " + memInfo.nativePss /1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "dalvikPss: " + memInfo.dalvikPss /1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "otherPss: " + memInfo.otherPss /1024);
        UserAppHelper.LogD("MEMORY-DEBUG", "getTotalSwappablePss: " + memInfo.getTotalSwappablePss() /1024);

        UserAppHelper.LogD("MEMORY-DEBUG", "pssMemory: " + pssMemory +"MB");

        boolean isLowMemory;
        isLowMemory = false;
        boolean isHighPSS = false;
        boolean isWarning = false;

        UserAppHelper.LogD(MEMORY, lowMemoryInfo);
        UserAppHelper.LogD(MEMORY, sysMemoryRatioInfo);
        UserAppHelper.LogD(MEMORY, devMemInfo);
        UserAppHelper.LogD(MEMORY, javaMemRatioInfo);
        UserAppHelper.LogD(MEMORY, nativePssInfo);

        // The spans below are placed by summing the lengths of these five strings in this order,
        // so changing any string's content or the order shifts the colored ranges.
        String warningInfo = lowMemoryInfo+sysMemoryRatioInfo+devMemInfo+javaMemRatioInfo+nativePssInfo;
        Spannable message = new SpannableString(warningInfo);


        // A PSS of 300 MB or more colors the PSS block red and sets the warning flag.
        if (pssMemory >= 300) {
            isHighPSS = true;

        }
        int alpha = 255; // 透明度，取值范围是0（完全透明）到255（完全不透明）OPAQUE 　不透明
        // The red's alpha rises with PSS: below 400 MB it is 153 (60%), 400 to 499 MB gives 204
        // (80%), and 500 MB and up keeps 255. The progress view receives this red on every run; at
        // 250 MB it still gets the 153-alpha red while the text stays white.
        if(pssMemory < 400) {
            alpha = (int)(255*0.6);
        }
        else if(pssMemory < 500 ){
            alpha = (int)(255*0.8);
        }
        int red = ColorUtils.setAlphaComponent(Color.RED, alpha);
        // The first two blocks (low-memory flag and system ratio) are always white; the device
        // block after them gets no span and shows in the label's white text color.
        message.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, lowMemoryInfo.length()+sysMemoryRatioInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 当 Java 可用内存没剩20%的情况即报警
        if(  (1-devJavaRatio) <= 0.2f) {
            // Example: a ratio of 0.82 leaves 0.18 free, which is at or under 0.2, so the Java
            // block turns red; 0.78 leaves 0.22 and stays white.
            isLowMemory = true;
            message.setSpan(new ForegroundColorSpan(red), lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length(),lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length()+javaMemRatioInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            message.setSpan(new ForegroundColorSpan(0xFFFFFFFF), lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length(),lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length()+javaMemRatioInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(isHighPSS == true){
            message.setSpan(new ForegroundColorSpan(red), lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length()+javaMemRatioInfo.length(),lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length()+javaMemRatioInfo.length()+nativePssInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            message.setSpan(new ForegroundColorSpan(0xFFFFFFFF), lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length()+javaMemRatioInfo.length(),lowMemoryInfo.length()+sysMemoryRatioInfo.length()+devMemInfo.length()+javaMemRatioInfo.length()+nativePssInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The warning fires when either the Java-heap rule or the PSS rule fired; the system
        // low-memory flag does not feed into it.
        if(isLowMemory==true || isHighPSS==true){
            isWarning = true;
        }

        // Effectively final copies for the runnable, captured fresh on each run.
        final double finalDevJavaRatio = devJavaRatio;

        boolean finalIsWarning = isWarning;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the update until the panel exists; the progress view is created in the
                // same main-thread task just before the label, so a non-null label means the
                // progress view is there too.
                if(tvLesMsg != null){
                    myCircularProgressBar.setColorRed(red);
                    upDateMsg(finalIsWarning, message, finalDevJavaRatio *100);
                }
            }
        });
    }

    /**
     * Runs on the UI thread; sets the label and passes the Java heap percentage, together with the
     * warning flag, to the progress view.
     */
    private static void upDateMsg(boolean isWarning, Spannable message, double javaMemRation){

            tvLesMsg.setText(message);

            if(isWarning){
                myCircularProgressBar.setProgress(javaMemRation, isWarning);
            }else{
                myCircularProgressBar.setProgress(javaMemRation, isWarning);
            }

    }

    /**
     * Starts at true and returns false when the channel meta-data contains one substring (checked
     * only for type 1) or another substring (checked for every type); a null context or an empty
     * channel keeps true.
     */
    public static boolean autoCallbackClose(Context context, int type){
        boolean autoClose = true;
        if (context != null) {
            String dauChannel = getMetaData(context, "UMENG_CHANNEL");
            if (type == 1) {
                if (!TextUtils.isEmpty(dauChannel) && dauChannel.contains("vivo")) {
                    autoClose = false;
                }
            }
            if (!TextUtils.isEmpty(dauChannel) && dauChannel.contains("oppo")) {
                autoClose = false;
            }
        }
        return autoClose;
    }

    /**
     * Passes -1, so only the substring checked for every type applies.
     */
    public static boolean autoCallbackClose(Context context) {
        return autoCallbackClose(context, -1);
    }


    /**
     * Matches an ad name against a type word, accepting a lowercase or capitalized first letter;
     * e.g. "showInters" matches "inters". "close" matches every name, and any type not listed
     * matches none.
     */
    private static boolean containType(String name, String type) {
        if (type.equals("banner")) {
            return name.contains(type) || name.contains("Banner");
        }
        else if (type.equals("inters")) {
            return name.contains(type) || name.contains("Inters");
        }
        else if (type.equals("video")) {
            return name.contains(type) || name.contains("Video");
        }
        else if (type.equals("close")) {
            return true;
        }
        else if (type.equals("splash")) {
            return name.contains(type) || name.contains("Splash");
        }
        else if (type.equals("native")) {
            return name.contains(type) || name.contains("Native");
        }
        return false;
    }

    /**
     * Same as LogDByDebug, under the general debug tag.
     */
    public static void LogD(String pString) {
        LogDByDebug(pString);
    }  
    public static void LogDByAdMobDebug(String pString) {
        UserAppHelper.LogD(DEBUGADMOB, pString);
    }  
    public static void LogDByDebug(String pString) {
        UserAppHelper.LogD(DEBUGTAG, pString);
    }
    public static void LogDByTimerDebug(String pString) {
        UserAppHelper.LogD(DETIMERBUGTAG, pString);
    }

    public static void LogDForConfig(String pString) {
        UserAppHelper.LogD(CONFIGTAG, pString);
    }
    /**
     * Logs only while IFTEST is true; the other wrappers always forward to UserAppHelper.
     */
    public static void LogDForTest(String pString) {
        if(IFTEST==true)
            UserAppHelper.LogD(TESTTAG, pString);
    }
    public static void LogE(String pString) {
        UserAppHelper.LogE(TAG, pString);
    }

    /**
     * Written by setLogView: true only after every gate for the ad bar passed, false when one
     * failed; stays false if setLogView returns at its activity checks.
     */
    public static boolean isOpenAdsTest = false;
    private static String type = "splash";

    /**
     * True unless the channel equals one fixed value; a null context also gives true. Only decides
     * whether the interstitial button is added.
     */
    private static boolean allowInters(Context context) {
        if (context == null) {
            UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
            return true;
        }
        //不支持插屏的市场
        String umeng_channel = getMetaData(context, "UMENG_CHANNEL");

        if (
                "samsung".equals(umeng_channel)
        ) {
            UserAppHelper.LogD(DEBUGTAG, "allowInters" + " 自动关闭不支持三星插屏");
            return false;
        }
        return true;
    }

    //设置渠道版本是否需要初始化 华为 true 需要初始化
    public static boolean needReqInit(Context context) {
        // True only for an exact match with one of four channel values; a null context gives
        // false, the opposite default from allowInters and allowMarket.
        if (context == null) {
            UserAppHelper.LogD(DEBUGTAG, "needReqInit context为空");
            return false;
        }

        String umeng_channel = getMetaData(context, "UMENG_CHANNEL");
        UserAppHelper.LogD(DEBUGTAG, "needReqInit 当前渠道 " + umeng_channel);
        if ("hwt".equals(umeng_channel)
                || "huawei".equals(umeng_channel)
                || "hwpps".equals(umeng_channel)
                || "huawei_foreign".equals(umeng_channel)){
                UserAppHelper.LogD(DEBUGTAG, "needReqInit"+" 华为初始化自动化关闭状态");
                return true;
        }
        return false;
    }

    //233、360 等渠道返回 false
    private static boolean allowMarket(Context context) {
        // False for an exact match with any of five channel values in two groups, true otherwise;
        // a null context is treated as allowed, and its log line carries allowInters' name.
        if (context == null) {
            UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
            return true;
        }
        String umeng_channel = getMetaData(context, "UMENG_CHANNEL");
        UserAppHelper.LogD(DEBUGTAG, "allowMarket 当前渠道 " + umeng_channel);
        if ("233tg".equals(umeng_channel)
                || "yxhz".equals(umeng_channel)){
            UserAppHelper.LogD(DEBUGTAG, "allowMarket"+" 自动关闭不支持233市场");
            return false;
        }
        if ("360ly".equals(umeng_channel)
                || "360".equals(umeng_channel)
                || "360_pay".equals(umeng_channel)){
            UserAppHelper.LogD(DEBUGTAG, "allowMarket"+" 自动关闭不支持360市场");
            return false;
        }
        return true;
    }

    /**
     * 可拖动的布局
     */
    public static class DraggableLayout extends RelativeLayout {
        /**
         * Measured size and screen size are cached on every measure pass and used to clamp a drag
         * so the whole view stays on screen.
         */
        private int width = 0;
        private int height = 0;
        private int screenWidth = 0; // 屏幕的宽
        private int screenHeight = 0; // 屏幕的高
        private float downX = 0f; // 手指按下屏幕时的X轴坐标
        private float downY = 0f; // 手指按下屏幕时的Y轴坐标
        /**
         * Target bounds, recomputed on each move and applied only at ACTION_UP.
         */
        private int left = 0;
        private int top = 0;
        private int right = 0;
        private int bottom = 0;
        private boolean isDrag = false; // 是否拖动了（或者说控件的位置是否发生了改变）

        public DraggableLayout(Context context) {
            super(context);
        }

        /**
         * The screen size is read again on every measure, so a rotation takes effect at the next
         * layout pass.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            screenHeight = CommonUtil.getScreenHeight(getContext());
            screenWidth = CommonUtil.getScreenWidth(getContext());
        }

        /**
         * A gesture is taken only when ACTION_DOWN lands inside the progress view's bounds in this
         * layout's coordinates. Returning false for any other press means the platform sends the
         * rest of that gesture elsewhere, so a press on the label never starts a drag. MOVE only
         * computes clamped bounds; UP applies them and stores the position.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean isTouch = false;
            if (isEnabled()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isDrag = false;
                        this.downX = event.getX();
                        this.downY = event.getY();
                        if(myCircularProgressBar!=null){
                            if(downX >= myCircularProgressBar.getLeft()
                                    && downX <= myCircularProgressBar.getRight()
                                    && downY >= myCircularProgressBar.getTop()
                                    && downY <= myCircularProgressBar.getBottom()){
                                isTouch = true;
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (isDrag) {
                            // Applies the last clamped bounds computed in ACTION_MOVE.
                            layout(left, top, right, bottom);
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        // Without copying the position into the margins, the parent's next layout
                        // pass would put the view back at its old margins.
                        layoutParams.setMargins(getLeft(), getTop(), 0, 0);
                        setLayoutParams(layoutParams);
                        isTouch = true;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        isDrag = true;
                        // 获取手指移动的距离
                        float moveX = event.getX() - this.downX;
                        float moveY = event.getY() - this.downY;

                        // 得到上下左右四个顶点的坐标
                        this.left = (int) (getLeft() + moveX);
                        this.right = left + width;
                        this.top = (int) (getTop() + moveY);
                        this.bottom = top + this.height;

                        // Example: width 200, screen width 1080, getLeft 870 and a 20 px move give
                        // left 890 and right 1090; right is clamped to 1080 and left becomes 880.
                        if (left < 0) {
                            left = 0;
                            right = left + width;
                        } else if (right > screenWidth) {
                            right = screenWidth;
                            left = right - width;
                        }

                        // Same clamp vertically against screenHeight; for a view taller than the
                        // screen the second branch yields a negative top.
                        if (top < 0) {
                            top = 0;
                            bottom = top + height;
                        } else if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - height;
                        }
                        isTouch = true;
                    }
                    break;
                    default:
                        // 除按下外的事件都消费
                        isTouch = true;
                        break;
                }
            }
            return isTouch;
        }
    };
}
