/*
 * Reads the Wechat and QQ app credentials from the ShareSDK.xml asset into a static map keyed by
 * element name. getShareSDKInfo opens the asset on its first call and hands the stream to parse,
 * which fills the map; it then closes the stream, and later calls return the same map.
 */
package com.common.account.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.common.account.bean.LoginKey;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LoginXmlUtil {
    /**
     * Created before parsing, so even a missing or broken asset leaves an empty map cached and the
     * file is not read again in this process.
     */
    private static Map<String, LoginKey> info;

    public static Map<String, LoginKey> getShareSDKInfo(Context context) {
        if (info == null) {
            info = new HashMap<>();
            InputStream inputStream = null;
            try {
                AssetManager assetManager = context.getResources().getAssets();
                // If the asset cannot be opened the stream stays null, and the failure of parsing
                // it is caught inside parse.
                inputStream = assetManager.open("ShareSDK.xml");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<String> nameList = new ArrayList<>();
            nameList.add("Wechat");
            nameList.add("QQ");
            parse(inputStream, nameList);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    private static void parse(InputStream inputStream, List<String> nameList) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            String tag = "";
            LoginKey e = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // A wanted element starts a new LoginKey: AppId or ConsumerKey set the id,
                        // and AppKey, ConsumerSecret or AppSecret set the key; when several
                        // synonyms appear, the last in attribute order wins.
                        if (nameList.contains(parser.getName())) {
                            tag = parser.getName();
                            e = new LoginKey();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String name = parser.getAttributeName(i);
                                String value = parser.getAttributeValue(i);
                                if ("AppId".equals(name) || "ConsumerKey".equals(name)) {
                                    e.setAppId(value);
                                } else if ("AppKey".equals(name) || "ConsumerSecret".equals(name) || "AppSecret".equals(name)) {
                                    e.setAppKey(value);
                                }
                            }
                        } else {
                            // Any other start tag clears tag, so a wanted element is stored only
                            // if it has no child elements.
                            tag = "";
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Stored at the matching end tag; a later element with the same name
                        // replaces the earlier entry.
                        if (e != null && !TextUtils.isEmpty(tag) && tag.contains(parser.getName())) {
                            info.put(tag, e);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
