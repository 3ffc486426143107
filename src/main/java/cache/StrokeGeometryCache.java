package cache;

import com.vivo.fastrenderengine.canvasrender.PathSampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import outlinekey.RoundRectKey;
import ui.colorball.FloatQuad;

/**
 * Process-wide cache of the stroke geometry the inner-stroke light builds: the last sampled
 * outline of a custom path (keyed by size and origin), the last sampled round rect (keyed by
 * {@link RoundRectKey}) and, per mesh style, the stroke mesh built from that outline with its
 * build parameters. Caching a new outline drops the meshes built from the previous one.
 */
public final class StrokeGeometryCache {

    private static final StrokeGeometryCache INSTANCE = new StrokeGeometryCache();

    /** Build parameters of a cached mesh: widths, closed and direction. */
    private static final class MeshEntry {
        final PathSampler mesh;
        final float length;
        final float progressOffset;
        final boolean closed;
        final boolean reversed;

        MeshEntry(PathSampler mesh, float length, float progressOffset, boolean closed, boolean reversed) {
            this.mesh = mesh;
            this.length = length;
            this.progressOffset = progressOffset;
            this.closed = closed;
            this.reversed = reversed;
        }

        boolean matches(float length, float progressOffset, boolean closed, boolean reversed) {
            return Float.compare(this.length, length) == 0
                    && Float.compare(this.progressOffset, progressOffset) == 0
                    && this.closed == closed && this.reversed == reversed;
        }
    }

    private FloatQuad outlineKey;
    private ArrayList<Float> outlinePoints;
    private RoundRectKey roundRectKey;
    private ArrayList<Float> roundRectPoints;
    private final HashMap<Integer, MeshEntry> meshes = new HashMap<>();
    private final HashMap<Integer, MeshEntry> pathMeshes = new HashMap<>();

    private StrokeGeometryCache() {
    }

    public static StrokeGeometryCache getInstance() {
        return INSTANCE;
    }

    /** Corner flags as bits: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    public int getCornerFlags(boolean[] corners) {
        int flags = 0;
        if (corners == null) {
            return 0xF;
        }
        for (int i = 0; i < corners.length && i < 4; i++) {
            if (corners[i]) {
                flags |= 1 << i;
            }
        }
        return flags;
    }

    // ---- custom-path outline ----

    public synchronized boolean isOutlineCached(FloatQuad key) {
        return outlinePoints != null && Objects.equals(outlineKey, key);
    }

    public synchronized ArrayList<Float> getCachedOutline() {
        return outlinePoints;
    }

    public synchronized void cacheOutline(FloatQuad key, ArrayList<Float> points) {
        outlineKey = key;
        outlinePoints = points;
        pathMeshes.clear();
    }

    // ---- round-rect outline ----

    public synchronized boolean isRoundRectCached(RoundRectKey key) {
        return roundRectPoints != null && Objects.equals(roundRectKey, key);
    }

    public synchronized ArrayList<Float> getCachedRoundRect() {
        return roundRectPoints;
    }

    public synchronized void cacheRoundRect(RoundRectKey key, ArrayList<Float> points) {
        roundRectKey = key;
        roundRectPoints = points;
        meshes.clear();
    }

    // ---- meshes built from the round-rect outline ----

    public synchronized boolean isMeshCached(int style, float length, float progressOffset, boolean closed, boolean reversed) {
        MeshEntry entry = meshes.get(style);
        return entry != null && entry.matches(length, progressOffset, closed, reversed);
    }

    public synchronized PathSampler getMesh(int style) {
        MeshEntry entry = meshes.get(style);
        return entry == null ? null : entry.mesh;
    }

    public synchronized void cacheMesh(int style, PathSampler mesh, float length, float progressOffset, boolean closed, boolean reversed) {
        meshes.put(style, new MeshEntry(mesh, length, progressOffset, closed, reversed));
    }

    // ---- meshes built from the custom-path outline ----

    public synchronized boolean isPathMeshCached(int style, float length, float progressOffset, boolean closed, boolean reversed) {
        MeshEntry entry = pathMeshes.get(style);
        return entry != null && entry.matches(length, progressOffset, closed, reversed);
    }

    public synchronized PathSampler getPathMesh(int style) {
        MeshEntry entry = pathMeshes.get(style);
        return entry == null ? null : entry.mesh;
    }

    public synchronized void cachePathMesh(int style, PathSampler mesh, float length, float progressOffset, boolean closed, boolean reversed) {
        pathMeshes.put(style, new MeshEntry(mesh, length, progressOffset, closed, reversed));
    }
}
