package com.common.game.feed;

/**
 * The game's feed-ad slot kinds: start-scene icons, over-scene icons, the over-scene big image and
 * the over-scene video block (FeedAdsManager scenes 0 to 3).
 */
public enum GameAdsBtnType {
    UNKNOW, START_SCENE_ICON, OVER_SCENE_ICON, OVER_SCENE_BIG, OVER_SCENE_VIDEO
}
