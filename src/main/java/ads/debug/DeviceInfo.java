package ads.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.common.common.UserAppHelper;

import java.util.Calendar;

/**
 * Device facts sent with each ad report: memory size, weekday and whether this is the install day.
 */
public class DeviceInfo {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Total memory in MB, 0 when unknown. */
    public static long getDevMemory() {
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    /** 1 Sunday to 7 Saturday. */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** 1 within the first day after install, else 0. */
    public static int isNewUser() {
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return System.currentTimeMillis() - info.firstInstallTime < DAY_MILLIS ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
