package util.function;

/**
 * Represents an operation that accepts two input arguments and does not return
 * any result.
 */
@FunctionalInterface
public interface ThrowingBiConsumer<T, U, E extends Throwable> {

    /**
     * Performs this operation on the given pair of arguments.
     */
    void accept(T t, U u);
}
