/*
 * Phone login screen that passes login_phone_view to the parent class. After the parent's initView
 * runs, it sets the phone number and code inputs to the text size LoginUtils returns for
 * "jh_text_14".
 */
package com.common.account.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.common.account.utils.LoginUtils;
import com.common.login.ui.R;

/**
 * 手机登录UI
 */
public class LoginPhonePhoneView extends CustomMaxWidthFrameLayout {

    public LoginPhonePhoneView(@NonNull Context context, String tag) {
        super(context,tag,R.layout.login_phone_view);
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        super.initView(viewGroup);
        ((EditText)viewGroup.findViewById(R.id.login_enter_phone_number)).setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginUtils.getInstance().getSize("jh_text_14"));
        ((EditText)viewGroup.findViewById(R.id.login_enter_code)).setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginUtils.getInstance().getSize("jh_text_14"));

    }

}
