// Stand-in for jCCE's CollectionUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Null-safe collection helpers.
 */
public final class CollectionUtil
{
    private CollectionUtil()
    {
    }

    /** @return true for null or when there is no element. */
    public static boolean isEmpty(final Iterable<?> values)
    {
        return (values == null) || !values.iterator().hasNext();
    }

    /** @return true for null or an empty map. */
    public static boolean isEmpty(final Map<?, ?> map)
    {
        return (map == null) || map.isEmpty();
    }

    /** @return an unmodifiable set of the values, sorted by the comparator. */
    @SafeVarargs
    public static <T> SortedSet<T> finalSortedSet(final Comparator<? super T> comparator, final T... values)
    {
        final SortedSet<T> set = new TreeSet<T>(comparator);
        for (final T value : values)
        {
            set.add(value);
        }
        return Collections.unmodifiableSortedSet(set);
    }

    /** @return an unmodifiable map of the entries, sorted by the comparator on the keys. */
    @SafeVarargs
    public static <K, V> SortedMap<K, V> finalTreeMap(final Comparator<? super K> comparator,
                                                      final Map.Entry<? extends K, ? extends V>... entries)
    {
        final SortedMap<K, V> map = new TreeMap<K, V>(comparator);
        for (final Map.Entry<? extends K, ? extends V> entry : entries)
        {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableSortedMap(map);
    }

    /** @return an immutable entry. */
    public static <K, V> Map.Entry<K, V> newEntry(final K key, final V value)
    {
        return new AbstractMap.SimpleImmutableEntry<K, V>(key, value);
    }

    /** @return an unmodifiable set of the values. */
    @SafeVarargs
    public static <T> Set<T> finalHashSet(final T... values)
    {
        final Set<T> set = new HashSet<T>();
        for (final T value : values)
        {
            set.add(value);
        }
        return Collections.unmodifiableSet(set);
    }

    /** @return the first element, or null if there is none. */
    public static <T> T getFirst(final Iterable<? extends T> values)
    {
        if (values != null)
        {
            final Iterator<? extends T> it = values.iterator();
            if (it.hasNext())
            {
                return it.next();
            }
        }
        return null;
    }

    /** @return an Iterable over the iterator, for a for-each loop (single use). */
    public static <T> Iterable<T> iterable(final Iterator<T> iterator)
    {
        return () -> iterator;
    }
}
