package com.common.common.net;

import android.content.Context;

import com.common.common.BaseActivityHelper;

/**
 * The online switch of the third-party sensitive-word check: online config param
 * "sensitive_word_switch"; on unless it is "0".
 */
public class OnlineSwitch {
    private static final OnlineSwitch instance = new OnlineSwitch();

    public static OnlineSwitch getInstance() {
        return instance;
    }

    public boolean isOpen(Context context) {
        return !"0".equals(BaseActivityHelper.getOnlineConfigParams("sensitive_word_switch"));
    }
}
