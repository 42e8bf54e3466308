/*
 * Singleton holding a game name, mode name and level. The fields are private and this class never
 * changes them, so the getters return "", "", 0 and false.
 */
package com.common.common.statistic;

import java.util.HashMap;

/**
 * 当前游戏信息(游戏名、模式、关卡), 附加到崩溃与广告统计中. 游戏未提供时为空
 */
public class GameInfoHolder {
    private static final GameInfoHolder INSTANCE = new GameInfoHolder();

    private String gameName = "";
    private String modeName = "";
    private int modeLevel;
    private boolean loadAllInfo;

    public static GameInfoHolder getInstance() {
        return INSTANCE;
    }

    public boolean isLoadAllInfo() {
        return loadAllInfo;
    }

    public String getGameName() {
        return gameName;
    }

    public String getModeName() {
        return modeName;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public HashMap<String, Object> getGameParams() {
        // Builds a new map on every call with the keys game_name, mode_name and mode_level; the
        // level is stored as a boxed Integer.
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", gameName);
        map.put("mode_name", modeName);
        map.put("mode_level", modeLevel);
        return map;
    }
}
