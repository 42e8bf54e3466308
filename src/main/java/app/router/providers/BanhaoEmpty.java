/*
 * Fallback BanhaoProvider: showing does nothing, the string getters return empty strings and the
 * privacy list is null. ExtraProvidersRegistrar registers it as a logger, so getSingleRoute
 * returns it only when no BanhaoProvider single route exists.
 */
package app.router.providers;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

final class BanhaoEmpty implements BanhaoProvider {
    @Override
    public void showBanhao(Context activity) {
        // 空实现，不做任何处理
    }

    @Override
    public String getBanhaoInGame(Activity context) {
        return "";
    }

    @Override
    public String getBanhaoCode() {
        return "";
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity context) {
        return null;
    }
}
