package util.function;

/**
 * Represents a function that accepts two arguments and produces a result.
 */
@FunctionalInterface
public interface ThrowingBiFunction<T, U, R, E extends Throwable> {

    /**
     * Applies this function to the given pair of arguments.
     */
    R apply(T t, U u);
}
