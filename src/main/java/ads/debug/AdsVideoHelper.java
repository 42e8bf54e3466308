package ads.debug;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;

/**
 * Closes a running full-screen ad by hand (ad test mode): finishes the top activity when it is
 * an ad's own screen rather than the game, then reports the close.
 */
public class AdsVideoHelper {

    public interface AdsCloseListener {
        void onAdsClose();
    }

    private static final AdsVideoHelper instance = new AdsVideoHelper();

    public static AdsVideoHelper getInstance() {
        return instance;
    }

    public void closeRunVideo(Activity mainAct, AdsCloseListener listener) {
        close(mainAct, listener);
    }

    public void closeRunInter(Activity mainAct, AdsCloseListener listener) {
        close(mainAct, listener);
    }

    private void close(final Activity mainAct, final AdsCloseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object top = UserAppHelper.getTopAct();
                if (top instanceof Activity && top != mainAct && !((Activity) top).isFinishing()) {
                    ((Activity) top).finish();
                }
                if (listener != null) {
                    listener.onAdsClose();
                }
            }
        });
    }
}
