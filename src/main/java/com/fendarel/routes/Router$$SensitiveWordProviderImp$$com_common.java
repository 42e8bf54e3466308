/*
 * SensitiveWordProvider stub whose init and check do nothing; checkThirdSensitiveInfo never
 * invokes its callback, so a caller waiting for a result receives none.
 */
package com.fendarel.routes;

import com.common.common.utils.ComCallbackOne;
import com.common.route.sensitiveword.SensitiveWordProvider;

final class Router$$SensitiveWordProviderImp$$com_common implements SensitiveWordProvider {
    @Override
    public void init() {
    }

    @Override
    public void checkThirdSensitiveInfo(int key, String paramString,String remarks, ComCallbackOne<String> callback) {

    }
}
