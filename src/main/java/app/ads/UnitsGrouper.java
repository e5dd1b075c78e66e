/*
 * Regroups ad units by each unit's own type, not by the keys of the map passed in.
 */
package app.ads;

import com.velberia.renvavo.melvotor.bean.AdUnits;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnitsGrouper {

    /**
     * The units in new lists by their own ad type; the caller may take units out of them.
     */
    public static Map<String, List<AdUnits>> groupByAdType(Map<String, List<AdUnits>> unitsByType) {
        Map<String, List<AdUnits>> groups = new ConcurrentHashMap<>();
        for (List<AdUnits> units : unitsByType.values()) {
            for (AdUnits unit : units) {
                // Example: a unit stored under "banner" whose getAdType is "native" lands in the
                // "native" list. A null type throws, as ConcurrentHashMap takes no null keys.
                groups.computeIfAbsent(unit.getAdType(), adType -> new ArrayList<>()).add(unit);
            }
        }
        return groups;
    }
}
