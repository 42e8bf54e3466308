/*
 * Fallback FeedBackProvider whose showFeedback does nothing, while isShowFeedback still reports
 * true.
 */
package app.router.providers;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

final class FeedBackEmpty implements FeedBackProvider {
    @Override
    public void showFeedback(Context activity) {
        // 空实现，不做任何处理
    }

    @Override
    public boolean isShowFeedback() {
        return true;
    }
}
