/*
 * Opens the feedback screen only when an activity of this app's own package answers the feedback
 * action. isShowFeedback checks this, and showFeedback uses it before starting the activity.
 */
package com.common.feedback.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.common.AppConstants;
import com.common.common.UserAppHelper;
import com.common.route.feedback.FeedBackProvider;

/**
 * Feedback page: the activity that answers the action AppConstants.FEEDBACK_PACKAGE, when the
 * app has one.
 */
public class FeedBackProviderImp implements FeedBackProvider {

    private static Intent feedbackIntent(Context context) {
        Intent intent = new Intent(AppConstants.FEEDBACK_PACKAGE);
        // Limiting the intent to this package stops an activity of another app from handling the
        // action.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    @Override
    public void showFeedback(Context context) {
        if (isShowFeedback()) {
            Intent intent = feedbackIntent(context);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context, such as the application, needs
                // a new task or the system throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isShowFeedback() {
        // Always asks through the running app, so the answer does not depend on the context given
        // to showFeedback.
        Context context = UserAppHelper.curApp();
        // Gives true when at least one activity resolves the intent, so startActivity will not
        // fail for lack of a handler.
        return !context.getPackageManager().queryIntentActivities(feedbackIntent(context), 0).isEmpty();
    }
}
