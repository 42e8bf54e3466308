package com.common.privacyv2.support;

/**
 * 区分游戏与应用的文案。
 */
public class BuildFlags {
    // 默认游戏模式
    public static boolean isGame = true;
}
