/*
 * Starts the under-age check from an online config value: the raw dbt_underage_limit parameter is
 * passed through lX.LPZ with a null second argument, then handed with du_2.eJDj() to the
 * AntiAddictionHelper singleton.
 */
package com.common.third.manager;

import androidx.annotation.Keep;

import com.common.anti_addiction.AntiAddictionHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.ECZXs.du_2;
import com.common.common.managers.AntiAddictionManager;
import com.common.common.utils.lX;

@Keep
public class AntiAddictionManagerImp implements AntiAddictionManager {

    @Override
    public void startUnderAgeCheck() {
        String sp = BaseActivityHelper.getOnlineConfigParams("dbt_underage_limit");
        sp = lX.LPZ(sp, null);
        AntiAddictionHelper helper = AntiAddictionHelper.getInstance();
        helper.startUnderAgeCheck(sp, du_2.eJDj());
    }
}
