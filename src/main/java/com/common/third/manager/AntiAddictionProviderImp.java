package com.common.third.manager;

import com.common.anti_addiction.AntiAddictionHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.NumberParser;
import com.common.route.antiaddication.AntiAddictionProvider;

public class AntiAddictionProviderImp implements AntiAddictionProvider {

    @Override
    public void startUnderAgeCheck() {
        // The "dbt_underage_limit" online param (null when unset) overrides the asset rules; the
        // second argument is the current server time in ms (0 before the first online sync).
        String default_identify = NumberParser.parseString(BaseActivityHelper.getOnlineConfigParams("dbt_underage_limit"),null);
        AntiAddictionHelper.getInstance().startUnderAgeCheck(default_identify, OnlineConfig.getConfig());
    }
}
