/*
 * PlatformVersionInfo placeholder that reports version "0.0" and a fixed message saying SDK
 * information is missing.
 */
package com.fendarel.routes;

import com.jh.utils.PlatformVersionInfo;

final class Router$$PlatformVersionInfoImp$$app implements PlatformVersionInfo {
    @Override
    public String getPlatformVersion() {
        return "0.0";
    }

    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }
}
