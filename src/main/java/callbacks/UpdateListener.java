/*
 * Declares one progress callback taking current and total offsets plus a percentage.
 */
package callbacks;

public interface UpdateListener {
    void onUpdate(int currentOffset, int totalOffset, int progressPercent);
}
