package app.login.provider;

import android.content.Context;

import app.module.login.api.LoginView;
import app.login.api.LoginViewFactory;

import com.common.account.view.AccountSecurityView;
import com.common.account.view.BindFailView;
import com.common.account.view.CancellationCheckView;
import com.common.account.view.CancellationNoticeView;
import com.common.account.view.CancellationSuccessView;
import com.common.account.view.CancellationSureView;
import com.common.account.view.CancellationView;
import com.common.account.view.ChangeEmailView;
import com.common.account.view.EmailLoginView;
import com.common.account.view.EmptyView;
import com.common.account.view.ExitTipDialog;
import com.common.account.view.LoadingMainView;
import com.common.account.view.LoginOutView;
import com.common.account.view.LoginStatusView;
import com.common.account.view.OtherLoginDialog;
import com.common.account.view.PhoneChangeView;
import com.common.account.view.PhoneLoginView;
import com.common.account.view.StatusView;
import com.common.account.view.UnbindDialogView;

/**
 * Maps a page tag to its view. Matching is exact and case-sensitive, and the tags mix cases
 * ("Cancellation_out_tag" but "cancellation_success_tag"), so a tag must be copied exactly.
 */
public class LoginPageFactory implements LoginViewFactory {

    @Override
    public LoginView createLoginView(Context context, String tag) {
        LoginView view;
        // A null tag throws NullPointerException here, because a String switch calls hashCode
        // before any case is tried.
        switch (tag) {
            // Every matched view gets the same tag that selected it.
            case "Cancellation_out_tag":
                view = new CancellationView(context, tag);
                break;
            case "Cancellation_sure_tag":
                view = new CancellationSureView(context, tag);
                break;
            case "Cancellation_Check_tag":
                view = new CancellationCheckView(context, tag);
                break;
            case "cancellation_success_tag":
                view = new CancellationSuccessView(context, tag);
                break;
            case "Cancellation_Notice_tag":
                view = new CancellationNoticeView(context, tag);
                break;
            // This tag builds an ExitTipDialog, not a Cancellation* view.
            case "cancellation_15_tag":
                view = new ExitTipDialog(context, tag);
                break;
            case "loading_login_tag":
                view = new StatusView(context, tag);
                break;
            case "loading_main_tag":
                view = new LoadingMainView(context, tag);
                break;
            case "login_offsite_tag":
                view = new OtherLoginDialog(context, tag);
                break;
            case "login_out_tag":
                view = new LoginOutView(context, tag);
                break;
            case "login_un_bind":
                view = new UnbindDialogView(context, tag);
                break;
            case "login_change_email_tag":
                view = new ChangeEmailView(context, tag);
                break;
            case "login_change_phone_tag":
                view = new PhoneChangeView(context, tag);
                break;
            case "bind_fail_exist_account":
                view = new BindFailView(context, tag);
                break;
            case "user_security_tag":
                view = new AccountSecurityView(context, tag);
                break;
            case "phone_login_tag":
                view = new PhoneLoginView(context, tag);
                break;
            case "email_login_tag":
                view = new EmailLoginView(context, tag);
                break;
            case "login_status_tag":
                view = new LoginStatusView(context, tag);
                break;
            // An unknown tag still returns a non-null view. EmptyView is the only one built
            // without the tag.
            default:
                view = new EmptyView(context);
                break;
        }
        return view;
    }
}
