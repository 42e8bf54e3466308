/*
 * Fronts DAUAdzManager for the game. initAds must run first: it registers the relay callbacks and
 * sets act for later show calls. Each show call stores the caller's callback in a field, then
 * checks readiness and the DAUAdzManager interval check. A refusal goes out through the same relay
 * the SDK uses, so callers see one path for every failure. The relays forward SDK events to
 * whichever callback is stored at that moment; on a close they first tell DAUAdzManager, so the
 * next interval check counts from it. Feed ads keep one card in feedView and feedInfo, replaced on
 * each new load.
 */
package com.renralin.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.platform.NativeAdInfo;
import ads.dau.listener.AdListener;
import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.NativeListener;
import ads.dau.listener.VideoCallback;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import com.android.volley.Response;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserAppHelper;

import java.util.List;

/**
 * The game's side of the ads, over DAUAdzManager: sets the slots up on the game activity and
 * shows splash, banner, interstitial, video and native ads, checking readiness and the show
 * intervals first. Results go to the callback given with the latest call of each kind; closes are
 * recorded for the intervals.
 */
public class AdsManager {
    /**
     * Type code for the rewarded video slot. Any type other than INSERT_VIDEO is treated as this
     * one in isVideoReady and showVideo.
     */
    public static final int VIDEO = 0;
    /**
     * Type code for the insert video slot, which has its own readiness, interval check, callback
     * and close record.
     */
    public static final int INSERT_VIDEO = 100;

    /**
     * Created lazily by getInstance. The method is synchronized so two threads can't each create
     * an instance.
     */
    private static AdsManager instance;

    /**
     * The game activity from initAds; null until initAds runs. It is the fallback context for
     * interval checks and the host of feed cards.
     */
    private Activity act;
    /**
     * The last callback passed to showBanner. bannerRelay forwards every banner event to it, so a
     * later showBanner also redirects the events of an earlier banner.
     */
    private BannerCallback bannerCallback;
    /**
     * The last callback given to the five-argument showInterstitalView, which gets every event
     * from intersRelay.
     */
    private AdsCallback intersCallback;
    /**
     * The rewarded and insert video callbacks are kept apart, so the two slots never take each
     * other's events.
     */
    private VideoCallback videoCallback;
    private VideoCallback insertVideoCallback;
    /**
     * Slot name and game-time flag of the interstitial last shown. intersRelay.onCloseAd reports
     * the close for that same slot; if a close arrives before any show, these start values are
     * used.
     */
    private String intersName = "";
    private String intersType = "0";
    /**
     * The feed card on screen and the native ad it shows. Both are null when no card is up, and
     * hiddenFeedAds resets them together.
     */
    private View feedView;
    private NativeAdInfo feedInfo;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    private DAUAdzManager dau() {
        return DAUAdzManager.getInstance();
    }

    /** Sets the banner, interstitial, video and insert video slots up on the game activity. */
    public void initAds(Activity activity) {
        // Stored before the init calls, so showContext and showFeedAds can use it afterwards.
        act = activity;
        dau().initAds(activity);
        // Only the relays are registered, once, here. Callers reach SDK events through the
        // callback fields alone.
        dau().initBanner(activity, bannerRelay);
        dau().initInterstitial(activity, intersRelay);
        dau().initVideo(activity, videoRelay);
        dau().initInsertVideo(activity, insertVideoRelay);
    }

    /**
     * Picks the context for interval checks: the given context if it is an Activity, else the
     * activity from initAds, else the app's main activity. For example,
     * showVideo(applicationContext, 0) after initAds checks against act.
     */
    private Context showContext(Context context) {
        return context instanceof Activity ? context : act != null ? act : UserAppHelper.getInstance().getMainAct();
    }

    /** The start splash over the whole activity; the container goes when the splash ends or fails. */
    public void showSplash(final Activity activity, final AdListener listener) {
        // A full-screen container is laid over the activity's content, and DAUAdzManager puts the
        // splash in it.
        final RelativeLayout container = new RelativeLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dau().showSplash(container, activity, new AdListener() {
            @Override
            public void onClickAd() {
                listener.onClickAd();
            }

            @Override
            public void onCloseAd() {
                // The container is gone before the listener hears of the close or failure, so the
                // game is no longer covered at that point.
                end();
                listener.onCloseAd();
            }

            @Override
            public void onReceiveAdFailed(String error) {
                end();
                listener.onReceiveAdFailed(error);
            }

            @Override
            public void onReceiveAdSuccess() {
                listener.onReceiveAdSuccess();
            }

            @Override
            public void onShowAd() {
                listener.onShowAd();
            }

            // Shared by close and failure. It tells DAUAdzManager the splash is gone and detaches
            // the container if it is still attached; a second call finds no parent and only
            // repeats removeSplash.
            private void end() {
                dau().removeSplash(activity);
                if (container.getParent() instanceof ViewGroup) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
            }
        });
    }

    /** position 1 bottom, 2 top. */
    public void showBanner(int position, BannerCallback callback) {
        // Stored before the interval check, so the refusal below reaches this callback.
        bannerCallback = callback;
        if (!dau().canShowBanner()) {
            // The refusal goes through bannerRelay, so the caller gets onReceiveAdFailed just as
            // for an SDK failure.
            bannerRelay.onReceiveAdFailed("banner closed a short while ago");
            return;
        }
        dau().showBanner(position);
    }

    /**
     * Keeps the callback already stored. isTop true gives position 2 (top); false gives 1
     * (bottom).
     */
    public void showBanner(int pos, boolean isTop) {
        showBanner(isTop ? 2 : 1, bannerCallback);
    }

    public void hiddenBanner() {
        dau().hiddenBanner();
    }

    public boolean isInterstitialReady(String name, String gameTime) {
        return dau().isInterstitialReady(name, gameTime);
    }

    /** name "home" and "time" pick those slots, gameTime "1" the game-time slot. */
    public void showInterstitalView(Context context, String name, String unused, String gameTime, AdsCallback callback) {
        // Stored first, so both refusals below reach this callback.
        intersCallback = callback;
        // Readiness is checked before the interval. An unready slot therefore reports
        // "interstitial not ready" even if its interval has also not passed.
        if (!dau().isInterstitialReady(name, gameTime)) {
            intersRelay.onReceiveAdFailed("interstitial not ready");
            return;
        }
        if (!dau().canShowIntertitial(showContext(context), name, gameTime)) {
            intersRelay.onReceiveAdFailed("interstitial interval not passed");
            return;
        }
        // Recorded only when the ad is about to be shown, for the close report in intersRelay.
        intersName = name;
        intersType = gameTime;
        // gameTime "1" takes precedence over the name: name "home" with gameTime "1" goes to
        // showGameTimeInterstitial.
        if ("1".equals(gameTime)) {
            dau().showGameTimeInterstitial(name);
        } else if ("home".equals(name)) {
            dau().showHomeInterstitial(name);
        } else if ("time".equals(name)) {
            dau().showFixInterstitial(name);
        } else {
            dau().showInterstitial(name);
        }
    }

    /**
     * Reuses the callback from the last five-argument call. If that was null, intersRelay drops
     * the events.
     */
    public void showInterstitalView(Context context, String name, String unused, String gameTime) {
        showInterstitalView(context, name, unused, gameTime, intersCallback);
    }

    public boolean isVideoReady(int type) {
        return type == INSERT_VIDEO ? dau().isInsertVideoReady() : dau().isVideoReady();
    }

    /** type 0 rewarded video, 100 insert video; the reward comes to callback.onVideoRewarded. */
    public void showVideo(Context context, int type, VideoCallback callback) {
        // Only the callback field of the given type is replaced. Failures below go through the
        // same relay that later SDK events use.
        boolean insert = type == INSERT_VIDEO;
        VideoCallback relay = insert ? insertVideoRelay : videoRelay;
        if (insert) {
            insertVideoCallback = callback;
        } else {
            videoCallback = callback;
        }
        if (!isVideoReady(type)) {
            relay.onVideoAdFailedToLoad("video not ready");
            return;
        }
        Context ctx = showContext(context);
        // The interval check uses the context from showContext. A refusal is reported like a load
        // failure.
        if (insert ? !dau().canShowInsertVideo(ctx) : !dau().canShowVideo(ctx)) {
            relay.onVideoAdFailedToLoad("video interval not passed");
            return;
        }
        if (insert) {
            dau().showInsertVideo();
        } else {
            dau().showVideo();
        }
    }

    public void showVideo(Context context, int type) {
        // Reuses the callback stored for this type by the last three-argument call.
        showVideo(context, type, type == INSERT_VIDEO ? insertVideoCallback : videoCallback);
    }

    /** Loads a "NATIVE_BIG" native ad and shows it as a card at the bottom of the game activity. */
    public void showFeedAds() {
        // Uses act from initAds, else the main activity. With neither, or when the native interval
        // hasn't passed, nothing is requested and nobody is told.
        final Activity activity = act != null ? act : UserAppHelper.getInstance().getMainAct();
        if (activity == null || !dau().canShowNative(activity)) {
            return;
        }
        dau().requestNativeAds("NATIVE_BIG", 0, activity, new NativeListener() {
            @Override
            public void onReceiveNativeAdSuccess(List<NativeAdInfo> ads) {
                // An empty list or a finishing activity leaves the current card in place.
                if (!ads.isEmpty() && !activity.isFinishing()) {
                    // The previous card is removed and its close recorded before the new ad takes
                    // the fields.
                    hiddenFeedAds();
                    feedInfo = ads.get(0);
                    feedView = feedCard(activity, feedInfo);
                    // Full width, its own height, at the bottom. Gravity applies because
                    // addContentView puts the card in the window's content FrameLayout.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    activity.addContentView(feedView, lp);
                    // The show is reported with the view that was actually added.
                    feedInfo.onShowNativeAd(feedView);
                }
            }

            @Override
            public void onReceiveNativeAdFailed(String error) {
                // A failure is only logged, since feed cards here have no caller callback.
                AdsDebugHelper.LogDByDebug("showFeedAds failed: " + error);
            }
        });
    }

    public void hiddenFeedAds() {
        // Order: detach the card, report its removal with the same view, then record the close for
        // the native interval.
        if (feedView != null && feedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) feedView.getParent()).removeView(feedView);
        }
        // setNativeClose runs only when an ad was up, so calling this with no card records no
        // close.
        if (feedInfo != null) {
            feedInfo.onRemoveNativeAd(feedView);
            dau().setNativeClose();
        }
        feedView = null;
        feedInfo = null;
    }

    /** The ad's own view when it has one (parent_view), else its image (fetched), title and text. */
    private static View feedCard(Context context, final NativeAdInfo info) {
        // Only these content keys are read: parent_view, img_url, title and sub_title.
        Object own = info.getContent().get("parent_view");
        final View card;
        if (own instanceof View) {
            card = (View) own;
            // The ad's own view is taken out of any earlier parent so that addContentView can take
            // it.
            if (card.getParent() instanceof ViewGroup) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(0xFFFFF8E1);
            // 8dp in pixels; at density 2.0 that is 16 px.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            Object img = info.getContent().get("img_url");
            if (img != null) {
                final ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The image row is 120dp high; at density 3.0 that is 360 px.
                box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (120 * context.getResources().getDisplayMetrics().density)));
                // Volley fetches the image, and the listener sets it on arrival; until then the
                // card shows without it. Max width and height 0 ask for no downscaling, and the
                // error listener is null, so a failed fetch leaves the image empty.
                VolleySingleton.getInstance(context).addToRequestQueue(new ImageRequest(String.valueOf(img),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                image.setImageBitmap(bitmap);
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, null));
            }
            // A missing title or sub_title becomes empty text (see text).
            box.addView(text(context, info.getContent().get("title"), 18));
            box.addView(text(context, info.getContent().get("sub_title"), 14));
            card = box;
        }
        // Set on both kinds of card, so clicks reach the ad. On the ad's own view this replaces
        // any click listener it already had.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.onClickNativeAd(v);
            }
        });
        return card;
    }

    private static TextView text(Context context, Object value, int sp) {
        TextView view = new TextView(context);
        // Null gives empty text; any other value gives its String.valueOf. The plain setTextSize
        // call takes sp as scaled pixels.
        view.setText(value == null ? "" : String.valueOf(value));
        view.setTextColor(Color.BLACK);
        view.setTextSize(sp);
        return view;
    }

    /**
     * The only banner listener handed to DAUAdzManager. Each event is dropped while no callback is
     * stored.
     */
    private final BannerCallback bannerRelay = new BannerCallback() {
        @Override
        public void onReceiveAdSuccess() {
            if (bannerCallback != null) {
                bannerCallback.onReceiveAdSuccess();
            }
        }

        @Override
        public void onReceiveAdFailed(String error) {
            if (bannerCallback != null) {
                bannerCallback.onReceiveAdFailed(error);
            }
        }

        @Override
        public void onShowAd() {
            if (bannerCallback != null) {
                bannerCallback.onShowAd();
            }
        }

        @Override
        public void onCloseAd() {
            if (bannerCallback != null) {
                bannerCallback.onCloseAd();
            }
        }

        @Override
        public void onClickAd() {
            if (bannerCallback != null) {
                bannerCallback.onClickAd();
            }
        }
    };

    /**
     * The only interstitial listener handed to DAUAdzManager. It forwards to intersCallback as
     * stored at the time of each event.
     */
    private final AdsCallback intersRelay = new AdsCallback() {
        @Override
        public void onReceiveAdSuccess() {
            if (intersCallback != null) {
                intersCallback.onReceiveAdSuccess();
            }
        }

        @Override
        public void onReceiveAdFailed(String error) {
            if (intersCallback != null) {
                intersCallback.onReceiveAdFailed(error);
            }
        }

        @Override
        public void onShowAd() {
            if (intersCallback != null) {
                intersCallback.onShowAd();
            }
        }

        @Override
        public void onCloseAd() {
            // The close is recorded before the callback and even when no callback is stored, so
            // the interval counts from every close, for the slot last shown.
            dau().setIntersClose(intersName, intersType);
            if (intersCallback != null) {
                intersCallback.onCloseAd();
            }
        }

        @Override
        public void onClickAd() {
            if (intersCallback != null) {
                intersCallback.onClickAd();
            }
        }
    };

    private final VideoCallback videoRelay = new VideoRelay(false);
    private final VideoCallback insertVideoRelay = new VideoRelay(true);

    /**
     * One class serves both video slots; insert picks the callback field and the close record.
     */
    private class VideoRelay implements VideoCallback {
        private final boolean insert;

        VideoRelay(boolean insert) {
            this.insert = insert;
        }

        /**
         * Read at each event, so the callback stored by the latest showVideo of that type gets it.
         */
        private VideoCallback target() {
            return insert ? insertVideoCallback : videoCallback;
        }

        @Override
        public void onVideoAdLoaded() {
            if (target() != null) {
                target().onVideoAdLoaded();
            }
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            if (target() != null) {
                target().onVideoAdFailedToLoad(error);
            }
        }

        @Override
        public void onVideoStarted() {
            if (target() != null) {
                target().onVideoStarted();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (target() != null) {
                target().onVideoCompleted();
            }
        }

        @Override
        public void onVideoRewarded(String message) {
            if (target() != null) {
                target().onVideoRewarded(message);
            }
        }

        @Override
        public void onVideoAdClick() {
            if (target() != null) {
                target().onVideoAdClick();
            }
        }

        @Override
        public void onVideoAdClosed() {
            // The close is recorded per slot before forwarding, whether or not a callback is
            // stored.
            if (insert) {
                dau().setInsertVideoClose();
            } else {
                dau().setVideoClose();
            }
            if (target() != null) {
                target().onVideoAdClosed();
            }
        }
    }
}
