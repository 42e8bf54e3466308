/*
 * FeedBackProvider that reports feedback as available, yet shows nothing when asked to display it.
 */
package com.fendarel.routes;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

final class Router$$FeedBackProviderImp$$com_common implements FeedBackProvider {
    @Override
    public void showFeedback(Context context) {

    }

    @Override
    public boolean isShowFeedback() {
        return true;
    }
}
