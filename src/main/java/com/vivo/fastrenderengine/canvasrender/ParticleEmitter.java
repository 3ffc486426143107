package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Random;

/**
 * 粒子发射节点：按经过的时间发射、移动并绘制粒子。
 * <p>
 * Time is given with setElapsedTime (milliseconds since the effect started); with auto emit on,
 * the node also advances itself by the time between two draws when no time was given. Emission
 * happens from a rectangle (or a horizontal line) around the emitter centre, in a direction cone
 * of {@code angle} ± {@code spread}/2 degrees; sizes and colours go from their start to their end
 * value over each particle's lifetime.
 */
public class ParticleEmitter extends CanvasRender.DrawNode {

    /** Particles keep flying and sway along their path by the trajectory smoothing amounts. */
    public static final int MOTION_SMOOTH = 1;
    /** Each particle gets a random direction inside the cone and a random speed in the range. */
    public static final int RANDOM_VELOCITY = 1;
    /** Particles are born along a horizontal line through the emitter centre. */
    public static final int EMIT_MODE_LINE = 1;
    /** Particles are drawn as circles (otherwise as squares). */
    public static final int SHAPE_CIRCLE = 0;

    /** Frame length the emit rate is counted in: the rate is particles per 60 Hz frame. */
    private static final float FRAME_MS = 1000f / 60f;
    /** Radius in pixels of a particle of size 1 at scale 1. */
    private static final float BASE_RADIUS = 8f;

    private static final class Particle {
        float x;
        float y;
        float vx;
        float vy;
        float age;
        float startSize;
        float endSize;
        final float[] startColor = new float[4];
        final float[] endColor = new float[4];
        float phase;
    }

    private final ArrayList<Particle> particles = new ArrayList<>();
    private final Random random = new Random(7);

    private boolean autoEmit = true;
    private float emitRate = 1f;
    private boolean continuous = true;
    private int maxParticles = 100;
    private float lifetime = 1000f;
    private float angle = -90f;
    private float spread = 360f;
    private int motionMode = 0;
    private float minSpeed = 1f;
    private float maxSpeed = 1f;
    private float speed = 1f;
    private int velocityInitializer = 0;
    private float swayX = 0f;
    private float swayY = 0f;
    private boolean sizeTransition = false;
    private final float[] startSizeRange = {1f, 1f};
    private final float[] endSizeRange = {1f, 1f};
    private final float[] startColorMin = {1f, 1f, 1f, 1f};
    private final float[] startColorMax = {1f, 1f, 1f, 1f};
    private final float[] endColorMin = {1f, 1f, 1f, 1f};
    private final float[] endColorMax = {1f, 1f, 1f, 1f};
    private int emitMode = 0;
    private int shapeType = SHAPE_CIRCLE;
    private float scale = 1f;
    private float scaleVariance = 0f;
    private boolean fadeOut = false;
    private float offsetX = 0f;
    private float offsetY = 0f;
    private float centerX = 0f;
    private float centerY = 0f;
    private float emitterWidth = 0f;
    private float emitterHeight = 0f;

    private long elapsed = 0L;
    private float pendingEmits = 0f;
    private int emittedCount = 0;
    private boolean stopped = false;
    private boolean timeGiven = false;
    private long lastDrawTime = -1L;

    public ParticleEmitter(Paint paint) {
        super(paint);
    }

    @Override
    public String getTypeName() {
        return "drawParticleEmitter";
    }

    /**
     * Moves the simulation to the given time since the start. A time before the current one
     * starts the emitter over.
     */
    public void setElapsedTime(long elapsedMs) {
        timeGiven = true;
        if (elapsedMs < elapsed) {
            reset();
        }
        advance(elapsedMs - elapsed);
    }

    /** Clears all particles and starts the emitter over from time 0. */
    public void reset() {
        particles.clear();
        elapsed = 0L;
        pendingEmits = 0f;
        emittedCount = 0;
        stopped = false;
    }

    /** Stops emitting and clears the particles until the emitter is reset or started over. */
    public void stop() {
        stopped = true;
        particles.clear();
    }

    private void advance(long dtMs) {
        if (dtMs <= 0) {
            return;
        }
        elapsed += dtMs;
        float dt = dtMs / FRAME_MS;
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.age += dtMs;
            if (p.age >= lifetime) {
                particles.remove(i);
                continue;
            }
            p.x += p.vx * speed * dt;
            p.y += p.vy * speed * dt;
        }
        if (stopped) {
            return;
        }
        pendingEmits += emitRate * dt;
        while (pendingEmits >= 1f && particles.size() < maxParticles
                && (continuous || emittedCount < maxParticles)) {
            pendingEmits -= 1f;
            emit();
        }
        if (pendingEmits >= 1f) {
            // Emits that found no room are dropped, not saved up for later.
            pendingEmits = pendingEmits % 1f;
        }
    }

    private float between(float a, float b) {
        return a + (b - a) * random.nextFloat();
    }

    private void emit() {
        Particle p = new Particle();
        p.x = centerX + between(-emitterWidth / 2f, emitterWidth / 2f);
        p.y = emitMode == EMIT_MODE_LINE ? centerY : centerY + between(-emitterHeight / 2f, emitterHeight / 2f);
        double direction;
        float v;
        if (velocityInitializer == RANDOM_VELOCITY) {
            direction = Math.toRadians(angle + between(-spread / 2f, spread / 2f));
            v = between(minSpeed, maxSpeed);
        } else {
            direction = Math.toRadians(angle);
            v = (minSpeed + maxSpeed) / 2f;
        }
        p.vx = (float) Math.cos(direction) * v;
        p.vy = (float) Math.sin(direction) * v;
        float particleScale = scale * (1f + between(-scaleVariance, scaleVariance));
        p.startSize = between(startSizeRange[0], startSizeRange[1]) * particleScale;
        p.endSize = between(endSizeRange[0], endSizeRange[1]) * particleScale;
        for (int c = 0; c < 4; c++) {
            p.startColor[c] = between(startColorMin[c], startColorMax[c]);
            p.endColor[c] = between(endColorMin[c], endColorMax[c]);
        }
        p.phase = random.nextFloat() * 6.2831855f;
        particles.add(p);
        emittedCount++;
    }

    @Override
    public void drawContent(@NonNull Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (autoEmit && !timeGiven && lastDrawTime >= 0) {
            advance(now - lastDrawTime);
        }
        lastDrawTime = now;
        timeGiven = false;
        if (paint == null) {
            return;
        }
        int savedAlpha = paint.getAlpha();
        for (Particle p : particles) {
            float life = p.age / lifetime;
            float size = sizeTransition ? p.startSize + (p.endSize - p.startSize) * life : p.startSize;
            float radius = size * BASE_RADIUS;
            float alpha = p.startColor[3] + (p.endColor[3] - p.startColor[3]) * life;
            if (fadeOut) {
                alpha *= 1f - life;
            }
            float r = p.startColor[0] + (p.endColor[0] - p.startColor[0]) * life;
            float g = p.startColor[1] + (p.endColor[1] - p.startColor[1]) * life;
            float b = p.startColor[2] + (p.endColor[2] - p.startColor[2]) * life;
            paint.setColor(Color.argb(clamp(alpha), clamp(r), clamp(g), clamp(b)));
            float x = p.x + offsetX;
            float y = p.y + offsetY;
            if (motionMode == MOTION_SMOOTH) {
                float t = p.age / 1000f * 6.2831855f + p.phase;
                x += (float) Math.sin(t) * swayX;
                y += (float) Math.cos(t) * swayY;
            }
            if (shapeType == SHAPE_CIRCLE) {
                canvas.drawCircle(x, y, radius, paint);
            } else {
                canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
            }
        }
        paint.setAlpha(savedAlpha);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public void setAutoEmit(boolean autoEmit) {
        this.autoEmit = autoEmit;
    }

    /** Particles per 60 Hz frame. */
    public void setEmitRate(float emitRate) {
        this.emitRate = emitRate;
    }

    /** False: the emitter stops after maxParticles particles in all. */
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setLoop(boolean loop) {
        setContinuous(loop);
    }

    public void setMaxParticles(int maxParticles) {
        this.maxParticles = maxParticles;
    }

    public void setParticleLifetime(int lifetimeMs) {
        this.lifetime = Math.max(1, lifetimeMs);
    }

    public void setLifetime(int lifetimeMs) {
        setParticleLifetime(lifetimeMs);
    }

    /** Width of the direction cone in degrees. */
    public void setSpread(float spread) {
        this.spread = spread;
    }

    /** Direction of flight in degrees, 0 pointing right and 90 down. */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setMotionMode(int motionMode) {
        this.motionMode = motionMode;
    }

    /** Pixels per 60 Hz frame. */
    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSpeedRange(float min, float max) {
        this.minSpeed = min;
        this.maxSpeed = max;
    }

    /** Multiplies every particle's speed. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVelocityInitializer(int velocityInitializer) {
        this.velocityInitializer = velocityInitializer;
    }

    /** Sway in pixels across and along the path, once a second, in the smooth motion mode. */
    public void setTrajectorySmoothing(float x, float y) {
        this.swayX = x;
        this.swayY = y;
    }

    public void setSizeTransition(boolean sizeTransition) {
        this.sizeTransition = sizeTransition;
    }

    public void setStartSizeRange(float min, float max) {
        startSizeRange[0] = min;
        startSizeRange[1] = max;
    }

    public void setEndSizeRange(float min, float max) {
        endSizeRange[0] = min;
        endSizeRange[1] = max;
    }

    /** Start colour picked per channel between two RGBA colours in 0..1. */
    public void setStartColorRange(float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2) {
        setRange(startColorMin, startColorMax, r1, g1, b1, a1, r2, g2, b2, a2);
    }

    public void setEndColorRange(float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2) {
        setRange(endColorMin, endColorMax, r1, g1, b1, a1, r2, g2, b2, a2);
    }

    /** Start colour as RGBA in 0..1 and a variance per channel. */
    public void setStartColor(float r, float g, float b, float a, float vr, float vg, float vb, float va) {
        setRange(startColorMin, startColorMax, r - vr, g - vg, b - vb, a - va, r + vr, g + vg, b + vb, a + va);
    }

    public void setEndColor(float r, float g, float b, float a, float vr, float vg, float vb, float va) {
        setRange(endColorMin, endColorMax, r - vr, g - vg, b - vb, a - va, r + vr, g + vg, b + vb, a + va);
    }

    private static void setRange(float[] min, float[] max, float r1, float g1, float b1, float a1,
            float r2, float g2, float b2, float a2) {
        min[0] = r1;
        min[1] = g1;
        min[2] = b1;
        min[3] = a1;
        max[0] = r2;
        max[1] = g2;
        max[2] = b2;
        max[3] = a2;
    }

    public void setEmitMode(int emitMode) {
        this.emitMode = emitMode;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Each particle's scale varies by up to this fraction either way. */
    public void setScaleVariance(float scaleVariance) {
        this.scaleVariance = scaleVariance;
    }

    /** Alpha also falls to 0 over each particle's life. */
    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    /** Shifts where the particles are drawn. */
    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setEmitterCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setEmitterPosition(float x, float y) {
        setEmitterCenter(x, y);
    }

    public void setEmitterSize(float width, float height) {
        this.emitterWidth = width;
        this.emitterHeight = height;
    }
}
