/*
 * No-op SensitiveWordProvider fallback: init does nothing, and checkThirdSensitiveInfo never
 * invokes its callback.
 */
package app.router.providers;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

final class SensitiveWordProviderEmpty implements SensitiveWordProvider {
    @Override
    public void checkThirdSensitiveInfo(int sensitiveType, String sensitiveWord, String msgId, ResultCallback<String> callback) {
        // 空实现，不做任何处理
    }

    @Override
    public void init() {
        // 空实现
    }
}
