/*
 * Drives the base colour plate shader from a BallColorShaderHelper that it creates and keeps. The
 * constructor loads the shader, sets a ball count of 8 and pushes the helper's saturation and
 * brightness. The two update methods change the helper's plate or scene and then push those two
 * values again. refreshBalls advances the helper to a random progress value and copies its ball
 * positions and radii, ball colours, background colour and ball count into uniforms. setPlateSize
 * and setIntensity call only the helper and write no uniform themselves.
 */
package effect.shader;

import android.content.Context;

import androidx.annotation.Size;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderHelper;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;

public class BaseColorPlateEffect extends shader.RawResourceShader {
    /**
     * Created in the constructor and read by every update and refresh method.
     */
    private final BallColorShaderHelper colorPlate;

    public BaseColorPlateEffect(Context context, int themeColor, float scale) {
        super(context, R.raw.base_color_plate_effect);
        colorPlate = new BallColorShaderHelper(context, themeColor, scale);
        // Initial count before any refresh. refreshBalls later replaces it with the helper's
        // getBallCount.
        setActualBallNum(8);
        BallColorShaderManager.ColorFilter2 colorFilter = colorPlate.getColorFilter();
        setSaturation(colorFilter.saturation);
        setBrightness(colorFilter.brightness);
        setSelfHardLight(false);
    }

    public float getBrightness() {
        return colorPlate.getBallSize();
    }

    /**
     * Switches the helper to another plate, then re-reads its colour filter so the saturation and
     * brightness uniforms follow the new plate.
     */
    public void updateBallColors(int plateNum, boolean isBlack) {
        if (colorPlate != null) {
            colorPlate.changePlate(plateNum, isBlack);
            BallColorShaderManager.ColorFilter2 colorFilter = colorPlate.getColorFilter();
            setSaturation(colorFilter.saturation);
            setBrightness(colorFilter.brightness);
        }
    }

    /**
     * Passes the flags and theme colour to the helper's updateScene, then pushes the fresh
     * saturation and brightness in the same way as updateBallColors.
     */
    public void updateBallConfig(boolean isBlack, boolean changeSelfColor, int themeColor) {
        if (colorPlate != null) {
            colorPlate.updateScene(isBlack, changeSelfColor, themeColor);
            BallColorShaderManager.ColorFilter2 colorFilter = colorPlate.getColorFilter();
            setSaturation(colorFilter.saturation);
            setBrightness(colorFilter.brightness);
        }
    }

    public void setPlateSize(int width, int height) {
        colorPlate.onScreenSizeChanged(width, height);
    }

    public void setIntensity(float intensity) {
        colorPlate.setScale(intensity);
    }

    public void refreshBalls() {
        BallColorShaderManager manager = BallColorShaderManager.getInstance();
        // Progress comes from the shared manager's randomOffset with the argument 200000, so
        // successive refreshes need not land on the same progress.
        int progress = manager.randomOffset(200000);
        colorPlate.updateProgress(progress);
        // These uniforms are pushed after updateProgress, so they carry the helper's state for the
        // new progress.
        setBallPosAndR(colorPlate.getBallColors());
        setBallColor(colorPlate.getTargetColors());
        setBackColor(colorPlate.getBackgroundColor());
        setActualBallNum(colorPlate.getBallCount());
    }

    private void setActualBallNum(int actualBallNum) {
        BaseColorIntUniform.setInt(this, "uActualBallNum", actualBallNum);
    }

    private void setBackColor(@Size(value = 3) float[] colors) {
        BaseColorFloatArrayUniform.setFloatArray(this, "uBackColor", colors);
    }

    /**
     * 24 is 8 × 3, the ball count the constructor sets times three values. Like the other Size
     * hints, it is not checked at runtime.
     */
    private void setBallColor(@Size(value = 24) float[] colors) {
        BaseColorFloatArrayUniform.setFloatArray(this, "uBallColor", colors);
    }

    private void setBallPosAndR(@Size(value = 24) float[] colors) {
        BaseColorFloatArrayUniform.setFloatArray(this, "uBallPosAndR", colors);
    }

    public void setBrightness(float brightness) {
        BaseColorFloatUniform.setFloat(this, "uBrightness", brightness);
    }

    public void setSaturation(float saturation) {
        BaseColorFloatUniform.setFloat(this, "uSaturation", saturation);
    }

    /**
     * The flag is sent as int 1 or 0. The constructor turns it off.
     */
    public void setSelfHardLight(boolean enabled) {
        BaseColorIntUniform.setInt(this, "uEnableSelfHardLight", enabled ? 1 : 0);
    }

    public void setViewSize(float width, float height) {
        BaseColorFloat2Uniform.setFloat2(this, "uViewSize", width, height);
    }


    public void setGlobalPos(float x, float y) {
        BaseColorFloat2Uniform.setFloat2(this, "uGlobalPos", x, y);
    }
}
