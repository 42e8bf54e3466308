// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves: the callback of a
// QQ sign-in or user-info request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
