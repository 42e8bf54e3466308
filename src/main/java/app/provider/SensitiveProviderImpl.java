/*
 * Bridges the sensitiveword route interface to SensitiveChecker: checkThirdSensitiveInfo forwards
 * type, content, view name and callback unchanged to its singleton, and init does nothing.
 */
package app.provider;

import app.sensitive.check.SensitiveChecker;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

//sensitiveword模块接口实现
public class SensitiveProviderImpl implements SensitiveWordProvider {
    @Override
    public void checkThirdSensitiveInfo(int type, String content, String viewName, ResultCallback<String> callback) {
        SensitiveChecker.getInstance().checkByType(type, content, viewName, callback);
    }

    @Override
    public void init() {

    }
}
