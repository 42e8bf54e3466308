/*
 * Declares the callbacks an ad view reports through: a successful or failed load with an error
 * message, a completed ad, a click, a display and a close, each with the view concerned. A
 * separate no-argument callback covers a splash (spread) ad preparing to close.
 */
package com.renralin.api.utils;

import android.view.View;

public abstract class AdCallback {
    public abstract void onRecieveSuccess(View itView);
    public abstract void onRecieveFailed(View itView,String errorMsg);
    public abstract void onCompleted(View itView);
    public abstract void onClicked(View itView);
    public abstract void onDisplayed(View itView);
    public abstract void onClosedAd(View adsView);
    public abstract void onSpreadPrepareClosed();
}
