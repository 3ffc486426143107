/*
 * getOrNull returns null for a null supplier without calling anything; otherwise it returns
 * whatever get yields, which may itself be null.
 */
package util.function;

import java.util.function.Supplier;

public class Suppliers {

    public static <T> T getOrNull(Supplier<T> supplier) {
        return supplier != null ? supplier.get() : null;
    }

    private static Supplier nullSupplier = () -> nullValue();

    private static Object nullValue() {
        return null;
    }
}
