/*
 * Builds a fresh list on each call from a copy of the configs, taking one platform per pass. Each
 * pass draws by weight from the lowest remaining priority group; the pick leaves, and the rest of
 * its group is drawn again on the next pass. Null configs give an empty list.
 */
package ad.rotation;

import ads.dau.config.AdPlatConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The order in which a zone's platforms are tried: lowest priority value first; platforms of equal
 * priority are drawn by their percent weights.
 */
final class PlatOrder {
    private static final Random random = new Random();

    private PlatOrder() {
    }

    static List<AdPlatConfig> of(List<AdPlatConfig> configs) {
        List<AdPlatConfig> left = new ArrayList<>();
        if (configs != null) {
            left.addAll(configs);
        }
        left.sort(Comparator.comparingInt(c -> c.priority));
        List<AdPlatConfig> ordered = new ArrayList<>();
        while (!left.isEmpty()) {
            int priority = left.get(0).priority;
            List<AdPlatConfig> tied = new ArrayList<>();
            double sum = 0;
            for (AdPlatConfig c : left) {
                if (c.priority == priority) {
                    tied.add(c);
                    sum += Math.max(c.percent, 0);
                }
            }
            AdPlatConfig pick = tied.get(0);
            // With tied percents 30 and 10, r lies in [0, 40): below 30 picks the first, otherwise
            // the second. Negative percents weigh 0; if the whole group weighs 0, r stays 0, never
            // drops below 0, and the first tied config is taken.
            double r = random.nextDouble() * sum;
            for (AdPlatConfig c : tied) {
                r -= Math.max(c.percent, 0);
                if (r < 0) {
                    pick = c;
                    break;
                }
            }
            ordered.add(pick);
            left.remove(pick);
        }
        return ordered;
    }
}
