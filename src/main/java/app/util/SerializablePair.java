package app.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Simple container for a pair of serializable objects.
 */
public class SerializablePair<K extends Serializable, V extends Serializable> implements Serializable {

    public final K first;

    public final V second;

    /**
     * Infers the type parameters from the arguments.
     */
    public static <A extends Serializable, B extends Serializable> SerializablePair<A, B> of(A first, B second) {
        return new SerializablePair<A, B>(first, second);
    }

    public SerializablePair(K first, V second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Compute a hash code using the hash codes of the underlying objects
     * @return a hashcode of the Pair
     */
    @Override
    public int hashCode()
    {
        int h1 = (this.first == null ? 0 : this.first.hashCode());
        int h2 = (this.second == null ? 0 : this.second.hashCode());
        // XOR is symmetric, so (a, b) and (b, a) hash alike, and a pair of two equal values hashes
        // to 0.
        return h1 ^ h2;
    }

    /**
     * Pairs are equal when both their first and second values are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null and true for subclasses.
        if (!(o instanceof SerializablePair)) {
            return false;
        }
        SerializablePair<?, ?> other = (SerializablePair<?, ?>) o;
        // Type parameters are erased at run time, so pairs declared with different types still
        // compare equal when their values are equal.
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }
}
