/*
 * Holds groups of values keyed in first-seen order, as built by the grouping helpers, and offers
 * iteration over the groups and lookup of one group.
 */
package sk.elnevo.util;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

public class GroupMap<K, V>
{
    private final LinkedHashMap<K, List<V>> map;

    GroupMap(LinkedHashMap<K, List<V>> map)
    {
        this.map = map;
    }

    public void forEach(BiConsumer<? super K, ? super List<V>> action)
    {
        map.forEach(action);
    }

    /**
     * Streams the entries sorted by the given key comparator; the stored map keeps its insertion
     * order.
     */
    public void forEach(Comparator<K> keyOrder, BiConsumer<? super K, ? super List<V>> action)
    {
        map.entrySet().stream()
            .sorted(Map.Entry.comparingByKey(keyOrder))
            .forEach(it -> action.accept(it.getKey(), it.getValue()));
    }

    public List<V> get(K key)
    {
        // A missing key yields an empty unmodifiable list rather than null.
        return Objects.requireNonNullElseGet(map.get(key), () -> CollectionUtils.listOf());
    }

    public boolean containsKey(K key)
    {
        return map.containsKey(key);
    }
}
