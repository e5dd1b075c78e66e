package androidx.core.util;

/** Replacement for androidx.core's Pair (an AAR): two values held together. */
public class Pair<F, S> {
    /**
     * Unlike androidx's Pair, this stub has no equals or hashCode, so Pairs compare by identity.
     */
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
