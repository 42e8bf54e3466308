/*
 * Provides one shared entry point over UserInfoSdk for storing and sending user properties. init
 * sets NDUserInfoConfig to the Asia/Shanghai time zone. It creates the SDK with a callback that
 * fixes the send interval at 60 s and the retry count at 5 and passes onSend and canSend to the
 * caller's SendCallback. It also installs a provider that reads user info from the caller's
 * UserPropertiesProvider. The SDK is started during init only if setStartOnInit(true) came first.
 * Property setters and removers forward to the SDK and log an error before init.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.Logger;
import com.common.newstatistic.utils.RemoteService;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAgent {
    private static final String TAG = "NDStatistic.NDUserInfoAgent";

    private static UserInfoAgent instance;

    /**
     * Replaced by each init call; read through getDefaultProperties.
     */
    private DefaultPropertiesProvider defaultProvider;

    private UserInfoSdk sdk;

    /**
     * False by default and read only by the first successful init, so setStartOnInit must be
     * called before it.
     */
    private boolean startOnInit;

    /**
     * Fixed send interval handed to the SDK; logged as 60 s.
     */
    private static final int SEND_INTERVAL_MS = 60000;

    /**
     * Fixed retry limit handed to the SDK.
     */
    private static final int MAX_RETRY_COUNT = 5;

    public static UserInfoAgent getInstance() {
        if (instance == null) {
            synchronized (UserInfoAgent.class) {
                if (instance == null) {
                    instance = new UserInfoAgent();
                }
            }
        }
        return instance;
    }


    public UserInfoAgent() {
    }

    public void setDefaultInfoProvider(DefaultPropertiesProvider provider) {
        this.defaultProvider = provider;
    }

    JSONObject getDefaultProperties() {
        if (defaultProvider != null) {
            return defaultProvider.getDefaultProperties();
        }
        // Null when no provider has been set.
        return null;
    }

    public boolean isStartOnInit() {
        return startOnInit;
    }


    /**
     * Interface for getting extra properties
     */
    public interface DefaultPropertiesProvider {
        /**
         * @return Default Properties for user info.
         */
        JSONObject getDefaultProperties();
    }

    public interface SendCallback {
        void onSend();

        boolean canSend();
    }

    /**
     * 主动发送队列中的数据
     */
    public void flush() {
        if (sdk != null) {
            this.sdk.flush();
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context, DefaultPropertiesProvider provider, final UserPropertiesProvider infoCallback, final SendCallback sendCallback, RemoteService callServer) {
        // Set even on a repeated call, which otherwise only logs.
        setDefaultInfoProvider(provider);
        if (sdk == null) {
            NDUserInfoConfig config = NDUserInfoConfig.getDefaultInstance(context);

            if (config == null) {
                Logger.error(TAG, "NDUserInfoConfig initialized fail");
                // sdk stays null, so init can be retried.
                return;
            }
            config.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            sdk = UserInfoSdk.getInstance(config, callServer, new UserInfoSdk.Callback() {
                @Override
                public int getSendIntervalMs() {
                    int interval = SEND_INTERVAL_MS;
                    return interval;
                }

                @Override
                public int getMaxRetryCount() {
                    int maxRetryCount = MAX_RETRY_COUNT;
                    return maxRetryCount;
                }

                @Override
                public void onSend() {
                    if (sendCallback != null) {
                        sendCallback.onSend();
                    }
                }

                @Override
                public boolean canSend() {
                    // Without a SendCallback the SDK is told it may not send.
                    boolean canSend = false;
                    if (sendCallback != null) {
                        canSend = sendCallback.canSend();
                    }
                    return canSend;
                }
            });

            sdk.setUserInfoProvider(new UserInfoSdk.UserInfoProvider() {
                @Override
                public JSONObject getUserInfo() {
                    // Read from the caller's provider each time the SDK asks, not captured once.
                    return infoCallback.getProperties();
                }
            });

            // Otherwise the SDK is not started here; startSending only calls send.
            if (startOnInit) {
                sdk.start();
            }
            Logger.debug(TAG, "Current send server interval is == " + SEND_INTERVAL_MS / 1000 + "(s)");
            Logger.debug(TAG, "Current send server fail retry count is == " + MAX_RETRY_COUNT);
        } else {
            Logger.error(TAG, "已经初始化SDK，请勿重复调用");
        }
    }

    public interface UserPropertiesProvider {
        JSONObject getProperties();
    }

    public void startSending() {
        if (sdk != null) {
            // Silent before init, unlike the property methods.
            this.sdk.send();
        }
    }

    public void setStartOnInit(boolean startOnInit) {
        this.startOnInit = startOnInit;
    }

    public void setUserProperty(String name, String value) {
        if (sdk != null) {
            try {
                // Wraps the single pair in a new object so that setProperties sees one entry; with
                // a null value JSONObject.put leaves the object empty.
                JSONObject property = new JSONObject();
                property.put(name, value);
                sdk.setProperties(property);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public JSONObject getUserProperties() {
        if (sdk != null) {
            return sdk.getProperties();
        }
        // Null before init.
        return null;
    }

    public void setUserProperties(JSONObject property) {
        if (sdk != null) {
            sdk.setProperties(property);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void removeUserProperty(final String property) {
        if (sdk != null) {
            sdk.removeProperty(property);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void removeUserProperties(JSONObject names) {
        if (sdk != null) {
            // Only the keys of names are used and their values are ignored; a null or empty object
            // removes nothing.
            if (names != null && names.length() > 0) {
                Iterator<String> keys = names.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    sdk.removeProperty(next);
                }
            }
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void setEnabled(boolean enabled) {
        if (sdk != null) {
            sdk.setEnabled(enabled);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }
}
