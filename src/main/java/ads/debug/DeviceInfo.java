package ads.debug;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.InstallInfoHelper;

import java.util.Calendar;

/**
 * Device facts sent with each ad report: memory size, weekday and whether this is the install day.
 */
public class DeviceInfo {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Total memory in MB, 0 when unknown. */
    public static long getDevMemory() {
        Context context = UserAppHelper.curApp();
        return context == null ? 0 : DeviceInfoHelper.getTotalMemory(context) / (1024 * 1024);
    }

    /** 1 Sunday to 7 Saturday. */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** 1 within the first day after install, else 0. */
    public static int isNewUser() {
        Context context = UserAppHelper.curApp();
        long installed = context == null ? 0 : InstallInfoHelper.getInstance().getInstallTime(context);
        return installed > 0 && System.currentTimeMillis() - installed < DAY_MILLIS ? 1 : 0;
    }
}
