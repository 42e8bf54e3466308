/*
 * Takes a provider, an event name and parameters, and performs no work with them.
 */
package app.stats;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

public final class BuglyReports {
    public static void reportEvent(BuglyProvider provider, String eventName, Map params) {
    }
}
