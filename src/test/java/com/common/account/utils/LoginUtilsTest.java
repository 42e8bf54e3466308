/*
 * Checks LoginUtils' pinyin helpers: full names come out lower case with no tone marks, and
 * getFirstSpell keeps one initial per Chinese character.
 */
package com.common.account.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The area-code picker's sort key: pinyin of the Chinese names (pinyin4j).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void chineseNamesSortByLowerCasePinyinWithoutTones() {
        assertEquals("zhongguoxianggang", LoginUtils.getInstance().getPinYin("中国香港"));
        // 吕 is written lv, with v standing for ü.
        assertEquals("lv", LoginUtils.getInstance().getPinYin("吕"));
        assertEquals("z", LoginUtils.getInstance().getFirstSpell("中"));
        // Other characters go through as they are, apart from the dash: 张a-1 gives z, then a, then
        // 1, so za1.
        assertEquals("za1", LoginUtils.getInstance().getFirstSpell("张a-1"));
    }
}
