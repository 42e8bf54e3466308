/*
 * Builds a modal phone-confirmation dialog and attaches it to the main activity's content, asking
 * the user to type a phone number again before continuing. showChangePhoneView stores the number,
 * adds a dimmed backdrop that swallows touches, then lays out an icon, title, notice, input box
 * and next button inside this RelativeLayout. The next button calls onConfirm only when the typed
 * text equals the stored number, while the close button calls onDisMiss. Both buttons, and finish,
 * detach the dialog and the backdrop through reMoveLoginView. A listener set through bindListener
 * before any tap receives those callbacks.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * As an IBindView it never offers a follow-up view: createNext returns null and isFinish always
 * reports false.
 */
public class LoginChangePhoneView extends RelativeLayout implements IBindView {
	/**
	 * Full-screen backdrop created on each show and kept here so reMoveLoginView can detach it
	 * later.
	 */
	private RelativeLayout nonTouchView;
	/**
	 * Number the user must retype; set in showChangePhoneView and read by the next button's click
	 * listener.
	 */
	private String num;

	/**
	 * The tag is only stored with setTag; the dialog itself is built later, in show.
	 */
	public LoginChangePhoneView(Context context, String tag) {
		super(context);
		setPadding(0,0,0,0);
		setTag(tag);
	}

	private LoginConAndCanListener mListener;

	@Override
	public void bindListener(LoginViewListener listener) {
		// The cast throws ClassCastException if the listener is not a LoginConAndCanListener.
		mListener = (LoginConAndCanListener) listener;
	}

	@Override
	public void finish() {
		// Detaches the dialog and backdrop without notifying the listener.
		reMoveLoginView();
	}

	@Override
	public void show(String tag) {
		// The tag passed to show is treated as the phone number.
		showChangePhoneView(tag);
	}

	@Override
	public IView createNext() {
		return null;
	}

	@Override
	public boolean isFinish() {
		return false;
	}

	public void showChangePhoneView(String telNumber) {
		this.num=telNumber;
		// Only the segment after the first underscore is kept: "86_13800000000" splits into "86"
		// and "13800000000", so num becomes "13800000000".
		if (this.num.contains("_")) {
			this.num=telNumber.split("_")[1];
		}
		Activity mainAct = UserAppHelper.getInstance()
				.getMainAct();
		// With no usable activity nothing is attached, although num has already been updated.
		if (mainAct == null || mainAct.isFinishing()) {
			return;
		}
		// A second call first removes the dialog, backdrop and children of the earlier one.
		reMoveLoginView();
		removeAllViews();
		// The backdrop is added before this view, so this dialog is stacked above it in the
		// content frame.
		addBackGroundViewForNonTouch(mainAct);
		setBackgroundResource(CtUrlHelper.getIdByName("drawable",
				"login_shape_round_bg_white"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A fixed 332 by 320 dp card, centred in the activity's content FrameLayout.
		params.width = CommonUtil.dip2px(mainAct, 332);
		params.height = CommonUtil.dip2px(mainAct, 320);
		params.gravity = Gravity.CENTER;
		mainAct.addContentView((View) this, params);
		addCloseButton(mainAct);

		ImageView phone = new ImageView(mainAct);
		// The ids 1004, 100023 and 100020 serve as anchors for the BELOW rules, chaining icon,
		// notice, prompt and input box top to bottom.
		phone.setId(1004);
		int drawable_phone = CtUrlHelper.getIdByName("drawable", "login_phone");

		// Tint the phone icon
		Drawable draw = getResources().getDrawable(drawable_phone);
		draw.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3C7DFF"),
				PorterDuff.Mode.SRC_ATOP));
		phone.setImageDrawable(draw);
		RelativeLayout.LayoutParams pramsPhone = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pramsPhone.setMargins(CommonUtil.dip2px(mainAct, 20),
				CommonUtil.dip2px(mainAct, 54), 0, 0);
		addView(phone, pramsPhone);
		TextView tv_title = new TextView(mainAct);
		tv_title.setText(LoginUtils.getInstance().getText("jh_change_phone"));
		tv_title.setTextColor(Color.parseColor("#2787F5"));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
		RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title sits right of the icon; its 50 dp top margin against the icon's 54 dp lines
		// their text and image up.
		params_title.addRule(RelativeLayout.RIGHT_OF, phone.getId());
		params_title
				.setMargins(CommonUtil.dip2px(mainAct, 2),
						CommonUtil.dip2px(mainAct, 50), 0, 0);
		addView(tv_title, params_title);
		TextView tv_notice = new TextView(mainAct);
		tv_notice.setId(100023);
		// The notice shows the number after it has been passed through mkNumber, while the
		// comparison on tap uses the unaltered num.
		tv_notice.setText(LoginUtils.getInstance().getText("jh_bind_notice")
				+ LoginUtils.getInstance().mkNumber(num));
		tv_notice.setTextColor(Color.BLACK);
		tv_notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
		RelativeLayout.LayoutParams params_notice = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_notice.addRule(RelativeLayout.BELOW, phone.getId());
		params_notice.setMargins(CommonUtil.dip2px(mainAct, 20),
				CommonUtil.dip2px(mainAct, 14),
				CommonUtil.dip2px(mainAct, 20), 0);
		addView(tv_notice, params_notice);
		TextView tv_bind = new TextView(mainAct);
		tv_bind.setId(100020);
		tv_bind.setText(LoginUtils.getInstance().getText("jh_enter_bind"));
		tv_bind.setTextColor(Color.parseColor("#3C7DFF"));
		tv_bind.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
		RelativeLayout.LayoutParams params_bind = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_bind.addRule(RelativeLayout.BELOW, tv_notice.getId());
		params_bind.setMargins(CommonUtil.dip2px(mainAct, 20),
				CommonUtil.dip2px(mainAct, 14),
				CommonUtil.dip2px(mainAct, 20), 0);
		addView(tv_bind, params_bind);
		LinearLayout linearLayout = new LinearLayout(mainAct);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
				"login_editview"));
		RelativeLayout.LayoutParams layouts = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layouts.width = CommonUtil.dip2px(mainAct, 300);
		layouts.height = CommonUtil.dip2px(mainAct, 50);
		layouts.addRule(RelativeLayout.BELOW, tv_bind.getId());
		layouts.setMargins(CommonUtil.dip2px(mainAct, 20),
				CommonUtil.dip2px(mainAct, 16),
				CommonUtil.dip2px(mainAct, 20), 0);
		addView(linearLayout, layouts);
		final EditText editTextPhone = new EditText(mainAct);
		editTextPhone.setSingleLine(true);
		editTextPhone.setHint(LoginUtils.getInstance().getText("jh_com_phone"));
		editTextPhone.setHintTextColor(Color.parseColor("#E5E5E5"));
		editTextPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils
				.getInstance().getSize("jh_text_14"));
		editTextPhone.setBackground(null);
		editTextPhone.setTextColor(Color.parseColor("#3C3F41"));
		// Numeric input brings up a digit keypad, but the text is still compared as a plain
		// string.
		editTextPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout.LayoutParams params_edit = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params_edit.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.addView(editTextPhone, params_edit);

		Button bt_next = new Button(mainAct);
		bt_next.setPadding(0, 0, 0, 0);
		bt_next.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
				"login_shape_round_bg_blue"));
		bt_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matching is exact String equality: with num "13800000000", typing "138 0000
				// 0000" fails, shows the toast and leaves the dialog open.
				if (num.equals(editTextPhone.getText().toString())) {
					if (mListener != null) {
						mListener.onConfirm();
					}
					// The dialog closes on a match even when no listener is bound.
					reMoveLoginView();
				} else {
					LoginUtils.getInstance().showToast(
							LoginUtils.getInstance().getText("jh_dl_ent_phone"));
				}

			}
		});
		bt_next.setText(LoginUtils.getInstance().getText("jh_dl_next"));
		bt_next.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils
				.getInstance().getSize("jh_text_button"));
		bt_next.setGravity(Gravity.CENTER);
		bt_next.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams params_layout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_layout.width = CommonUtil.dip2px(mainAct, 300);
		params_layout.height = CommonUtil.dip2px(mainAct, 50);
		// The button is pinned to the card's bottom edge with a 20 dp margin, independent of the
		// chain of views above it.
		params_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_layout.setMargins(0, 0, 0,
				CommonUtil.dip2px(mainAct, 20));
		addView(bt_next, params_layout);

	}

	/**
	 * 增加关闭按钮
	 */
	private void addCloseButton(final Activity activity) {
		// The click handler sits on this wrapper rather than on the image, so the 20 dp margins
		// around the 20 dp icon add to the tappable area.
		RelativeLayout rl = new RelativeLayout(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(rl, params);

		ImageView ibtn = new ImageView(activity);
		// Leaving the image non-clickable lets taps fall through to the wrapper's listener.
		ibtn.setClickable(false);
		ibtn.setFocusable(false);
		ibtn.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
				"login_closebtn"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = CommonUtil.dip2px(activity, 20);
		lp.height = CommonUtil.dip2px(activity, 20);
		lp.setMargins(CommonUtil.dip2px(activity, 20),
				CommonUtil.dip2px(activity, 20),
				CommonUtil.dip2px(activity, 20), 0);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(ibtn, lp);
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The listener is told of the dismissal before the views are removed.
					mListener.onDisMiss();
				}
				reMoveLoginView();
			}
		});

	}

	@SuppressLint("ClickableViewAccessibility")
	private void addBackGroundViewForNonTouch(Activity activity) {
		nonTouchView = new RelativeLayout(activity);
		// Black at alpha 160 of 255 dims the activity behind the dialog.
		nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
		nonTouchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so views underneath receive none while the
				// backdrop is attached.
				return true;
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		activity.addContentView(nonTouchView, params);
	}

	private void reMoveLoginView() {
		// getParent is null when the view was never attached or was already removed, so repeated
		// calls do nothing.
		ViewGroup vb = (ViewGroup) getParent();
		if (vb != null) {
			vb.removeView(this);
		}
		// nonTouchView is still null if no dialog has been shown yet.
		if (nonTouchView != null) {
			ViewGroup vp = (ViewGroup) nonTouchView.getParent();
			if (vp != null) {
				vp.removeView(nonTouchView);
			}
		}
	}
}
