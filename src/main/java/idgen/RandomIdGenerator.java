/*
 * Derives an int id from a random UUID's hash, negating negative hashes.
 */
package idgen;

import java.util.UUID;

public class RandomIdGenerator {

    public static int nextId() {
        int id = UUID.randomUUID().hashCode();
        if (id < 0) id = -id;
        return id;
    }

}
