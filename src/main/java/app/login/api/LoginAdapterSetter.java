package app.login.api;

/**
 * 登录adapter设置
 */
public interface LoginAdapterSetter extends LoginView{
    /**
     * 设置adapter
     */
    void setLoginAdapter(BaseLoginAdapter adapter);
}
