/*
 * Passes AliSdkManager's init result to the splash: a failure is reported as a request failure,
 * and a success starts the load with the loader's ids.
 */
package ad.platform;

class InitCallback implements AliSdkManager.InitListener {
    final SplashLoader loader;

    InitCallback(SplashLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInitFail() {
        loader.ad.notifyRequestAdFail("广告未初始化");
        loader.ad.log("init ali fail");
    }

    @Override
    public void onInitSucceed() {
        loader.ad.initSplash(loader.appId, loader.posId);
    }
}
