/*
 * Tests for the static helpers in CollectionUtils: map, list and set factories, stream collectors,
 * range chunking, ordered grouping and deduplication. Every test builds small literal inputs and
 * compares the result with an expected JDK collection, checking key order or immutability where
 * the helper promises it.
 */
package sk.elnevo.util;

import static org.junit.jupiter.api.Assertions.*;
import static sk.elnevo.util.CollectionUtils.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class CollectionUtilsTest
{
    @Test
    void immutableMaps()
    {
        assertEquals(Map.of("a", 1, "b", 2), mapOf("a", 1, "b", 2));
        assertEquals(Map.of("a", 1, "b", 2), mapOfEntries(entry("a", 1), entry("b", 2)));
        // A null entry is skipped rather than rejected, and the resulting map is unmodifiable.
        Map<String, Integer> nonNull = mapOfNonNullEntries(entry("a", 1), null, entry("c", 3));
        assertEquals(Map.of("a", 1, "c", 3), nonNull);
        assertThrows(UnsupportedOperationException.class, () -> nonNull.put("d", 4));
    }

    @Test
    void collectIntoMaps()
    {
        // Keys keep first-seen order: "abc" gives 3 before "d" gives 1, so the key list is [3, 1]
        // and not sorted.
        assertEquals(List.of(3, 1), List.copyOf(Stream.of("abc", "d").collect(toMapBy(String::length)).keySet()));
        assertEquals(Map.of("abc", 3, "d", 1), Stream.of("abc", "d").collect(toMapOf(String::length)));
        assertEquals(Map.of("a", 3), Stream.of("abc").collect(toHashMap(s -> s.substring(0, 1), String::length)));
        // The map comes from the supplied factory, so a TreeMap sorts the keys: "bb" then "a"
        // still yields keys 1, 2.
        TreeMap<Integer, String> tree = Stream.of("bb", "a").collect(toCustomMap(TreeMap::new, String::length, s -> s));
        assertEquals(List.of(1, 2), List.copyOf(tree.keySet()));
        // "ab" and "cd" both have length 2; the first value is kept instead of throwing on the
        // duplicate key.
        Map<Integer, String> first = Stream.of("ab", "cd", "e").collect(toMapImmutable(String::length, s -> s));
        assertEquals(Map.of(2, "ab", 1, "e"), first);
        assertThrows(UnsupportedOperationException.class, () -> first.clear());
    }

    @Test
    void lists()
    {
        // listOf keeps null elements, while listOfNonNull drops them.
        assertEquals(Arrays.asList("a", null), listOf("a", null));
        assertEquals(List.of("a"), listOfNonNull(null, "a", null));
        ArrayList<String> mutable = arraylistOf("a");
        mutable.add("b");
        assertEquals(List.of("a", "b"), mutable);
        List<String> collected = Stream.of("a", "b").collect(toListImmutable());
        assertThrows(UnsupportedOperationException.class, () -> collected.add("c"));
        // A null inner collection is skipped, and the other collections are joined in order.
        assertEquals(List.of("a", "b", "c"), flatten(Arrays.asList(List.of("a", "b"), null, Set.of("c"))));
    }

    @Test
    void sets()
    {
        // The repeated "a" is accepted here, whereas Set.of would throw on a duplicate.
        assertEquals(Set.of("a", "b"), setOf("a", "b", "a"));
        assertEquals(Set.of("a"), setOfNonNull("a", null));
        assertTrue(hashsetOf("a").add("b"));
        assertEquals(List.of("c", "a", "b"), List.copyOf(linkedHashSetOf("c", "a", "b")));
        assertEquals(Set.of("a", "b"), setFrom(Stream.of("a", "b", "a")));
        assertEquals(Set.of("a"), setFrom(List.of("a", "a")));
        Set<String> collected = Stream.of("a", "a").collect(toSetImmutable());
        assertEquals(Set.of("a"), collected);
        assertThrows(UnsupportedOperationException.class, () -> collected.add("b"));
    }

    @Test
    void rangesSplitIntoChunks()
    {
        // Both ends are inclusive: from 1 to 7 in steps of 3 gives [1..3], [4..6], and a last
        // short chunk [7]. A start above the end throws.
        assertEquals(List.of(List.of(1L, 2L, 3L), List.of(4L, 5L, 6L), List.of(7L)), ranges(1L, 7L, 3L));
        assertEquals(List.of(List.of("a", "b"), List.of("c")), ranges(List.of("a", "b", "c"), 2L));
        assertThrows(RuntimeException.class, () -> ranges(2L, 1L, 3L));
    }

    @Test
    void groupInInsertionOrder()
    {
        var words = List.of("bb", "a", "cc", "d");
        LinkedHashMap<Integer, List<String>> byLength = words.stream().collect(groupingByOrdered(String::length));
        assertEquals(List.of(2, 1), List.copyOf(byLength.keySet()));
        // The second function maps each element before grouping, so words of length 2 become their
        // first letters 'b' and 'c'.
        assertEquals(Map.of(2, List.of('b', 'c'), 1, List.of('a', 'd')), words.stream().collect(groupingByOrdered(String::length, s -> s.charAt(0))));

        GroupMap<Integer, String> grouped = grouped(words, String::length);
        var seen = new ArrayList<>();
        grouped.forEach((k, v) -> seen.add(k + "=" + v));
        // Without a comparator, forEach visits groups in first-seen order (2 then 1); with one, it
        // visits them in sorted order (1 then 2).
        grouped.forEach(Comparator.naturalOrder(), (k, v) -> seen.add(k));
        assertEquals(List.of("2=[bb, cc]", "1=[a, d]", 1, 2), seen);
        assertEquals(List.of("a", "d"), grouped.get(1));
        assertTrue(grouped.containsKey(2));
        assertFalse(grouped.containsKey(3));
        // A missing key gives an empty list, not null.
        assertEquals(List.of(), grouped.get(3));
        assertEquals(List.of('b', 'c'), grouped(words.stream(), String::length, s -> s.charAt(0)).get(2));
    }

    @Test
    void deduplicateByKeepsFirstInOrder()
    {
        // For each key the first element wins: "bb" claims length 2 and "a" claims length 1, so
        // "cc" and "d" are dropped.
        assertEquals(List.of("bb", "a"), List.copyOf(deduplicateBy(List.of("bb", "a", "cc", "d"), String::length)));
    }
}
