/*
 * Reads a non-negative ad index out of text.
 */
package app.ads;

public class AdIndexParser {
    public static final int INVALID_INDEX = -1;

    /**
     * The ad index that a decimal text names, or INVALID_INDEX for any other text.
     */
    public static int parseIndex(String index) {
        try {
            // Surrounding spaces are allowed: " 3 " gives 3, "-2" gives INVALID_INDEX and "3a"
            // fails parsing; a null text throws, as only NumberFormatException is caught.
            int value = Integer.parseInt(index.trim());
            return value < 0 ? INVALID_INDEX : value;
        } catch (NumberFormatException e) {
            return INVALID_INDEX;
        }
    }
}
