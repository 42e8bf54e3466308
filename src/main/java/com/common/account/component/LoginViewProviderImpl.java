/*
 * Builds the login and account screen that matches a string tag, so callers get a screen by its
 * tag rather than by its class. Each recognised tag creates its own view class and passes both the
 * context and the same tag into it. Any tag that matches no case gets an EmptyView, which is built
 * from the context alone.
 */
package com.common.account.component;

import android.content.Context;

import com.common.account.core.IView;
import com.common.account.core.LoginViewProvider;
import com.common.account.view.EmptyView;
import com.common.account.view.LoginActSecurityView;
import com.common.account.view.LoginCancellationCheckView;
import com.common.account.view.LoginCancellationHaveNoticeView;
import com.common.account.view.LoginCancellationMainView;
import com.common.account.view.LoginCancellationNextView;
import com.common.account.view.LoginCancellationNoticeView;
import com.common.account.view.LoginCancellationSuccessView;
import com.common.account.view.LoginChangeEmailView;
import com.common.account.view.LoginChangePhoneView;
import com.common.account.view.LoginEmailView;
import com.common.account.view.LoginLogOutView;
import com.common.account.view.LoginLogUnbindView;
import com.common.account.view.LoginMainMainView;
import com.common.account.view.LoginOffSiteView;
import com.common.account.view.LoginPhoneView;
import com.common.account.view.LoginStatusView;
import com.common.account.view.LoginTouristBindFailView;
import com.common.account.view.StatusView;

public class LoginViewProviderImpl implements LoginViewProvider {



    @Override
    public IView createView(Context context, String tag) {

        // A Java switch on a String throws NullPointerException when the tag is null, so callers
        // must always pass a non-null tag. Matching is exact and case-sensitive. For example,
        // "cancellation_out_tag" in lower case does not reach the "Cancellation_out_tag" case and
        // falls through to EmptyView, while "cancellation_success_tag" must be lower case to
        // match.
        switch (tag) {
        case "loading_login_tag":
             return new StatusView(context, tag);
        case "loading_main_tag":
             return new LoginMainMainView(context, tag);
        case "email_login_tag":
             return new LoginEmailView(context, tag);
        case "phone_login_tag":
             return new LoginPhoneView(context, tag);
        case "login_change_email_tag":
             return new LoginChangeEmailView(context, tag);
        case "login_change_phone_tag":
             return new LoginChangePhoneView(context, tag);
        case "login_out_tag":
             return new LoginLogOutView(context, tag);
        case "login_offsite_tag":
             return new LoginOffSiteView(context, tag);
        case "bind_fail_exist_account":
             return new LoginTouristBindFailView(context, tag);
        // Every case returns at once, so there is no fall-through between cases. Each new screen
        // needs one case that returns its view.
        case "user_security_tag":
            return new LoginActSecurityView(context, tag);
        //账户注销主页面
            case "Cancellation_out_tag":
                return new LoginCancellationMainView(context, tag);
        //账户注销二次确认
            case "Cancellation_sure_tag":
                return new LoginCancellationNextView(context, tag);
        //账户注销文本提示页面
            case "Cancellation_Notice_tag":
                return new LoginCancellationNoticeView(context, tag);
        //账户注销成功页面
            case "cancellation_success_tag":
                return new LoginCancellationSuccessView(context, tag);
        //账户注销查询有效页面
            case "Cancellation_Check_tag":
                return new LoginCancellationCheckView(context, tag);
            // This tag and the cancellation tags mix naming styles; a new caller must copy the
            // exact spelling used here.
            case "login_status_tag":
                return new LoginStatusView(context, tag);
        //账户注销解除绑定页面
            case "login_un_bind":
                return new LoginLogUnbindView(context, tag);
        //15天注销提醒页面
            case "cancellation_15_tag":
                return new LoginCancellationHaveNoticeView(context, tag);

        }
        // The fallback for unknown tags. The tag is not passed on, so EmptyView cannot tell which
        // unknown tag was asked for.
        return new EmptyView(context);
    }
}
