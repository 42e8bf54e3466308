/*
 * Init listener for AliInitAndRequest: success requests the ad with its stored appId and pid, and
 * failure reports a failed request to the adapter.
 */
package ad.platform;

class AliInitCallback implements AliSdkManager.InitListener{
    final AliInitAndRequest initAndRequest;
    AliInitCallback(AliInitAndRequest initAndRequest){
        this.initAndRequest= initAndRequest;
    }
    @Override
    public void onInitFail() {
        initAndRequest.videoAd.notifyRequestAdFail("广告未初始化");
        initAndRequest.videoAd.log("init ali fail");
    }

    @Override
    public void onInitSucceed() {
        initAndRequest.videoAd.requestAd(initAndRequest.appId, initAndRequest.pid);
    }
}
