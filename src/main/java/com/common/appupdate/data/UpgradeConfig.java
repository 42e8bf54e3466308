/*
 * Holds constants for the upgrade strategy codes, the strategy-info request path and the remote
 * config name.
 */
package com.common.appupdate.data;

public class UpgradeConfig {
    public static final int STRATEGY_CODE_0 = 0;
    public static final int STRATEGY_CODE_1 = 1;
    public static final int STRATEGY_CODE_2 = 2;
    public static final String STRATEGY_INFO_PATH = "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
    public static final String REMOTE_CONFIG_NAME = "remotecfg";
}
