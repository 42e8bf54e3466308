/*
 * PlatformInfo fallback reporting version "0.0" and a fixed message; PlatformFallbackImpl from
 * CommonRouteRegistrar wins over it in getSingleRoute.
 */
package app.router.providers;

import ads.debug.PlatformInfo;

/**
 * 无CommonRoute时的兜底实现
 */
final class FallbackPlatformInfo implements PlatformInfo {
    @Override
    public String getPlatformVersion() {
        return "0.0";
    }

    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }
}
