/*
 * Maps each login method's string key to a numeric type, a subtype and an adapter class name.
 * getClassByKey scans the constants in declaration order and returns the class name of the first
 * one whose key equals the given key.
 */
package com.common.account.utils;

public enum LoginFormat {
    ATM("-1", 1, 0,"LoginTokenAdapter"),
    TU("0",5,0,"LoginTouristAdapter"),
    PHONE("1",4,0,"LoginPhoneAdapter"),
    EMAIL("2",3,0,"LoginEmailAdapter"),
    QQ("3",2,2,"LoginQQAdapter"),
    WT("4",2,1,"LoginWTAdapter"),
    FB("5",2,3,"LoginFaceBookAdapter"),
    GOOGLE("6",2,7,"LoginGoogleAdapter"),
    HUAWEI("7",2,0,"LoginHuaweiAdapter"),
    LINE("8",2,5,"LoginLineAdapter"),
    GOOGLE_GAME_SERVICE("9",2,8,"LoginGoogleGameServiceAdapter");
    String loginType;
    String className;
    int type,subType;

    /**
     * The arguments run key, type, subType, className, which differs from the field order above.
     */
    LoginFormat(String loginType,int type, int subType,String className) {
        this.loginType = loginType;
        this.className = className;
        this.type = type;
        this.subType = subType;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public static String getClassByKey(String key){
        LoginFormat[] values = values();
        String className = "";
        for (LoginFormat value : values) {
            // String.equals is false for a null key, so a null or unknown key falls through to the
            // empty-string result.
            if(value.loginType.equals(key)){
                className = value.className;
                break;
            }
        }
        return className;
    }
}
