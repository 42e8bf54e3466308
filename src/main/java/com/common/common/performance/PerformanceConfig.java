/*
 * Holds the trace keys for startup stages and gates PerformanceTracker behind an online-config
 * switch. enabled is read once, when the class is initialized, by parsing the value under
 * ENABLE_KEY as an int with 0 as the default, so any non-zero value turns tracing on and later
 * config changes are not seen.
 */
package com.common.common.performance;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.NumberParser;

public class PerformanceConfig {
    public static String TOTAL_START_KEY = "dbt_start_total";
    public static String START_ACT_KEY = "dbt_startAct";
    public static String AD_CONFIG_KEY = "dbt_ad_config";
    public static String GAME_START_KEY = "dbt_game_start";
    private static String ENABLE_KEY = "enable_dbt_performance";
    public static String WELCOME_ACT_KEY = "dbt_welcomeAct";
    public static String POST_FIRST_EVENT_KEY = "dbt_post_first_event";
    public static String APPLICATION_KEY = "dbt_appliction";
    public static String ONLINE_CONFIG_KEY = "dbt_online_config";
    public static String GAME_ACT_KEY = "dbt_gameAct";
    public static String GDPR_KEY = "dbt_gdpr";

    private static boolean enabled =
            NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams(ENABLE_KEY), 0)
                    != 0;

    /**
     * Pair markStart and markEnd with the same bizId; with tracing disabled, both are no-ops.
     */
    public static void markStart(String bizId) {
        if (enabled) PerformanceTracker.getInstance().startTrace(bizId);
    }

    public static void markEnd(String bizId) {
        if (enabled) PerformanceTracker.getInstance().endTrace(bizId);
    }
}
