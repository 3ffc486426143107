/*
 * Decides whether a view's responsive state allows hover responses. When the response is turned on
 * or off, it switches the held AnimatorSetParam objects between start and reverse2.
 */
package hover;

import android.animation.ObjectAnimator;
import android.util.ArraySet;
import android.view.View;

import app.util2.VLogUtils2;
import responsive.layout.ResponseAttrs;

import java.util.ArrayList;

public class HoverModeAttrs {

    private boolean responding = false;
    private ArraySet<AnimatorSetParam> listeners = new ArraySet<AnimatorSetParam>();
    private ArrayList<ObjectAnimator> enterAnimators;
    private ArrayList<ObjectAnimator> exitAnimators;


    /**
     * True only when the responsive state has constraints, its model value is above zero, and
     * isModelResponsive(2) holds.
     */
    public boolean canRespond(ResponseAttrs attrs) {
        boolean can = attrs.getResponsiveState().hasConstraints() && attrs.getResponsiveState().getModel() > 0 && attrs.getResponsiveState().isModelResponsive(2);
        return can;
    }


    public ArrayList<ObjectAnimator> getEnterAnimators() {
        return this.enterAnimators;
    }

    public ArrayList<ObjectAnimator> getExitAnimators() {
        return this.exitAnimators;
    }

    public void setResponse(View dimView, boolean flag) {
        try {
            // Passing the current flag again is a no-op, so each param sees start and reverse2
            // strictly alternate.
            if (responding != flag) {
                VLogUtils2.debug("HoverModeAttrs", "setResponse，from :" + responding + " , to : " + flag);
                responding = flag;

                if (flag) {
                    for (AnimatorSetParam param : listeners) {
                        param.start();
                    }
                } else {
                    for (AnimatorSetParam param : listeners) {
                        param.reverse2();
                    }
                }
            }

        } catch (Exception e) {
            VLogUtils2.errorWithThrowable("HoverModeAttrs", "setResponse Exception:", e);
        }


    }


}
