/*
 * Binds the rotation to native adapters. The adapter classes come from DAUAdzManager under
 * "native", and each is built by reflection with this controller as its AdLoadCallback. requestAds
 * passes its location down as the requestType that each adapter's startRequestAd receives. A
 * success stores the answering adapter as adapter, which the next rotation leaves running, and
 * hands its ads to the NativeListener; failures of single platforms are only logged here, and the
 * NativeListener hears of failure once the rotation runs out.
 */
package adcore.sdk.controller;

import ad.platform.AdBaseAdapter;
import ad.platform.BaseAdAdapter;
import ad.platform.NativeAdInfo;
import ad.rotation.BannerControllerBase;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.listener.AdLoadCallback;
import ads.dau.listener.NativeListener;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Native (feed) ads of one zone: rotates the "native" adapters until one loads and hands its ads
 * to the app's NativeListener, or tells it that none loaded.
 */
public class NativeAdController extends BannerControllerBase implements AdLoadCallback {
    private final Context context;
    private NativeListener listener;

    public NativeAdController(AdPlatformConfig config, Context context, NativeListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "native";
        this.adapters = DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
    }

    public void requestAds(int location) {
        startRequestAd(location);
    }

    public void reSetConfig(AdPlatformConfig config) {
        super.reSetConfig(config);
    }

    public void pause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    protected BaseAdAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig) {
        try {
            // Adapter classes need a public constructor taking (Context, AdPlatformConfig,
            // AdPlatConfig, AdLoadCallback) and must extend AdBaseAdapter. Any failure, including
            // the cast, yields null, and the rotation then skips that platform.
            Constructor<?> constructor = adapterClass.getConstructor(Context.class, AdPlatformConfig.class,
                    AdPlatConfig.class, AdLoadCallback.class);
            return (AdBaseAdapter) constructor.newInstance(context, config, platConfig, this);
        } catch (Exception e) {
            AdsDebugHelper.LogE("NativeAdController newDAUAdsdapter " + e);
            return null;
        }
    }

    @Override
    protected void notifyReceiveAdFailed(String message) {
        if (listener != null) {
            listener.onReceiveNativeAdFailed(message);
        }
    }

    @Override
    public void onReceiveAdSuccess(AdBaseAdapter loaded, List<NativeAdInfo> ads) {
        // pause and resume reach only this adapter, the last one to deliver ads.
        adapter = loaded;
        if (listener != null) {
            listener.onReceiveNativeAdSuccess(ads);
        }
    }

    @Override
    public void onReceiveAdFailed(AdBaseAdapter failed, String error) {
        AdsDebugHelper.LogDByDebug("NativeAdController plat failed: " + error);
    }

    @Override
    public void onShowAd(AdBaseAdapter shown) {
    }

    @Override
    public void onClickAd(AdBaseAdapter clicked) {
    }
}
