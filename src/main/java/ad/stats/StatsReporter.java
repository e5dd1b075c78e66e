/*
 * Reports timings as either one millisecond duration or a map of durations keyed by string.
 */
package ad.stats;

import java.util.Map;

public interface StatsReporter {
    void reportTime(long milliseconds);
    void reportTimes(Map<String, Long> statsMap);
}
