/*
 * Runnable posted to the UI thread that loads a video ad, first starting SDK initialization when
 * needed and leaving the request to AliInitCallback.
 */
package ad.platform;

class AliInitAndRequest implements Runnable{
    final AliVideoAd videoAd;
    final String appId;
    final String pid;
    AliInitAndRequest(AliVideoAd  aliVideoAd,String appId,String pid){
        videoAd = aliVideoAd;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        if (!AliSdkManager.getInstance().isInit()) {
            videoAd.log("广告未初始化");
            AliSdkManager.getInstance().init(videoAd.ctx, appId, new AliInitCallback(this));
            // Returning here defers the request until init succeeds.
            return;
        }
        videoAd.requestAd(appId, pid);

    }
}
