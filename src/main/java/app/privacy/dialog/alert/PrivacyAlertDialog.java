/*
 * Shows a full-screen privacy notice with an HTML body, a confirm button and a disagree button.
 * Link taps are reported to a UrlClickListener, and button taps go to the ActionListener.
 * createView runs inside the base constructor and binds the views and click handlers, and the
 * constructor body then fills the HTML, so the text view already exists at that point.
 * getDialogSize computes a pixel size once and caches it. When a subclass calls updateLayoutSize,
 * that size is applied to the panel and the text width, and padding and fonts are scaled from the
 * height. onButtonClick may dismiss the dialog, which fires the listener's onDismissed.
 */
package app.privacy.dialog.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.privacy.dialog.BaseDialog;
import app.privacy.dialog.ScreenUtils;

import com.common.privacyv2.R;

public class PrivacyAlertDialog extends BaseDialog {

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    static final String TAG = "UserPrivacyAlert";

    /**
     * 当前窗口内容宽度最大350dp
     */
    static final int MAX_WIDTH_DP = 350;
    /**
     * 竖屏模式下上下的边距
     */
    static final int LANDSCAPE_MARGIN_DP = 100;

    /**
     * 横屏模式下的边距
     */
    static final int PORTRAIT_MARGIN_DP = 70;

    /**
     * 默认边距
     */
    static final int MARGIN_DP = 20;

    static final float SPACE_RATIO = 0.756F;

    static final float MIN_RATIO = 0.2056F;

    /**
     * 内容宽度占对话框宽度的比例
     */
    static final float CONTENT_WIDTH_RATIO = 0.8416F;
    /**
     * 竖屏模式下对话框高宽比
     */
    private static final float ALERT_WIDTH_RATIO = 1.505F;

    /**
     * width and height hold the last size applied by updateLayoutSize, in pixels. Both are 0 until
     * it runs.
     */
    protected int width;
    protected int height;
    protected LinearLayout backgroundLayout;
    protected TextView contentView;
    protected TextView titleView;
    protected Button confirmButton;
    protected TextView disagreeButton;
    /**
     * The dp height divided by the base height, from the last applyScale call.
     */
    private double scaleFactor;
    private UrlClickListener urlListener;
    protected ScrollView scrollView;

    public PrivacyAlertDialog(Context context, ActionListener listener, UrlClickListener urlListener, String privacyUrl) {
        // privacyUrl is passed as secondContent, which becomes part of the displayed HTML.
        this(context, listener, urlListener, null, null, privacyUrl, null);
    }

    public PrivacyAlertDialog(Context context, ActionListener listener, UrlClickListener urlListener, String title, String firstContent, String secondContent, String titleDesc) {
        super(context, listener);
        if (title == null) {
            title = getWarningHeader();
        }
        if (firstContent == null) {
            firstContent = getDefaultText3();
        }
        if (secondContent == null) {
            secondContent = getDefaultText1();
        }
        if (titleDesc == null) {
            titleDesc = getDefaultText2();
        }
        this.urlListener = urlListener;
        // The body is firstContent, secondContent and titleDesc joined in that order. Defaults for
        // null parts are empty strings, so a null part simply drops out.
        setContentHtml(firstContent + secondContent + titleDesc);
        // Replaces the window animation style set by the base constructor.
        dialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }

    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        // The root fills the full-screen window. A tap on it dismisses the dialog only when
        // isCanceledOnTouchOutside returns true, which it does not in this class.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanceledOnTouchOutside()) {
                    dismiss();
                }
            }
        });
        backgroundLayout = view.findViewById(R.id.alertBackground);
        // The empty handler makes the panel clickable, so taps on it are consumed and never reach
        // the root's dismiss handler.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentView = view.findViewById(R.id.contentT);
        titleView = view.findViewById(R.id.titleT);
        confirmButton = view.findViewById(R.id.alert_confirm);
        disagreeButton = view.findViewById(R.id.alert_notAllow);
        scrollView = view.findViewById(R.id.scrollV);
        // Confirm sends action 0 and disagree sends action 1. listener is assigned after this
        // runs, but it is checked at click time.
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
        ScreenUtils.applyPressAnimator(context, confirmButton, disagreeButton);
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    protected void updateLayoutSize() {
        // Does nothing once the activity is gone. Otherwise it applies the size from getDialogSize
        // to the panel, sets the text width, records the size and scales the views.
        if (null != getActivity()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
            params.width = getDialogSize().getWidth();
            params.height = getDialogSize().getHeight();
            backgroundLayout.setLayoutParams(params);
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            // Example: a 960 px panel gives a text width of (int)(960 × 0.8416) = 807 px.
            contentParams.width = (int) (params.width * CONTENT_WIDTH_RATIO);
            contentView.setLayoutParams(contentParams);
            setSize(params.width, params.height);
            applyScale(height);
        }
    }


    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;

    }


    /**
     * The whole text is replaced. LinkMovementMethod is needed for taps on a ClickableSpan to
     * reach its onClick.
     */
    void setContentHtml(String html) {
        contentView.setText(buildHtmlText(html));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 获取默认警告标题
     */
    private String getWarningHeader() {
        return "<h4 style=\"text-align:center;color:red\">温馨提示</h4>";
    }


    private String getDefaultText1() {
        return "";
    }


    private String getDefaultText2() {
        return "";
    }

    private String getDefaultText3() {
        return "";
    }

    /**
     * 拼接默认的标题和内容
     */
    private String buildDefaultHtml() {
        return getWarningHeader() + getDefaultText3() + getDefaultText1() + getDefaultText2();
    }

    /**
     * 将HTML中的链接替换为可点击的span
     */
    private CharSequence buildHtmlText(String html) {
        Spanned sequence;
        // API 24 and up uses compact mode. Older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sequence = Html.fromHtml(html);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
        // A ClickableSpan replaces each URLSpan (same range and flags), and it forwards
        // the href to urlListener.
        URLSpan[]ure = ssb.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan urlspan : ure) {
            setClickableSpan(ssb, urlspan);
        }
        return ssb;
    }

    private void setClickableSpan(SpannableStringBuilder ssb, URLSpan urlspan) {
        // The range and flags are read before the span is removed, because a removed span no
        // longer has positions.
        int start = ssb.getSpanStart(urlspan);
        int end = ssb.getSpanEnd(urlspan);
        int flags = ssb.getSpanFlags(urlspan);
        ssb.removeSpan(urlspan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                if (urlListener != null) {
                    // The href is passed on exactly as written, and nothing is opened here.
                    // Without a urlListener, a tap does nothing.
                    urlListener.onUrlClick(urlspan.getURL());
                }
            }
        };
        ssb.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * action is passed through unchanged, so confirm arrives as 0 and disagree as 1. A true return
     * from the listener dismisses the dialog.
     */
    void onButtonClick(final View view, final int action) {
        if (ScreenUtils.isAboveLollipop()) {
            // 延迟60ms后回调
            view.setEnabled(false);
            // The Handler binds to the current thread's Looper. Click handlers run on the main
            // thread, so the delayed run happens there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener.onButtonClick(view.getId(), action)) {
                        // dismiss() below triggers the dismiss listener, which calls
                        // onDismissed.
                        dismiss();
                    } else {
                        view.setEnabled(true);
                    }
                }
            }, 60);

        } else {
            // Below API 21, the listener is called at once and the view is never disabled. A false
            // return leaves the dialog open.
            if (listener.onButtonClick(view.getId(), action)) {
                dismiss();
            }
        }
    }

    /**
     * Receives the href of the link that was tapped in the body.
     */
    public interface UrlClickListener {
        void onUrlClick(String url);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The value is in pixels, taken from the resources' display metrics.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The value is rounded to the nearest dp. Example: 1200 px at density 3 gives (int)(400 +
        // 0.5) = 400.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The parameter is in dp despite its name, and the result is rounded to the nearest px.
        // Example: 350 dp at density 3 gives 1050 px; 20 dp at density 2.75 gives (int)(55 + 0.5)
        // = 55.
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * 按比例缩放内边距和字体大小
     */
    protected void scaleViews(float ratio) {
        // Scales the current values, so repeated calls compound: two calls with 1.5 scale by 2.25.
        // The int casts truncate the padding.
        int paddingLeft = backgroundLayout.getPaddingLeft();
        int paddingRight = backgroundLayout.getPaddingRight();
        int paddingTop = backgroundLayout.getPaddingTop();
        int paddingBottom = backgroundLayout.getPaddingBottom();
        backgroundLayout.setPadding((int) (paddingLeft * ratio), (int) (paddingTop * ratio), (int) (paddingRight * ratio), (int) (paddingBottom * ratio));
        // 设置文本视图的字体大小
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentView.getTextSize() * ratio);
        // titleView must have been found in the layout.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * ratio);
    }

    /**
     * 根据当前屏幕来适配
     */
    private void applyScale(int heightDpi) {
        // The base height is 271 dp in landscape and 254 dp in portrait. Example: a 1444 px panel
        // at density 3 is 481 dp, and 481 / 254 ≈ 1.894.
        int basicHeightDpi = 271;
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            basicHeightDpi = 254;
        }
        scaleFactor = 1.0 * px2dp(getActivity(), heightDpi) / basicHeightDpi;
        scaleViews((float) scaleFactor);
    }

    @Override
    protected DialogSize getDialogSize() {
        // The size is computed only once per instance, so a later rotation keeps the first result.
        if (null == cachedSize) {
            int maxDialogWidth = dp2px(getActivity(), MAX_WIDTH_DP);
            int width = getScreenWidth(getActivity());
            // Example: a 1080 px wide screen at density 3 gives min(1080 − 120, 1050) = 960 px.
            width = Math.min(width - dp2px(getActivity(), MARGIN_DP) * 2, maxDialogWidth);
            int height;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, 100 dp is kept above and below, and the height is capped at 1.505 ×
                // width. With 2340 px tall, min(1740, 1444) = 1444.
                height = getScreenHeight(getActivity()) - dp2px(getActivity(), LANDSCAPE_MARGIN_DP) * 2;
                height = Math.min(height, (int) (width * ALERT_WIDTH_RATIO));
            } else {
                // In landscape, the margins are 20 dp and the height is capped at 350 dp.
                height = getScreenHeight(getActivity()) - dp2px(getActivity(), MARGIN_DP) * 2;
                height = Math.min(height, maxDialogWidth);
            }
            cachedSize = new DialogSize(width, height);
        }
        return cachedSize;
    }

    /**
     * Null until the first getDialogSize call. PrivacyQuitDialog fills it with its own
     * calculation.
     */
    protected DialogSize cachedSize;
}
