/*
 * Turns the JSON text of the strategy answer into an AdStrategy with fastjson.
 */
package app.ads;

import com.alibaba.fastjson.JSON;
import com.velberia.renvavo.melvotor.bean.AdStrategy;

import ad.report.AppLogger;

public class StrategyParser {

    /**
     * The strategy that the ad server's policy answer holds, or null when the text is none.
     */
    public static AdStrategy parse(String data) {
        try {
            return JSON.parseObject(data, AdStrategy.class);
        } catch (RuntimeException e) {
            AppLogger.warn("StrategyParser->parse->" + e);
            return null;
        }
    }
}
