/*
 * Inflated dialog that scales its freshly inflated view tree by the factor from getScale, through
 * the subclass's applyScale, before the base class sets that tree as content.
 */
package com.common.common.baseview.dialog;

import android.content.Context;
import android.view.View;

import com.common.common.baseview.dialog.scale.ViewScaler;

/**
 * dialog with view scale
 *
 */
public abstract class ScalableDialog extends InflatedDialog implements ViewScaler {
    private float scale = 1.0f;

    public ScalableDialog(Context context, ClickCallback listener) {
        super(context, listener);
    }

    @Override
    public View inflateView(Context context) {
        final View inflated = super.inflateView(context);
        scale = getScale();
        applyScale(scale, inflated);
        return inflated;
    }

    @Override
    protected Size getSize() {
        // Only read by BaseDialog when isFullScreen returns false.
        return null;
    }
}
