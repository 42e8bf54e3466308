package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.router.api.AccountLoginBase;

/**
 * Game licence number and app filing texts, routed through ServiceRouter (ActivityPermissionHelper).
 */
public interface BanhaoProvider extends AccountLoginBase {
    List<String> getBanhaoByPrivacy(Activity activity);

    void showBanhao(Context context);

    String getBanhaoCode();

    String getBanhaoString();

    String getAppFilingsString();

    String getBanhaoInGame(Activity activity);
}
