/*
 * Reads the IsBuildTest flag through ConstantLookup.getAdsBoolean, defaulting to false, and logs
 * both the call and its result under the TestUtil tag.
 */
package com.common.common.utils;

import com.common.common.ConstantLookup;

public class PriceTestUtils {

    private static String logTag = "TestUtil";

    private static void log(String msg) {
        LogUtil.log(logTag, msg);
    }


    // 读取 IsBuildTest 配置，默认 false
    public static boolean isTestBuild() {
        log("isTestBuild");
        boolean result = ConstantLookup.getAdsBoolean("IsBuildTest", false);
        log("isTestBuild---result:" + result);
        return result;
    }
}
