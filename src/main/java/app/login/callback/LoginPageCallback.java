/*
 * Page-level listener extending DismissCallback, with hooks for open, submit (name, pwd, code,
 * uid), cancel, text change and reset.
 */
package app.login.callback;

public interface LoginPageCallback extends DismissCallback {

    void onOpen();

    void onSubmit(String name, String pwd, String code, String uid);

    void onCancelled();

    void onTextChanged(String remark);

    @Override
    void onDisMiss();

    void onReset();
}
