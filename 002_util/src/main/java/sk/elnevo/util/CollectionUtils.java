package sk.elnevo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SequencedSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Utility functions related to collections.
 */
public interface CollectionUtils
{
    /**
     * Entry of input to {@link #mapOfEntries(Entry[])}
     * @param key Entry key.
     * @param value Entry value.
     * @param <K> Type of key.
     * @param <V> Type of value.
     */
    record Entry<K, V>(@Nullable K key, @Nullable V value) {}

    /**
     * Creates new Entry
     * @param key Entry key.
     * @param value Entry value.
     * @param <K> Type of key.
     * @param <V> Type of value.
     * @return Instance of Entry
     */
    @NotNull
    static <K, V> Entry<K, V> entry(@Nullable K key, @Nullable V value)
    {
        return new Entry<>(key, value);
    }

    /**
     * Creates immutable empty map.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Empty (unmodifiable) map.
     */
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOf()
    {
        return Collections.emptyMap();
    }

    /**
     * Creates immutable map of single entry.
     * @param key Entry key.
     * @param value Entry value.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Immutable map with an entry.
     */
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOf(@Nullable K key, @Nullable V value)
    {
        // Unlike Map.of, a null key or value is accepted because the entry goes through
        // HashMap.put.
        HashMap<K, V> m = new HashMap<>(1);
        m.put(key, value);
        // The wrapper is a read-only view of a map nothing else references, so the result cannot
        // change after it is returned.
        return Collections.unmodifiableMap(m);
    }

    /**
     * Creates immutable map of two entries.
     * @param key1 First entry key.
     * @param value1 First entry value.
     * @param key2 Second entry key.
     * @param value2 Second entry value.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Immutable map with two entries.
     */
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOf(@Nullable K key1, @Nullable V value1, @Nullable K key2, @Nullable V value2)
    {
        // If key1 equals key2, the second value replaces the first and one entry remains; no
        // exception is thrown as with Map.of.
        HashMap<K, V> m = new HashMap<>(2);
        m.put(key1, value1);
        m.put(key2, value2);
        return Collections.unmodifiableMap(m);
    }

    /**
     * Creates immutable map of three entries.
     * @param key1 First entry key.
     * @param value1 First entry value.
     * @param key2 Second entry key.
     * @param value2 Second entry value.
     * @param key3 Third entry key.
     * @param value3 Third entry value.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Immutable map with three entries.
     */
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOf(@Nullable K key1, @Nullable V value1, @Nullable K key2, @Nullable V value2, @Nullable K key3, @Nullable V value3)
    {
        // Equal keys keep the last value put, so fewer than three entries may remain; nulls are
        // kept.
        HashMap<K, V> m = new HashMap<>(3);
        m.put(key1, value1);
        m.put(key2, value2);
        m.put(key3, value3);
        return Collections.unmodifiableMap(m);
    }

    /**
     * Creates immutable map of five entries.
     * @param key1 First entry key.
     * @param value1 First entry value.
     * @param key2 Second entry key.
     * @param value2 Second entry value.
     * @param key3 Third entry key.
     * @param value3 Third entry value.
     * @param key4 Fourth entry key.
     * @param value4 Fourth entry value.
     * @param key5 Fifth entry key.
     * @param value5 Fifth entry value.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Immutable map with five entries.
     */
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOf(@Nullable K key1, @Nullable V value1, @Nullable K key2, @Nullable V value2, @Nullable K key3, @Nullable V value3, @Nullable K key4, @Nullable V value4, @Nullable K key5, @Nullable V value5)
    {
        // Same rules as the smaller overloads: nulls are kept and an equal key keeps the last
        // value.
        HashMap<K, V> m = new HashMap<>(5);
        m.put(key1, value1);
        m.put(key2, value2);
        m.put(key3, value3);
        m.put(key4, value4);
        m.put(key5, value5);
        return Collections.unmodifiableMap(m);
    }

    /**
     * Creates immutable map.
     * @param items Entries to insert into map.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Immutable map with inserted entries.
     */
    @SafeVarargs
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOfEntries(Entry<? extends K, ? extends V>... items)
    {
        // A null array is rejected here; a null element in it fails with NullPointerException when
        // its key is read below.
        Objects.requireNonNull(items);

        HashMap<K, V> m = new HashMap<>(items.length);
        for (Entry<? extends K, ? extends V> i : items)
        {
            // Entries apply in argument order, so a repeated key keeps the value of its last
            // entry.
            m.put(i.key, i.value);
        }
        return Collections.unmodifiableMap(m);
    }

    /**
     * Creates immutable map.
     * @param items Entries to insert into map.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Immutable map with inserted non-null entries.
     */
    @SafeVarargs
    @NotNull
    static <K, V> @Unmodifiable Map<K, V> mapOfNonNullEntries(@Nullable Entry<? extends K, ? extends V>... items)
    {
        Objects.requireNonNull(items);

        HashMap<K, V> m = new HashMap<>(items.length);
        for (Entry<? extends K, ? extends V> i : items)
        {
            // Only null entries are skipped; an entry with a null key or value is still inserted.
            if (i != null)
            {
                m.put(i.key, i.value);
            }
        }
        return Collections.unmodifiableMap(m);
    }

    /**
     * Collects into LinkedHashMap.
     * @param by Determine key for each entry.
     * @param <T> Type of input stream.
     * @param <K> Type of keys.
     * @return Collector into LinkedHashMap with mapped entries.
     */
    @NotNull
    static <T, K> Collector<T, ?, Map<K, T>> toMapBy(Function<? super T, ? extends K> by)
    {
        // LinkedHashMap keeps first-insertion order; a repeated key keeps its position but maps to
        // the newest element.
        return toCustomMap(LinkedHashMap::new, by, i -> i);
    }

    /**
     * Collects into LinkedHashMap.
     * @param of Determine value for each entry.
     * @param <T> Type of input stream.
     * @param <V> Type of values.
     * @return Collector into LinkedHashMap with mapped entries.
     */
    @NotNull
    static <T, V> Collector<T, ?, Map<T, V>> toMapOf(Function<? super T, ? extends V> of)
    {
        return toCustomMap(LinkedHashMap::new, i -> i, of);
    }

    /**
     * Creates mutable HashMap.
     * @param keyMapper Determine key for each entry.
     * @param valueMapper Determine value for each entry.
     * @param <T> Type of input stream.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @return Mutable HashMap with mapped entries.
     */
    @NotNull
    static <T, K, V> Collector<T, ?, HashMap<K, V>> toHashMap(Function<? super T, ? extends K> keyMapper, Function<? super T, ? extends V> valueMapper)
    {
        return toCustomMap(HashMap::new, keyMapper, valueMapper);
    }

    /**
     * Creates mutable custom Map.
     * @param mapSupplier Custom Map supplier.
     * @param keyMapper Determine key for each entry.
     * @param valueMapper Determine value for each entry.
     * @param <T> Type of input stream.
     * @param <K> Type of keys.
     * @param <V> Type of values.
     * @param <M> Type of custom Map.
     * @return Mutable custom Map with mapped entries.
     */
    @NotNull
    static <T, K, V, M extends Map<K, V>> Collector<T, ?, M> toCustomMap(Supplier<M> mapSupplier, Function<? super T, ? extends K> keyMapper, Function<? super T, ? extends V> valueMapper)
    {
        // Unlike Collectors.toMap, a duplicate key never throws: the last value put wins, and null
        // keys or values are allowed when the supplied map allows them.
        return Collector.of(
            mapSupplier,
            (map, t) -> map.put(keyMapper.apply(t), valueMapper.apply(t)),
            (map1, map2) -> {
                // For ordered streams map2 comes from the later part of the stream, so its values
                // override map1 on shared keys, matching sequential last-wins.
                map1.putAll(map2);
                return map1;
            }
        );
    }

    /**
     * Creates empty immutable List.
     * @param <T> List element type.
     * @return Immutable List.
     */
    @NotNull
    static <T> @Unmodifiable List<T> listOf()
    {
        return Collections.emptyList();
    }

    /**
     * Creates new immutable List with given items.
     *
     * @param items List items.
     * @param <T> List item type.
     * @return Immutable List with inserted items.
     */
    @SafeVarargs
    @NotNull
    static <T> @Unmodifiable List<T> listOf(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        // Elements are copied, so later writes to the caller's array do not reach the returned
        // list.
        ArrayList<T> l = new ArrayList<>();
        Collections.addAll(l, items);
        return Collections.unmodifiableList(l);
    }

    /**
     * Creates new immutable List with given non-null items.
     *
     * @param items List items.
     * @param <T> List item type.
     * @return Immutable List with inserted non-null items.
     */
    @SafeVarargs
    @NotNull
    static <T> @Unmodifiable List<T> listOfNonNull(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        ArrayList<T> l = new ArrayList<>();
        // Non-null items keep their relative order.
        for (T i : items)
        {
            if (i != null)
            {
                l.add(i);
            }
        }
        return Collections.unmodifiableList(l);
    }

    /**
     * Creates new ArrayList container with given items.
     *
     * @param items List items.
     * @param <T> List item type.
     * @return New ArrayList container with inserted items.
     */
    @SafeVarargs
    @NotNull
    static <T> ArrayList<T> arraylistOf(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        // The returned list is mutable and belongs to the caller; nothing here keeps a reference
        // to it.
        ArrayList<T> l = new ArrayList<T>();
        Collections.addAll(l, items);
        return l;
    }

    /**
     * Creates empty immutable Set.
     * @param <T> Set element type.
     * @return Immutable Set.
     */
    @NotNull
    static <T> @Unmodifiable Set<T> setOf()
    {
        return Collections.emptySet();
    }

    /**
     * Creates new immutable set with given items.
     *
     * @param items Set items.
     * @param <T> Set item type.
     * @return Immutable set with inserted items.
     */
    @SafeVarargs
    @NotNull
    static <T> @Unmodifiable Set<T> setOf(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        // Items equal by equals collapse to one; iteration follows HashSet order, not argument
        // order.
        HashSet<T> l = new HashSet<>();
        Collections.addAll(l, items);
        return Collections.unmodifiableSet(l);
    }

    /**
     * Creates new immutable set with given non-null items.
     *
     * @param items Set items.
     * @param <T> Set item type.
     * @return Immutable set with inserted non-null items.
     */
    @SafeVarargs
    @NotNull
    static <T> @Unmodifiable Set<T> setOfNonNull(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        HashSet<T> l = new HashSet<>();
        for (T i : items)
        {
            if (i != null)
            {
                l.add(i);
            }
        }
        return Collections.unmodifiableSet(l);
    }

    /**
     * Creates new HashSet container with given items.
     *
     * @param items Set items.
     * @param <T> Set item type.
     * @return New HashSet container with inserted items.
     */
    @SafeVarargs
    @NotNull
    static <T> HashSet<T> hashsetOf(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        HashSet<T> l = new HashSet<>();
        Collections.addAll(l, items);
        return l;
    }

    /**
     * Creates new LinkedHashSet container with given items.
     *
     * @param items Set items.
     * @param <T> Set item type.
     * @return New LinkedHashSet container with inserted items.
     */
    @SafeVarargs
    @NotNull
    static <T> @Unmodifiable LinkedHashSet<T> linkedHashSetOf(@Nullable T... items)
    {
        Objects.requireNonNull(items);

        // Unlike the HashSet variants, iteration follows the first occurrence of each item in the
        // arguments.
        LinkedHashSet<T> l = new LinkedHashSet<>();
        Collections.addAll(l, items);
        return l;
    }

    /**
     * Creates new immutable set with items of given stream.
     *
     * @param items Set items.
     * @param <T> Set item type.
     * @return Immutable set with inserted items.
     */
    @NotNull
    static <T> @Unmodifiable Set<T> setFrom(@Nullable Stream<T> items)
    {
        Objects.requireNonNull(items);

        // The unchecked cast holds at runtime because setOf's parameter erases to Object[] and its
        // elements are only read as objects.
        return setOf((T[]) items.toArray(Object[]::new));
    }

    /**
     * Creates new immutable set with items of given collection.
     *
     * @param items Set items.
     * @param <T> Set item type.
     * @return Immutable set with inserted items.
     */
    @NotNull
    static <T> @Unmodifiable Set<T> setFrom(@Nullable Collection<T> items)
    {
        Objects.requireNonNull(items);

        return setOf((T[]) items.toArray(Object[]::new));
    }

    /**
     * Splits numbers from {@code from} to {@code to} (both inclusive) into consecutive chunks of at most {@code size} numbers.
     */
    @NotNull
    static @Unmodifiable List<List<Long>> ranges(Long from, Long to, Long size)
    {
        // Both ends are inclusive, so from equal to to yields a single one-element chunk.
        if (to < from)
        {
            throw new RuntimeException("To=" + to + " must be >= to=" + from);
        }

        // Example: from=3, to=7, size=2 gives [[3, 4], [5, 6], [7]]. A null argument throws
        // NullPointerException on unboxing.
        return ranges(Stream.iterate(from, i -> i + 1).limit(to - from + 1).toList(), size);
    }

    /**
     * Splits values into consecutive chunks of at most {@code size} values, keeping their order.
     */
    @NotNull
    static <T> @Unmodifiable List<List<T>> ranges(List<T> values, Long size)
    {
        // HashMap keeps no order, so chunks are keyed by their index and sorted by key on return
        // to restore input order.
        HashMap<Long, List<T>> lists = new HashMap<>();
        for (int i = 0; i < values.size(); ++i)
        {
            // The int index divided by the unboxed Long size is long division, so index 5 with
            // size 2 lands in chunk 2; size 0 throws ArithmeticException once values is non-empty.
            lists.computeIfAbsent(i / size, (k) -> new ArrayList<>()).add(values.get(i));
        }
        // An empty values list yields an empty list of chunks.
        return lists.entrySet().stream().sorted(Map.Entry.comparingByKey()).map(Map.Entry::getValue).toList();
    }

    /**
     * Just like {@link Collectors#groupingBy(Function)}, but guaranteed to return result in order values were add.
     *
     * @param by Mapping function to determine key.
     * @param <T> Type of input stream.
     * @param <BY> Type of key.
     * @return Map, which is guaranteed to return ordered result, when enumerating entries, keySet, etc.
     */
    @NotNull
    static <T, BY> Collector<T, ?, LinkedHashMap<BY, List<T>>> groupingByOrdered(Function<? super T, ? extends BY> by)
    {
        // Keys follow the order each was first seen, and each list keeps encounter order; as with
        // groupingBy, a null key throws NullPointerException.
        return Collectors.groupingBy(by, LinkedHashMap::new, Collectors.toList());
    }

    /**
     * Just like {@link Collectors#groupingBy(Function, Collector)}, but guaranteed to return result in order values were add.
     *
     * @param by Mapping function to determine key.
     * @param mapper Mapping function to determine value.
     * @param <T> Type of input stream.
     * @param <BY> Type of key.
     * @return Map, which is guaranteed to return ordered result, when enumerating entries, keySet, etc.
     */
    @NotNull
    static <T, BY, TO> Collector<T, ?, LinkedHashMap<BY, List<TO>>> groupingByOrdered(Function<? super T, ? extends BY> by, Function<? super T, ? extends TO> mapper)
    {
        return Collectors.groupingBy(by, LinkedHashMap::new, Collectors.mapping(mapper, Collectors.toList()));
    }

    @NotNull
    static <T> Collector<T, ?, @Unmodifiable List<T>> toListImmutable()
    {
        // The view wraps a list only this collector references; null elements are kept, unlike
        // with Collectors.toUnmodifiableList.
        return Collectors.collectingAndThen(Collectors.toCollection(ArrayList::new), Collections::unmodifiableList);
    }

    @NotNull
    static <T> Collector<T, ?, @Unmodifiable Set<T>> toSetImmutable()
    {
        // Elements equal by equals collapse to one, and the view wraps a set only this collector
        // references.
        return Collectors.collectingAndThen(Collectors.toCollection(HashSet::new), Collections::unmodifiableSet);
    }

    @NotNull
    static <T, K, V> Collector<T, ?, @Unmodifiable Map<K, V>> toMapImmutable(Function<? super T, ? extends K> keyMapper, Function<? super T, ? extends V> valueMapper)
    {
        // A repeated key keeps the first value instead of throwing; a null value still throws
        // NullPointerException, as Collectors.toMap does.
        return Collectors.collectingAndThen(
            Collectors.toMap(
                keyMapper,
                valueMapper,
                (existing, duplicateIgnored) -> existing,
                HashMap::new
            ),
            Collections::unmodifiableMap
        );
    }

    @NotNull
    static <T, R> @Unmodifiable SequencedSet<T> deduplicateBy(Collection<T> elements, Function<? super T, ? extends R> byIdentifier)
    {
        // The first element per identifier wins and order follows first occurrence, e.g. [a1, b1,
        // a2] grouped by letter gives [a1, b1]; a null element throws NullPointerException through
        // Collectors.toMap.
        return new LinkedHashSet<>(elements.stream()
            .collect(Collectors.toMap(
                byIdentifier,
                it -> it,
                (existing, duplicateIgnored) -> existing,
                LinkedHashMap::new
            ))
            .values());
    }

    @NotNull
    static <T> @Unmodifiable List<T> flatten(List<? extends @Nullable Collection<T>> items)
    {
        // Null collections in the list are skipped; null elements inside them are kept.
        return items.stream().flatMap(it -> it == null ? Stream.empty() : it.stream()).collect(CollectionUtils.toListImmutable());
    }

    @NotNull
    static <K, V> GroupMap<K, V> grouped(Collection<V> values, Function<? super V, ? extends K> classifier)
    {
        return grouped(values.stream(), classifier);
    }

    @NotNull
    static <K, V> GroupMap<K, V> grouped(Stream<V> values, Function<? super V, ? extends K> classifier)
    {
        // The grouped map is passed on without copying, and GroupMap reads it in place.
        return new GroupMap<>(values.collect(groupingByOrdered(classifier)));
    }

    @NotNull
    static <K, V, R> GroupMap<K, R> grouped(Collection<V> values, Function<? super V, ? extends K> classifier, Function<? super V, ? extends R> mapper)
    {
        return grouped(values.stream(), classifier, mapper);
    }

    @NotNull
    static <K, V, R> GroupMap<K, R> grouped(Stream<V> values, Function<? super V, ? extends K> classifier, Function<? super V, ? extends R> mapper)
    {
        return new GroupMap<>(values.collect(groupingByOrdered(classifier, mapper)));
    }
}
