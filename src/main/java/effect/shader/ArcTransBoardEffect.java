/*
 * Builds the arc transition board shader from its raw resource and maps each setter onto one
 * uniform. Floats, a float pair for the resolution, an int for the moving flag and a float array
 * for the colour each go through a matching ArcTrans helper.
 */
package effect.shader;

import android.content.Context;

import androidx.annotation.Size;

import com.vivo.systemlighteffect.R;

public class ArcTransBoardEffect extends shader.RawResourceShader {
    public ArcTransBoardEffect(Context context) {
        super(context, R.raw.arc_trans_board_light);
    }

    public void setResolution(float width, float height) {
        ArcTransFloat2Uniform.setFloat2(this, "iResolution", width, height);
    }

    public void setBrightness(float brightness) {
        ArcTransFloatUniform.setFloat(this, "brightness", brightness);
    }

    public void setTime(float time) {
        ArcTransFloatUniform.setFloat(this, "iTime", time);
    }

    public void setDisplacementSpeed(float speed) {
        ArcTransFloatUniform.setFloat(this, "displacementSpeed", speed);
    }

    public void setInsideRadius(float insideRadius) {
        ArcTransFloatUniform.setFloat(this, "insideRadius", insideRadius);
    }

    public void setOuterRadius(float outerRadius) {
        ArcTransFloatUniform.setFloat(this, "outerRadius", outerRadius);
    }

    /**
     * The boolean is sent as int 1 or 0 because it goes through setIntUniform.
     */
    public void setArcMoving(boolean isArcMoving) {
        ArcTransIntUniform.setInt(this, "isArcMoving", isArcMoving ? 1 : 0);
    }

    /**
     * The colour is three floats sent as one array. The Size annotation is only a lint hint and
     * does not check the length at runtime.
     */
    public void setColor(@Size(value = 3) float[] color) {
        ArcTransFloatArrayUniform.setFloatArray(this, "color", color);
    }
}
