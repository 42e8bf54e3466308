/*
 * Declares the operations an analytics backend offers: recording events with a date, a time zone
 * or no duration; updating the device token and account; sending pending data and flushing;
 * removing a property; reading or ending the session; enabling; and setting the network type,
 * common properties, distinct id and a state listener.
 */
package com.common.newstatistic;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

interface AgentBackend {

    @Deprecated
    void trackEventAtDate(String eventName, JSONObject properties, Date date);

    void trackEventWithTimeZone(String eventName, JSONObject properties, Date date, TimeZone timeZone);

    boolean updateToken(String deviceToken);

    void setAccount(String account);

    void trackEventNoDuration(String eventName, JSONObject properties);

    void sendPending();

    void flush();

    void removeProperty(String property);

    JSONObject getSessionInfo();

    void endSession();

    void trackNamedEvent(String eventName);

    void setEnabled(boolean enabled);

    void setNetworkType(NDAnalyticsSDK.NDdataNetworkType type);

    void setCommonProperties(JSONObject commonEventProperties);

    void setDistinctId(String newDistinctId);

    void setStateListener(NDAnalyticsSDK.SdkListener listener);
}
