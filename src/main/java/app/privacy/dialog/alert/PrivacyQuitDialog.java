/*
 * A quit-confirmation variant of the privacy dialog. It inflates its own layout, plays a scale
 * animation on the panel, sizes itself with its own portrait and landscape ratios, and replaces
 * the inherited body with a fixed notice that holds two links. Its createView runs inside the base
 * constructor and ends with updateLayoutSize, so size, text width and scaling are set while the
 * dialog is still being built. Back presses and taps around the panel close it.
 */
package app.privacy.dialog.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.privacyv2.R;

public class PrivacyQuitDialog extends PrivacyAlertDialog {

    /**
     * In portrait, the height is 0.727 × width. In landscape, the width is the height divided by
     * 0.576.
     */
    final static float PORTRAIT_SCALE = 0.727f;

    final static float LANDSCAPE_SCALE = 0.576f;

    public PrivacyQuitDialog(Context context, ActionListener listener, UrlClickListener urlListener, String privacyUrl) {
        super(context, listener, urlListener, privacyUrl);
        // This runs after the inherited constructor has set its body, so this text replaces it.
        // The hrefs of both links go to urlListener.
        setContentHtml("<font color= #8b8f96>根据相关规定需同意<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>我们才能为您服务，我们会保障您的隐私安全；<br/>若您仍然不同意本隐私和协议，很遗憾我们将无法继续为您提供服务。");
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain every view id that createView looks up.
        return R.layout.privacyv2_userprivacyquit_l;
    }


    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        // The same views bound by super are found again. titleView keeps the value super found.
        backgroundLayout = view.findViewById(R.id.alertBackground);
        contentView = view.findViewById(R.id.contentT);
        confirmButton = view.findViewById(R.id.alert_confirm);
        disagreeButton = view.findViewById(R.id.alert_notAllow);
        scrollView = view.findViewById(R.id.scrollV);
        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.privacyv2_dialog_scale_big);
        // 设置动画结束后的状态
        scaleAnim.setFillAfter(true);
        backgroundLayout.startAnimation(scaleAnim);
        // These replace the handlers set by super with identical ones that send the same action
        // codes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    onButtonClick(v, 0);
                }
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    onButtonClick(v, 1);
                }
            }
        });
        // Runs during construction. getActivity already works, because the base assigned the
        // reference before building the view.
        updateLayoutSize();
        return view;
    }


    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    protected DialogSize getDialogSize() {
        if (null == cachedSize) {
            // SPACE_RATIO and ALERT_WIDTH_RATIO are locals, not PrivacyAlertDialog's constants of
            // those names. The side margin is 20 dp in portrait and 70 dp in landscape.
            final float SPACE_RATIO = isPortrait() ? MARGIN_DP : PORTRAIT_MARGIN_DP;
            final float ALERT_WIDTH_RATIO = isPortrait() ? PORTRAIT_SCALE : LANDSCAPE_SCALE;
            // Portrait example at density 3 on a 1080 × 2340 px screen: width min(1080 − 120,
            // 1050) = 960, height min(2340 − 600, (int)(960 × 0.727)) = 697.
            int maxDialogWidth = dp2px(getActivity(), MAX_WIDTH_DP);
            int width = getScreenWidth(getActivity());
            width = Math.min(width - dp2px(getActivity(), SPACE_RATIO) * 2, maxDialogWidth);
            int height;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                height = getScreenHeight(getActivity()) - dp2px(getActivity(), LANDSCAPE_MARGIN_DP) * 2;
                height = Math.min(height, (int) (width * ALERT_WIDTH_RATIO));
            } else {
                height = getScreenHeight(getActivity()) - dp2px(getActivity(), SPACE_RATIO) * 2;
                height = Math.min(height, maxDialogWidth);
                // Landscape example at density 3 on a 2340 × 1080 px screen: height min(1080 −
                // 420, 1050) = 660, then width (int)(660 / 0.576) = 1145.
                width = (int) (height / ALERT_WIDTH_RATIO);
            }
            cachedSize = new DialogSize(width, height);
        }
        return cachedSize;
    }

    @Override
    protected boolean isCancelable() {
        // Lets the back key close this dialog.
        return true;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Makes a tap on the root around the panel dismiss the dialog.
        return true;
    }
}
