/*
 * Animates one ball's color, position and brightness from a time value. The constructor builds a
 * looping color schedule: generateStates walks color settings 0 to 5 in seeded pseudo-random
 * steps, rescaleStates stretches the walk to exactly 50000 ms, and buildColorSamples samples it
 * every 500 ms. buildPositionSamples samples one 40000 ms lap of the RoundedSquarePath. The update
 * methods then read either the exact schedule and path or these sample tables with linear
 * interpolation, and write the public colorPosition, offsetX, offsetY and brightness fields.
 * Randomness comes from a hash of index and time, so equal index, palette and ColorBallConfig
 * values always give the same schedule.
 */
package ui.colorball;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import util.Logger;

public class ColorBall {
    /**
     * Length of one lap around the path; position sampling and both position update modes wrap
     * time by it.
     */
    private static final long SIMULATION_DURATION = 40000L;

    public final int index;
    private final boolean useAltPalette;
    public final RoundedSquarePath path;
    public float colorPosition;
    public float offsetX, offsetY;
    public float baseSize, brightness;
    /**
     * Maps a color setting (0 to 5, the values stored in segments) to a palette color;
     * initColorMap replaces this array before any mapping is used.
     */
    private int[] colorMap = new int[6];
    private String[] colorNames = new String[6];
    /**
     * Spacing of both sample tables: 101 color samples over the 50000 ms color loop and 81
     * position pairs over the 40000 ms lap.
     */
    private final int sampleIntervalMs = 500;
    private long totalDuration = 50000;
    /**
     * Contiguous segments sorted by start time and covering 0 to totalDuration, which is what the
     * binary search in findStateAt relies on.
     */
    private ColorSegment[] states;
    private float[] sampledColors, sampledPositions;
    private int colorSampleCount, positionSampleCount;
    /**
     * Shifts the brightness sine by one second per index, so the balls pulse out of step.
     */
    private final int phaseOffset;

    public ColorBall(float sz, int idx, RoundedSquarePath p, boolean useAltPalette) {
        this.baseSize = sz;
        this.index = idx;
        this.phaseOffset = idx * 1000;
        this.path = p;
        this.colorPosition = idx;
        this.brightness = sz;
        this.useAltPalette = useAltPalette;
        // The order matters: the color map must exist before generateStates maps settings, and
        // path must be set before position sampling.
        initColorMap();
        buildColorSamples();
        buildPositionSamples();
    }

    public static class ColorSegment {
        public long startMs, endMs;
        public int fromColor, toColor;
        public boolean isTransition;

        public ColorSegment(long startMs, long endMs, int fromColor, int toColor, boolean isTransition) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.fromColor = fromColor;
            this.toColor = toColor;
            this.isTransition = isTransition;
        }
    }

    /**
     * Tunables shared by every ball. Fields left unset start at zero, so transitionLowA and
     * transitionLowB stop a moving ball at either end of the range until they are assigned.
     */
    public static class ColorBallConfig {
        public static float holdThresholdA = 0.6f, holdRangeA = 0.3f;
        public static float holdThresholdB = 0.7f, holdRangeB = 0.3f;
        public static int stableDurationA = 300, stableDurationB = 600, stableDurationC = 600;

        public static int transitionDurationA = 800, transitionDurationB = 400, transitionDurationC = 600, transitionDurationD = 300, transitionDurationE = 1000, transitionDurationF = 500;

        public static float brightnessMin = 0.9f, brightnessMax = 1.1f;
        public static float pulseRadiusA = 600, pulseRadiusB = 750;
        public static float splitMinRatio = 0.9f, splitMaxRatio = 1.2f;
        public static boolean debugEnabled;
        public static float transitionLowA, transitionLowB;
    }
    /**
     * Scales segment lengths by targetDuration over the current totalDuration, rounding the
     * running scaled sum rather than each length so rounding errors do not pile up. Example:
     * lengths 300 and 800 with totalDuration 1100 and a target of 550 give a factor of 0.5 and
     * cumulative ends 150 and 550. Each segment starts where the previous one ended.
     */
    private void rescaleStates(List<ColorSegment> stateList, long targetDuration) {
        if (stateList.isEmpty()) {
            this.totalDuration = targetDuration;
            return;
        }
        long realDuration = totalDuration;
        double scaleFactor = (double) targetDuration / realDuration;
        if (ColorBallConfig.debugEnabled) {
            Logger.debug("BaseColorBall", "ColorBall[" + this.index + "] set time: real duration = " + realDuration + ", total duration = " + targetDuration + ", ratio=" + scaleFactor);
        }
        long prevEnd = 0;
        double acc = 0.0;
        for (int i = 0; i < stateList.size(); i++) {
            ColorSegment state = stateList.get(i);
            long oldStart = i == 0 ? 0 : prevEnd;
            double oldDur = (double) (state.endMs - state.startMs);
            acc += oldDur * scaleFactor;
            long recalcEnd = Math.round(acc);
            long newDur = recalcEnd - prevEnd;
            // A segment that would round to zero gets 1 ms; the next length is measured from this
            // later end, so the running total catches up.
            if (newDur < 1) {
                newDur = 1;
            }
            long newEnd = oldStart + newDur;
            ColorSegment newState = new ColorSegment(oldStart, newEnd, state.fromColor, state.toColor, state.isTransition);
            stateList.set(i, newState);
            prevEnd = newEnd;
        }
        // 标准化时长
        if (!stateList.isEmpty()) {
            ColorSegment last = stateList.get(stateList.size() - 1);
            // Rounding or the 1 ms minimum can leave the last end off target; pinning it makes the
            // schedule exactly targetDuration long, matching findStateAt's range check and the
            // sample count.
            if (last.endMs != targetDuration) {
                ColorSegment newLast = new ColorSegment(last.startMs, targetDuration, last.fromColor, last.toColor, last.isTransition);
                stateList.set(stateList.size() - 1, newLast);
            }
        }
        this.totalDuration = targetDuration;
        if (ColorBallConfig.debugEnabled) {
            Logger.debug("BaseColorBall", "ColorBall[" + this.index + "] set time: final duration = " + totalDuration);
        }
    }

    /**
     * Returns the segment that contains ms; negative times give the first segment and times at or
     * past totalDuration give the last. Returns null only when there are no segments.
     */
    private ColorSegment findStateAt(long ms) {
        if (states == null || states.length == 0) return null;
        if (ms < 0) return states[0];
        if (ms >= totalDuration) return states[states.length - 1];
        int low = 0, high = states.length - 1;
        while (low <= high) {
            int mid = low + (high - low) / 2;
            ColorSegment s = states[mid];
            if (ms >= s.startMs && ms < s.endMs) return s;
            if (ms < s.startMs) high = mid - 1;
            else low = mid + 1;
        }
        if (ColorBallConfig.debugEnabled)
            Logger.warn("BaseColorBall", "Binary search fails and falls back to linear search, duration: " + ms);
        // The scan covers segments that leave a gap or overlap so the binary search misses; if no
        // segment contains ms, the last one is used.
        for (ColorSegment s : states) {
            if (ms >= s.startMs && ms < s.endMs) return s;
        }
        return states[states.length - 1];
    }

    /**
     * Builds alternating holds and transitions between neighbouring settings, starting with a hold
     * on the ball's own index. The walk stops once elapsed time reaches the minimum (about 45000
     * ms at ratio 0.9) and the next setting maps to the same color as the start, so the loop
     * closes on its starting color. Otherwise it stops once past the maximum, about 60000 ms.
     */
    private void generateStates() {
        long targetDuration = (long) (ColorBallConfig.splitMaxRatio * 50000);
        long minDuration = (long) (ColorBallConfig.splitMinRatio * 50000);
        totalDuration = targetDuration;
        List<ColorSegment> stateList = new ArrayList<>();
        int curColorSetting = index;
        // A one-element array lets nextDirection update the remembered drift; balls 0 to 2 start
        // drifting upward and the rest downward.
        int[] lastDirection = {index < 3 ? 1 : -1};
        long acc = stableDuration(curColorSetting);
        stateList.add(new ColorSegment(0, acc, curColorSetting, curColorSetting, false));
        // Carries the previous step into nextDirection, which decides differently for a moving
        // ball and a holding one.
        int direction = 0;
        while (acc <= targetDuration) {
            direction = nextDirection(curColorSetting, acc, direction, lastDirection);
            // Adding 6 before the modulo keeps the setting in 0 to 5 when stepping down from 0;
            // stepping up from 5 wraps to 0.
            int nxtColorSetting = (curColorSetting + direction + 6) % 6;
            long endMs;
            if (direction == 0) {
                endMs = acc + stableDuration(curColorSetting);
                stateList.add(new ColorSegment(acc, endMs, curColorSetting, curColorSetting, false));
            } else {
                int transitionDuration = transitionDuration(curColorSetting, nxtColorSetting, acc);
                endMs = acc + transitionDuration;
                stateList.add(new ColorSegment(acc, endMs, curColorSetting, nxtColorSetting, true));
            }
            acc = endMs;
            if (acc >= minDuration && mapColor(nxtColorSetting) == mapColor(index)) {
                // rescaleStates reads totalDuration as the walk's current length, so it is set
                // before leaving.
                totalDuration = acc;
                break;
            }
            curColorSetting = nxtColorSetting;
        }
        // Fixes every ball's color loop at 50000 ms however long the generated walk was.
        rescaleStates(stateList, 50000);
        states = stateList.toArray(new ColorSegment[0]);

        if (ColorBallConfig.debugEnabled) {
            Logger.debug("BaseColorBall", "ColorBall[" + index + "] gen color array: " + stateList.size() + "states; duration: " + totalDuration);
            logStates();
        }

    }

    private void buildColorSamples() {
        generateStates();
        // 由采样区间决定采样点数量
        colorSampleCount = (int) (totalDuration / sampleIntervalMs) + 1;
        sampledColors = new float[colorSampleCount];
        for (int i = 0; i < colorSampleCount; i++) {
            // 关键点：保证时间点在 [0, totalDuration)，最后一个点向前拉一点，避免越界！
            long ms = i * sampleIntervalMs;
            if (ms >= totalDuration) ms = totalDuration - 1; // 注意最后一个点
            // During a hold the sample is the setting itself; during a transition it is a linear
            // blend, so it can be fractional: halfway through a 2-to-3 transition gives 2.5.
            ColorSegment s = findStateAt(ms);
            float colorValue;
            if (s == null) {
                colorValue = index;
            } else if (!s.isTransition) {
                colorValue = s.fromColor;
            } else {
                long dur = ms - s.startMs;
                long total = s.endMs - s.startMs;
                if (total > 0) {
                    float t = Math.max(0, Math.min(1, (float) dur / total));
                    colorValue = (float) s.fromColor + t * (s.toColor - s.fromColor);
                } else {
                    colorValue = s.toColor;
                }
            }
            sampledColors[i] = colorValue;
        }
    }


    private void buildPositionSamples() {
        // 40000 / 500 + 1 gives 81 time samples; the last, at 40000, is pulled back to 39999 so
        // progress stays below 1.
        int count = (int) (SIMULATION_DURATION / sampleIntervalMs) + 1;
        positionSampleCount = count * 2;
        sampledPositions = new float[positionSampleCount];
        for (int i = 0; i < count; i++) {
            long ms = i * sampleIntervalMs;
            if (ms >= SIMULATION_DURATION) ms = SIMULATION_DURATION - 1;
            float progress = (float) ms / (float) SIMULATION_DURATION;
            float[] pos = path.positionAt(progress);
            sampledPositions[i * 2] = pos[0];
            sampledPositions[i * 2 + 1] = pos[1];
        }
    }


    private int mapColor(int setting) {
        // Settings outside 0 to 5 pass through unchanged instead of indexing the map.
        return setting < 0 || setting >= colorMap.length ? setting : colorMap[setting];
    }

    /**
     * Hashes the ball index, both settings and the seconds digit of now, so lengths vary but
     * repeat. With the alternate palette the lower mapped color picks the band: 0 or 1 give 800
     * plus up to about 400 ms, 2 or 3 give 600 plus up to about 300 ms, and the rest 1000 plus up
     * to about 500 ms. The default palette always uses the last band.
     */
    private int transitionDuration(int from, int to, long now) {
        int timeSlot = (int) (now / 1000 % 10);
        int hashInput = index * 10000 + from * 100 + to * 10 + timeSlot;
        int maxCycle = Math.min(mapColor(from), mapColor(to));
        return useAltPalette ? (maxCycle == 0 || maxCycle == 1 ? ColorBallConfig.transitionDurationA + (int) (hashRandom(hashInput) * (ColorBallConfig.transitionDurationB + 1)) : (maxCycle == 2 || maxCycle == 3 ? ColorBallConfig.transitionDurationC + (int) (hashRandom(hashInput) * (ColorBallConfig.transitionDurationD + 1)) : ColorBallConfig.transitionDurationE + (int) (hashRandom(hashInput) * (ColorBallConfig.transitionDurationF + 1)))) : ColorBallConfig.transitionDurationE + (int) (hashRandom(hashInput) * (ColorBallConfig.transitionDurationF + 1));
    }

    private int stableDuration(int setting) {
        int mapped = mapColor(setting);
        // Mapped colors 2 and 3 hold for stableDurationA (300 ms by default); 4 and 5 use B and
        // the rest C, both 600 ms.
        return mapped == 2 || mapped == 3 ? ColorBallConfig.stableDurationA : (mapped == 4 || mapped == 5 ? ColorBallConfig.stableDurationB : ColorBallConfig.stableDurationC);
    }

    private String colorName(int index) {
            return colorNames[mapColor(index)];
    }

    /**
     * Returns +1, -1 or 0 (hold). At mapped color 0 the ball leaves upward after a hold, and after
     * a move it keeps going only when r is below transitionLowA; mapped color 5 mirrors this
     * downward. Only these two ends change lastDir.
     */
    private int nextDirection(int current, long time, int direction, int[] lastDir) {
        double r = hashRandom((int) time);
        int mapped = mapColor(current);
        switch (mapped) {
            case 0:
                direction = direction == 0 ? 1 : (r < ColorBallConfig.transitionLowA ? 1 : 0);
                lastDir[0] = 1;
                return direction;
            case 5:
                direction = direction == 0 ? -1 : (r < ColorBallConfig.transitionLowB ? -1 : 0);
                lastDir[0] = -1;
                return direction;
            default:
                if (direction != 0) {
                    // 低于阈值时保持当前方向
                    if (r >= ColorBallConfig.holdThresholdA) {
                        direction = r < ColorBallConfig.holdThresholdA + ColorBallConfig.holdRangeA ? 0 : -direction;
                    }
                    return direction;
                }
                // A holding ball resumes lastDir for r below 0.7 and reverses it below 1.0; r of
                // exactly 1.0 gives -1.
                return r < ColorBallConfig.holdThresholdB ? lastDir[0] : (r < ColorBallConfig.holdThresholdB + ColorBallConfig.holdRangeB ? -lastDir[0] : -1);
        }
    }

    /**
     * Deterministic mixer: xor-shifts and multiplies spread the seed's bits, then clearing the
     * sign bit and dividing by Integer.MAX_VALUE gives 0 to 1 inclusive.
     */
    private double hashRandom(int seed) {
        seed ^= seed >>> 16;
        seed *= 0x85ebca6b;
        seed ^= seed >>> 13;
        seed *= 0xc2b2ae35;
        seed ^= seed >>> 16;
        return (seed & 0x7fffffff) / 2147483647.0;
    }

    /**
     * Debug dump of every segment, ending with a check that the first segment's starting setting
     * equals the last segment's ending setting.
     */
    @SuppressLint("DefaultLocale")
    private void logStates() {
        if (!ColorBallConfig.debugEnabled) return;
        StringBuilder sb = new StringBuilder();
        sb.append("ColorBall[").append(index).append("]:\n");
        for (int i = 0; i < states.length; i++) {
            ColorSegment s = states[i];
            if (s != null) sb.append(String.format("  State%d: %dms-%dms, %s->%s, %s\n", i, s.startMs, s.endMs, colorName(s.fromColor), colorName(s.toColor), s.isTransition ? "transition" : "stable"));
            else
                sb.append(String.format("  State%d: %dms-%dms, %s->%s, %s\n", i, -1, -1, -1, -1, "abnormal"));
        }
        if (states.length > 0) {
            ColorSegment head = states[0], tail = states[states.length - 1];
            if (head != null && tail != null)
                sb.append(String.format("HeadAndTailContinuityCheck: startColor=%s, endColor=%s, %s\n", colorName(head.fromColor), colorName(tail.toColor), head.fromColor == tail.toColor ? "continuous✓" : "discontinuous✗"));
        }
        Logger.debug("BaseColorBall", sb.toString());
    }

    // 初始化颜色态到调色板颜色的映射
    private void initColorMap() {
        if(useAltPalette){
            // The alternate palette folds six settings onto four colors: settings 0 and 4 share 0,
            // and settings 1 and 5 share 2. So the loop-closing test can end on a different
            // setting that has the same color.
            colorMap = new int[]{0,2,3,5,0,2};

         }else{
            colorMap = new int[]{0,1,2,3,4,5};
        }
    }

    /**
     * Without interpolation the path is queried directly. With it, the two neighbouring 500 ms
     * samples are blended: time 1250 gives sample 2 and weight 0.5, the midpoint of the 1000 and
     * 1500 ms positions.
     */
    public void updatePosition(long currentTime, boolean interpolation) {
        if (!interpolation) {
            float progress = (float) (currentTime % SIMULATION_DURATION) / (float) SIMULATION_DURATION;
            float[] pos = path.positionAt(progress);
            offsetX = pos[0];
            offsetY = pos[1];
            return;
        }
        long t = currentTime % SIMULATION_DURATION;
        long idx = t / sampleIntervalMs;
        long ms = t % sampleIntervalMs;
        int i0 = (int) idx;        // 当前采样点索引
        int i2 = 2 * i0;
        int i3 = 2 * (i0 + 1);
        // For non-negative time i0 is at most 79, so i3 stays inside the 81 pairs.
        if (i2 >= positionSampleCount - 2) {
            offsetX = sampledPositions[positionSampleCount - 2];
            offsetY = sampledPositions[positionSampleCount - 1];
            return;
        }
        // A negative currentTime makes % negative, so the index drops below zero and the first
        // sample is used.
        if (i2 < 0) {
            offsetX = sampledPositions[0];
            offsetY = sampledPositions[1];
            return;
        }
        if (ms == 0) {
            offsetX = sampledPositions[i2];
            offsetY = sampledPositions[i2 + 1];
            return;
        }
        float t01 = (float) ms / sampleIntervalMs;
        offsetX = sampledPositions[i2] + t01 * (sampledPositions[i3] - sampledPositions[i2]);
        offsetY = sampledPositions[i2 + 1] + t01 * (sampledPositions[i3 + 1] - sampledPositions[i2 + 1]);
    }

    /**
     * Writes colorPosition, a setting value that is fractional during transitions; the direct
     * branch blends the current segment, and the interpolated one blends the constructor's samples
     * as updatePosition does.
     */
    public void updateColor(long currentTime, boolean interpolation) {
        if (!interpolation) {
            long duration = currentTime % totalDuration;
            ColorSegment current = findStateAt(duration);
            if (current == null) {
                colorPosition = index;
            } else if (!current.isTransition) {
                colorPosition = current.fromColor;
            } else {
                long elapsed = duration - current.startMs;
                long total = current.endMs - current.startMs;
                if (total <= 0) colorPosition = current.toColor;
                else {
                    float t = Math.max(0, Math.min(1, (float) elapsed / total));
                    colorPosition = current.fromColor + t * (current.toColor - current.fromColor);
                }
            }
            return;
        }
        long t = currentTime % totalDuration;
        long idx = t / sampleIntervalMs;
        long ms = t % sampleIntervalMs;
        int i0 = (int) idx, i1 = i0 + 1;
        // With totalDuration 50000, i0 reaches at most 99 for non-negative time, so i1 stays
        // within the 101 samples.
        if (i0 >= colorSampleCount - 1) {
            colorPosition = sampledColors[colorSampleCount - 1];
            return;
        }
        if (i0 < 0) {
            colorPosition = sampledColors[0];
            return;
        }
        if (ms == 0) {
            colorPosition = sampledColors[i0];
            return;
        }
        float t01 = (float) ms / sampleIntervalMs;
        colorPosition = sampledColors[i0] + t01 * (sampledColors[i1] - sampledColors[i0]);
    }

    /**
     * Follows a 5000 ms sine shifted by phaseOffset, mapped from 0 to 1 onto brightnessMin to
     * brightnessMax and scaled by baseSize. Example: at rawT 1250 the sine is 1, giving 1.1 times
     * baseSize with the defaults.
     */
    public void updateBrightness(long currentTime) {
        float rawT = (currentTime + phaseOffset) % 5000;
        float radians = (float) (Math.PI * 2 * rawT / 5000);
        float brightnessFactor = (float) (0.5 + 0.5 * Math.sin(radians));
        float minV = ColorBallConfig.brightnessMin, maxV = ColorBallConfig.brightnessMax;
        float scaled = minV + brightnessFactor * (maxV - minV);
        float target = scaled * baseSize;
        brightness = target;
        float minB = ColorBallConfig.brightnessMin * baseSize, maxB = ColorBallConfig.brightnessMax * baseSize;
        brightness = Math.max(minB, Math.min(maxB, brightness));
    }
}
