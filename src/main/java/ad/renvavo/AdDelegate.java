package ad.renvavo;

/**
 * Tag bookkeeping per resource id. removeAll clears every entry for one resId.
 */
public interface AdDelegate {

    void remove(String resId);

    void removeValue(String resId, String tag);

    void put(String resId, String tag);

    void putValue(String resId, String tag);

    void removeAll(String resId);
}
