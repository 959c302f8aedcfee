/*
 * Collection helpers that accept null. isEmpty treats null as empty, and map builds a new list by
 * applying a transformer to each element in iteration order.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtils {
    public interface Transformer<T, S> {
        public S apply(T orig);
    }

    public static <T, S> ArrayList<S> map(Collection<T> collection, Transformer<T, S> transformer) {
        if (isEmpty(collection) || transformer == null) {
            // A null or empty input, or a null transformer, gives a new empty list, never null.
            return new ArrayList<>(0);
        }

        ArrayList<S> rv = new ArrayList<>(collection.size());
        for (T o : collection) {
            rv.add(transformer.apply(o));
        }
        return rv;
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
