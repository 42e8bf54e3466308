/*
 * Enumerates distribution channels, each pairing a lowercase code with a display name. getChannel
 * maps a code back to its constant by linear search, and equals(String) tests one constant against
 * a code.
 */
package com.common.common;

import android.text.TextUtils;

public enum Channel {
  HUAWEI("huawei", "华为"), XIAOMI("xiaomi", "小米"), OPPO("oppo", "oppo"), VIVO("vivo", "vivo"), MEIZU(
      "meizu", "魅族"), LENOVO("lenovo", "联想"), JINLI("jinli", "金立"), LETV("letv", "乐视"), ZTE(
      "zte", "中兴"), TENCENT("tencent", "应用宝"), BAIDU("baidu", "百度手机助手"), MARKET91(
      "91", "91"), ANZHUO("anzhuo", "安卓"), IQIYI("iqiyi", "爱奇艺"), ALI("ali", "阿里"), WANDOUJIA(
      "wandoujia", "豌豆荚"), UC("uc", "UC"), JIUYOU("jiuyou", "九游"), MARKET360("360",
          "360手机助手"), ANZHI("anzhi", "安智"), SOUGOU("sougou", "搜狗"), MUMAYI("muayi",
              "木蚂蚁"), MARKET2345("2345", "2345"), MARKET4399("4399", "4399"), yidong(
                  "yidong", "移动"), LIANTONG("liantong", "联通"), TIANYI("tianyi", "电信"), GOOGLE(
                      "google", "Google Play"), SAMSUNG("samsung", "Samsung"), AMAZON(
                          "amazon", "Amazon"),HYKB("hykb","好游快爆"),TAP("tap","TapTap"),HONOR("honor", "荣耀") ;

  private String channel;
  private String name;

  private Channel(String channel, String name) {
    this.channel = channel;
    this.name = name;
  }

  /**
   * Compares codes exactly and case-sensitively and returns null when none match; a null argument
   * also yields null. For example, "xiaomi" gives XIAOMI and "Xiaomi" gives null.
   */
  public static Channel getChannel(String channel) {
    for (Channel c : Channel.values()) {
      if (c.channel.equals(channel)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Overloads Object.equals rather than overriding it, so it runs only for a String-typed
   * argument; a null or empty string never matches.
   */
  public boolean equals(String channel) {
    if (TextUtils.isEmpty(channel)) {
      return false;
    }
    if (this.channel.equals(channel)) {
      return true;
    }
    return false;
  }

  public String getName() {
    return name;
  }

  /**
   * The setters change the enum constant, which is shared by the whole process, so later
   * getChannel lookups match against the new code.
   */
  public void setChannel(String channel){
    this.channel = channel;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getChannel() {
    return this.channel;
  }
}
