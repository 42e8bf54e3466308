package com.common.common.net;

/**
 * Business hosts by name ("oldevent", "userlogin", ...): the base URLs of the server settings.
 */
public class NetHost {
    private static final NetHost instance = new NetHost();

    public static NetHost getInstance() {
        return instance;
    }

    public String getBizHost(String name) {
        return AssetConfigReader.getInstance().getBaseUrl(name);
    }
}
