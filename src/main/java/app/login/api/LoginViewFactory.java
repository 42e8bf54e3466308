/*
 * Factory contract, extending AccountLoginBase, that builds an IView for a context and type
 * string.
 */
package app.login.api;

import android.content.Context;

import app.router.api.AccountLoginBase;
import com.common.account.core.IView;

public interface LoginViewFactory extends AccountLoginBase {
    /**
     * 创建loginView
     */
    IView createLoginView(Context context, String type);

}
