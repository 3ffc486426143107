package util.function;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Throwable> {
    /**
     * Declares no checked exception despite E, so implementations can only throw unchecked ones.
     */
    void accept(T t);
}
