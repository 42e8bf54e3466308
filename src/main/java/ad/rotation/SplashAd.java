/*
 * Runs a splash ad slot. The constructor takes the adapter classes registered under "splash" and
 * builds the platform id map through init. Adapters are created by reflection and given this
 * object as their AdListener2, so their callbacks arrive here and are passed on to the app's
 * AdListener when one is set. The adapter that reports success becomes the current one; close,
 * pause, resume and onBackPressed act on it and do nothing before one exists.
 */
package ad.rotation;

import ad.platform.AdSplashBase;
import ad.platform.BaseAdAdapter;
import ads.dau.manager.DAUAdzManager;

import ads.dau.config.AdConfig2;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdListener;
import ads.dau.listener.AdListener2;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.List;

public class SplashAd extends BannerControllerBase implements AdListener2 {
    Context context;
    ViewGroup container;
    AdListener listener;

    public SplashAd(ViewGroup container, AdConfig2 _config, Context context, AdListener listener) {
        super();
        this.config = _config;
        this.context = context;
        this.container = container;
        this.listener = listener;
        // Must come before init, which reads adapters to build the id map.
        this.adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get("splash");
        super.init(context);
    }

    public void close() {
        if(this.adapter == null) {
            return;
        }

        this.adapter.finish();
    }
    /**
     * Reads an int from the private "TEST_SPLASH" preferences, or 0 when the key is absent.
     */
    public int getTestPreference(Context context, String key) {
        return context.getSharedPreferences("TEST_SPLASH", 0).getInt(key, 0);
    }

    @Override
    protected BaseAdAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig) {
        try {
            // getConstructor finds only a public constructor with exactly these five parameter
            // types; if it is missing, or if construction or the cast fails, the trace is printed
            // and null is returned.
            Constructor<?> constructor = adapterClass.getConstructor(ViewGroup.class, Context.class, AdConfig2.class, AdPlatConfig.class, AdListener2.class);
            Object[] args = new Object[5];
            args[0] = this.container;
            args[1] = this.context;
            args[2] = this.config;
            args[3] = platConfig;
            args[4] = this;
            return (AdSplashBase) constructor.newInstance(args);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void notifyReceiveAdFailed(String message) {
        if(this.listener == null) {
            return;
        }

        this.listener.onReceiveAdFailed(message);
    }

    public boolean onBackPressed() {
        if(this.adapter == null) {
            return false;
        }

        return this.adapter.onBackPressed();
    }

    @Override
    public void onClickAd(AdSplashBase splashAdapter) {
        if(this.listener == null) {
            return;
        }

        this.listener.onClickAd();
    }

    @Override
    public void onCloseAd(AdSplashBase splashAdapter) {
        if(this.listener == null) {
            return;
        }

        this.listener.onCloseAd();
    }

    /**
     * Per-adapter failures are not passed on here; in this class the listener hears of failure
     * only through notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveAdFailed(AdSplashBase splashAdapter, String message) {
    }

    @Override
    public void onReceiveAdSuccess(AdSplashBase splashAdapter) {
        // Stored before the listener check, so close, pause and resume reach the adapter even when
        // no listener is set.
        this.adapter = splashAdapter;
        if(this.listener == null) {
            return;
        }

        this.listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(AdSplashBase splashAdapter) {
        if(this.listener == null) {
            return;
        }

        this.listener.onShowAd();
    }

    /**
     * The current adapter is cast to AdSplashBase, as is resume's.
     */
    public void pause() {
        if(this.adapter == null) {
            return;
        }

        ((AdSplashBase)this.adapter).onPause();
    }

    /**
     * Finishes the current adapter and drops the container, listener and context; later callbacks
     * then reach no listener, but the adapter field itself is kept.
     */
    public void remove() {
        this.close();
        if(this.container != null) {
            this.container = null;
        }
        if(this.listener != null) {
            this.listener = null;
        }
        if(this.context != null) {
            this.context = null;
        }
    }

    public void resume() {
        if(this.adapter == null) {
            return;
        }

        ((AdSplashBase)this.adapter).onResume();
    }

    public void setTestPreference(Context context, String key, int value) {
        // commit writes synchronously, and its boolean result is ignored.
        context.getSharedPreferences("TEST_SPLASH", 0).edit().putInt(key, value).commit();
    }

    public void show() {
        this.startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }
}
