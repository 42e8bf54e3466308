/*
 * Implements BanhaoProvider as a no-op: showBanhao does nothing, the four string getters return an
 * empty string, and getBanhaoByPrivacy returns null.
 */
package com.fendarel.routes;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

final class Router$$BanhaoProviderImp$$com_common implements BanhaoProvider {
    @Override
    public void showBanhao(Context context) {

    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity act) {
        return null;
    }

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }

    @Override
    public String getBanhaoInGame(Activity context) {
        return "";
    }

    @Override
    public String getBanhaoCode() {
        return "";
    }
}
