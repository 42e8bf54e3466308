/*
 * A mutable value holder with one getter and one setter per field and no checks. type and subType
 * are plain ints whose meaning comes from the caller, and unset fields read as 0 or null.
 */
package com.common.account.bean;

/**
 * One account bound to the user: type and subType as in LoginFormat, with its open id.
 */
public class LoginAccountInfo {
    private int type;
    private int subType;
    /**
     * openId and unionId are independent, and either stays null until its setter runs.
     */
    private String openId;
    private String unionId;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
