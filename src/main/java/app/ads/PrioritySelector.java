/*
 * Chooses among candidate values by weight, with one random draw per call.
 */
package app.ads;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Random;

/**
 * Picks one candidate at random, each with a chance in proportion to its weight.
 */
public class PrioritySelector<T> {
    public final List<Pair<T, Double>> candidates;
    public final Random random = new Random();

    public PrioritySelector(List<Pair<T, Double>> candidates) {
        this.candidates = candidates;
    }

    /**
     * Null when there is no candidate.
     */
    public T select() {
        double total = 0;
        for (Pair<T, Double> candidate : candidates) {
            total += candidate.second;
        }
        // Example: weights A 1 and B 3 give a total of 4; a draw of 2.5 leaves 1.5 after A and
        // -1.5 after B, so B is chosen.
        double point = random.nextDouble() * total;
        for (Pair<T, Double> candidate : candidates) {
            point -= candidate.second;
            if (point < 0) {
                return candidate.first;
            }
        }
        // Reached when the weights are all zero or rounding leaves the point at or above zero; the
        // last candidate is then chosen.
        return candidates.isEmpty() ? null : candidates.get(candidates.size() - 1).first;
    }
}
