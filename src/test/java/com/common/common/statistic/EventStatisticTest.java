/*
 * Checks how EventStatistic.isTargetEnabled reads a target list. No list, a null array or
 * TARGET_DEFAULT alone enables any target. TARGET_DEFAULT mixed with other targets does not.
 * Otherwise a target counts only when it is listed.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventStatisticTest {

    @Test
    public void targetDefaultAloneMeansEveryTargetButNotWhenMixed() {
        assertTrue(EventStatistic.isTargetEnabled(EventStatistic.TARGET_APPSFLYER));
        assertTrue(EventStatistic.isTargetEnabled(EventStatistic.TARGET_APPSFLYER, (int[]) null));
        assertTrue(EventStatistic.isTargetEnabled(EventStatistic.TARGET_APPSFLYER, EventStatistic.TARGET_DEFAULT));
        assertFalse(EventStatistic.isTargetEnabled(EventStatistic.TARGET_APPSFLYER, EventStatistic.TARGET_DEFAULT, EventStatistic.TARGET_LOCAL));
        assertTrue(EventStatistic.isTargetEnabled(EventStatistic.TARGET_APPSFLYER, EventStatistic.TARGET_LOCAL, EventStatistic.TARGET_APPSFLYER));
        assertFalse(EventStatistic.isTargetEnabled(EventStatistic.TARGET_THIRD_PARTY, EventStatistic.TARGET_LOCAL));
    }
}
