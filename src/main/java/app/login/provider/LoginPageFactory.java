/*
 * Maps a string tag to a newly built login or account page, including cancellation steps, loading,
 * off-site, logout, unbind, email or phone change, binding failure, security, and phone or email
 * login. Each matched view is constructed with the context and the tag it was built for. An
 * unknown tag yields an EmptyView rather than null, so callers always receive a view. A new
 * instance is created on every call, and nothing is cached.
 */
package app.login.provider;

import android.content.Context;

import com.common.account.core.IView;
import app.login.api.LoginViewFactory;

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
import com.common.account.view.LoginTouristBindFailView;
import com.common.account.view.LoginStatusView;
import com.common.account.view.StatusView;

public class LoginPageFactory implements LoginViewFactory {

    @Override
    public IView createLoginView(Context context, String tag) {
        IView view;
        // A switch on a String throws NullPointerException for a null selector, so tag must be
        // non-null. Matching is case-sensitive: "cancellation_success_tag" is lowercase while its
        // sibling cancellation tags start with a capital C, and each must be passed exactly as
        // written.
        switch (tag) {
            case "Cancellation_out_tag":
                view = new LoginCancellationMainView(context, tag);
                break;
            case "Cancellation_sure_tag":
                view = new LoginCancellationNextView(context, tag);
                break;
            case "Cancellation_Check_tag":
                view = new LoginCancellationCheckView(context, tag);
                break;
            case "cancellation_success_tag":
                view = new LoginCancellationSuccessView(context, tag);
                break;
            case "Cancellation_Notice_tag":
                view = new LoginCancellationNoticeView(context, tag);
                break;
            // This tag builds an exit-tip dialog (ExitTipDialog's twin), not a Cancellation* view.
            case "cancellation_15_tag":
                // Builds a LoginCancellationHaveNoticeView and passes the tag through, as the
                // other cases do.
                view = new LoginCancellationHaveNoticeView(context, tag);
                break;
            case "loading_login_tag":
                // loading_login_tag builds the generic StatusView, while login_status_tag further
                // down builds the separate LoginStatusView class.
                view = new StatusView(context, tag);
                break;
            case "loading_main_tag":
                // loading_main_tag yields LoginMainMainView, not one of the status views.
                view = new LoginMainMainView(context, tag);
                break;
            case "login_offsite_tag":
                view = new LoginOffSiteView(context, tag);
                break;
            case "login_out_tag":
                view = new LoginLogOutView(context, tag);
                break;
            case "login_un_bind":
                view = new LoginLogUnbindView(context, tag);
                break;
            case "login_change_email_tag":
                view = new LoginChangeEmailView(context, tag);
                break;
            case "login_change_phone_tag":
                view = new LoginChangePhoneView(context, tag);
                break;
            case "bind_fail_exist_account":
                view = new LoginTouristBindFailView(context, tag);
                break;
            case "user_security_tag":
                view = new LoginActSecurityView(context, tag);
                break;
            case "phone_login_tag":
                view = new LoginPhoneView(context, tag);
                break;
            case "email_login_tag":
                view = new LoginEmailView(context, tag);
                break;
            case "login_status_tag":
                view = new LoginStatusView(context, tag);
                break;
            default:
                // EmptyView is built from the context alone, without the tag, so every unknown tag
                // maps to the same kind of placeholder.
                view = new EmptyView(context);
                break;
        }
        return view;
    }
}
