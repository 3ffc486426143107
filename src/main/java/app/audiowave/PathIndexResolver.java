/*
 * Maps an index and a path to another index.
 */
package app.audiowave;

public interface PathIndexResolver {
   int resolveIndex(int index, String path);
}
