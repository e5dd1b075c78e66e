package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模拟 {@link com.google.common.collect.Multimap} 实现1个键对应多个值的需求
 */
public class MultiValueMap<K, V> {
    /**
     * Public so callers can read and edit it, but count only follows changes made through this
     * class's methods; editing map directly, or a list returned by getValues or removeKey, leaves
     * count stale.
     */
    public HashMap<K, List<V>> map = new HashMap<>();
    public int count = 0;

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * 根据值移除元素
     *
     * @param value 值
     * @return 移除成功返回传入的value参数，失败返回null
     */
    public V removeValue(V value) {
        boolean isRemoved = false;
        // Removes one occurrence from every key's list that holds the value, so a value stored
        // under keys a and b drops count by 2, while a second copy under the same key stays.
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> entryValues = entry.getValue();
            if (entryValues == null || !entryValues.contains(value)) {
                continue;
            }
            entryValues.remove(value);
            --count;
            isRemoved = true;
        }
        // A removed null value also returns null, so it cannot be told apart from a failed
        // removal.
        return isRemoved ? value : null;
    }

    /**
     * 获取指定 key 下对应的所有值
     *
     * @param key key
     * @return 值
     */
    public List<V> getValues(K key) {
        // Hands out the stored list itself; adding to or removing from it bypasses count.
        return map.get(key);
    }

    /**
     * remove all
     */
    public void clear() {
        map.clear();
        count = 0;
    }

    /**
     * remove entry by key
     *
     * @param key key
     * @return remove value
     */
    public List<V> removeKey(K key) {
        List<V> removed = map.remove(key);
        // An empty list is still removed with its key, and count is left unchanged.
        if (removed != null && !removed.isEmpty()) {
            count -= removed.size();
        }
        return removed;
    }

    /**
     * find if contains the value
     *
     * @param value value
     * @return True if map contains value
     */
    public boolean containsValue(V value) {
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> values = entry.getValue();
            if (values == null) {
                continue;
            }
            if (values.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * remove entry by key and value
     *
     * @param key   key
     * @param value value
     * @return remove value
     */
    public V removeEntry(K key, V value) {
        List<V> list = map.get(key);
        // V is a type variable, so this calls List.remove(Object) and removes only the first equal
        // element, even when V is Integer.
        if (list == null || list.isEmpty() || !list.remove(value)) {
            value = null;
        } else {
            count -= 1;
        }

        return value;
    }

    /**
     * Returns true if this map contains the specified key.
     *
     * @param key key whose presence in this map is to be tested
     * @return <tt>true</tt> if this map contains a mapping for the specified key.
     */
    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * the entry exists?
     */
    public boolean containsEntry(K key, V value) {
        if (!containsKey(key)) {
            return false;
        }

        List<V> list = getValues(key);
        if (list == null || list.isEmpty()) {
            return false;
        }

        return list.contains(value);
    }

    /**
     * Returns true if this map contains no key-value mappings.
     *
     * @return <tt>true</tt> if this map contains no key-value mappings
     */
    public boolean isEmpty() {
        // Keys left holding empty lists after removals do not count, so this can be true while map
        // still has keys.
        return count <= 0;
    }

    public void put(K key, V value) {
        if (map.containsKey(key)) {
            map.get(key).add(value);
        } else {
            List<V> values = new ArrayList<>();
            values.add(value);
            map.put(key, values);
        }

        // Duplicates are kept, so each put adds exactly one to count.
        count += 1;
    }

    public int size() {
        return count;
    }
}
