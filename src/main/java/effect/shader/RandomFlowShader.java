/*
 * Runs one randomised flowing wave on a RuntimeShader whose source is read from a raw resource.
 * update(dt) is the per-frame entry point. While no wave is active, it counts down a cooldown;
 * once that reaches zero or below, it starts a wave whose wavelengths, amplitudes and duration are
 * drawn from the public min/max fields. While a wave is active, each call advances its position
 * and writes it, with the amplitudes, to uniforms. After the duration passes, the wave is marked
 * inactive, uActive is set to 0 and a new random cooldown begins. The public ranges are read when
 * a wave starts, so changes apply to the next wave.
 */
package effect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class RandomFlowShader extends RuntimeShader {
    /**
     * Time left before the next wave may start, in the same units as dt. It is zero at
     * construction, so the first update starts a wave at once.
     */
    private float cooldownTimer;
    /**
     * A single wave state reused across cycles; initWave overwrites its fields rather than
     * creating a new one.
     */
    private final FlowWaveState waveState;
    /**
     * Direction mode: 2 makes each wave pick uClockWise 1 or 0 at random, and any other value is
     * sent as it is. The constructor sets 1.
     */
    private int clockWise;

    /**
     * Start and end positions, sent to uStartPos and uEndPos each time a wave starts.
     */
    public float startPos = 0.3f;
    public float endPos = 0.8f;
    /**
     * Cooldown range between waves. With min equal to max, as here, every cooldown is exactly 600.
     */
    public float cooldownMin = 600;   // 最短冷却时间
    public float cooldownMax = 600;
    /**
     * Base duration range, which initWave multiplies by the sum of the three wavelengths.
     */
    public float durationMin = 5000;
    public float durationMax = 5000;
    /**
     * Amplitude and wavelength ranges used for components 0 and 2. Component 1 has its own ranges
     * below.
     */
    public float amplitude0Min = 12;
    public float amplitude0Max = 30;
    public float wavelength0Min = 0.3f;
    public float wavelength0Max = 0.4f;

    public float amplitude1Min = 12;
    public float amplitude1Max = 30;
    public float wavelength1Min = 0.3f;
    public float wavelength1Max = 0.4f;

    public RandomFlowShader(Context context) {
        super(ShaderResourceLoader.readRaw(context, R.raw.flow_full_random));
        cooldownTimer = 0;
        waveState = new FlowWaveState();
        clockWise = 1;
    }

    private void setStartPos(float x) {
        RandomFlowFloatUniform.setFloat(this, "uStartPos", x);
    }

    private void setActive(float active) {
        RandomFlowFloatUniform.setFloat(this, "uActive", active);
    }

    private void setEndPos(float x) {
        RandomFlowFloatUniform.setFloat(this, "uEndPos", x);
    }

    private void setWavePos(float x) {
        RandomFlowFloatUniform.setFloat(this, "uWavePos", x);
    }

    private void setWaveLength(int index, float waveLength) {
        RandomFlowFloatUniform.setFloat(this, "uWaveLength" + index, waveLength);
    }

    private void setAmplitude(int index, float amplitude) {
        RandomFlowFloatUniform.setFloat(this, "uAmplitude" + index, amplitude);
    }

    public void setDiffusionEnable(float enable) {
        RandomFlowFloatUniform.setFloat(this, "uDiffusionEnable", enable);
    }

    public void setDiffusionHeight(float height) {
        RandomFlowFloatUniform.setFloat(this, "uDiffusionHeight", height);
    }

    private void setClockWise(float isClockWise) {
        RandomFlowFloatUniform.setFloat(this, "uClockWise", isClockWise);
    }

    public void setFlowWidth(float width) {
        RandomFlowFloatUniform.setFloat(this, "uFlowWidth", width);
    }

    public void setHighlightWaveAmplitude(float amplitude) {
        RandomFlowFloatUniform.setFloat(this, "uHighlightWaveAmplitude", amplitude);
    }

    public void setHlCP(float[] factors) {
        RandomFlowFloat2Uniform.setFloat2(this, "uHlCP1", factors[0], factors[1]);
        RandomFlowFloat2Uniform.setFloat2(this, "uHlCP2", factors[2], factors[3]);
    }

    public void setDifCP(float[] factors) {
        RandomFlowFloat2Uniform.setFloat2(this, "uDifCP1", factors[0], factors[1]);
        RandomFlowFloat2Uniform.setFloat2(this, "uDifCP2", factors[2], factors[3]);
    }

    public void setAlpha(float alpha) {
        RandomFlowFloatUniform.setFloat(this, "uAlpha", alpha);
    }

    // 内部类，用于管理单个流光的状态
    private static class FlowWaveState {
        public boolean active;           // 是否激活
        public float elapsed;            // 已执行时间
        public float duration;           // 总时长
        public float position;           // 当前位置
        /**
         * Three components per wave. Component 2 reuses the ranges of component 0.
         */
        public float wavelength0, wavelength1, wavelength2;
        public float amplitude0, amplitude1, amplitude2;
    }

    // 重置波的状态
    public void reset() {
        waveState.active = false;
        cooldownTimer = 0;
    }

    // 初始化一个新的波
    private void initWave(FlowWaveState wave) {
        wave.active = true;
        wave.elapsed = 0;
        wave.wavelength0 = randomBetween(wavelength0Min, wavelength0Max);
        wave.wavelength1 = randomBetween(wavelength1Min, wavelength1Max);
        wave.wavelength2 = randomBetween(wavelength0Min, wavelength0Max);
        // Duration grows with the total wavelength. For example, 5000 × (0.3 + 0.35 + 0.4) = 5250.
        wave.duration = randomBetween(durationMin, durationMax) * (wave.wavelength0 + wave.wavelength1 + wave.wavelength2);
        wave.amplitude0 = randomBetween(amplitude0Min, amplitude0Max);
        wave.amplitude1 = randomBetween(amplitude1Min, amplitude1Max);
        wave.amplitude2 = randomBetween(amplitude0Min, amplitude0Max);

        // Positions and direction are written once per wave, not every frame.
        setStartPos(startPos); // 设置起点
        setEndPos(endPos); // 设置终点
        setActive(1.0f);
        if (clockWise == 2) {
            // Math.random() > 0.5 gives 1 about half the time.
            setClockWise(Math.random() > 0.5 ? 1.0f : 0.0f);
        } else {
            setClockWise(clockWise);
        }
        // The wavelengths are sent once here. The amplitudes are sent on every frame in
        // updateWave.
        setWaveLength(0, wave.wavelength0);
        setWaveLength(1, wave.wavelength1);
        setWaveLength(2, wave.wavelength2);
    }

    // 更新波的状态
    public void update(float dt) {
        // 当前波不活跃时处理冷却
        if (!waveState.active) {
            // The test is <= 0, so a cooldown that overshoots below zero still ends. The new wave
            // is started and advanced in the same call.
            if (cooldownTimer <= 0) {
                initWave(waveState); // 冷却时间结束，启动新波
            } else {
                // The cooldown drops by dt only on calls where no wave starts, so a wave begins on
                // the first update after it reaches zero or less.
                cooldownTimer -= dt; // 减少冷却时间
            }
        }

        updateWave(waveState, dt);
    }

    private void updateWave(FlowWaveState wave, float dt) {
        if (wave.active) {
            // The end branch is reached only on the call after elapsed has passed duration, so the
            // last advancing frame shows t = 1. A zero duration ends the wave at once.
            if (wave.elapsed < wave.duration) {
                wave.elapsed += dt;
                // t is clamped to 1 because the last dt may step past duration. The position then
                // runs from startPos at t=0 to endPos plus all three wavelengths at t=1, for
                // example from 0.3 to 0.8 + 1.05 = 1.85.
                float t = Math.min(1.0f, wave.elapsed / wave.duration); // 进度
                // 计算当前位置
                wave.position = startPos + (endPos + wave.wavelength0 + wave.wavelength1 + wave.wavelength2 - startPos) * t;

                setWavePos(wave.position);
                setAmplitude(0, wave.amplitude0);
                setAmplitude(1, wave.amplitude1);
                setAmplitude(2, wave.amplitude2);

            } else {
                wave.active = false; // 完成波
                // The next cooldown is drawn when the wave ends. With the default range it is
                // always 600.
                cooldownTimer = randomBetween(cooldownMin, cooldownMax);
                // Pairs with setActive(1.0f) in initWave, so uActive is 1 only while a wave runs.
                setActive(0.0f);
            }
        }
    }

    private float randomBetween(float min, float max) {
        // Returns a value in [min, max), because Math.random() is in [0, 1). With min == max it
        // returns min.
        return (float) (min + (max - min) * Math.random());
    }
}
