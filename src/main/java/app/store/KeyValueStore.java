/*
 * Declares a string-keyed store: put strings, read strings or longs, clear everything.
 */
package app.store;

public interface KeyValueStore {
    long getLong(String key);

    void clear();

    void put(String key, String value);

    String getString(String key);
}
