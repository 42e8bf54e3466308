/*
 * Declares showing the feedback page from a Context, plus a boolean query of whether to show it.
 */
package com.common.route.feedback;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Feedback page, routed through ServiceRouter.
 */
public interface FeedBackProvider extends AccountLoginBase {
    void showFeedback(Context context);

    boolean isShowFeedback();
}
