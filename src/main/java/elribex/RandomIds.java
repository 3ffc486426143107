/*
 * Derives an int from a random UUID's hash code, negating negative values.
 */
package elribex;

import java.util.UUID;

public class RandomIds {
    /**
     * @return 随机UUID哈希值的绝对值
     */
    public static int randomPositiveInt() {
        int hashCode = UUID.randomUUID().hashCode();
        if (hashCode < 0) {
            hashCode = -hashCode;
        }
        return hashCode;
    }
}
