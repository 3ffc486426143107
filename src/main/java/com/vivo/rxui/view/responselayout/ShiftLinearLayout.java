/*
 * Switches the layout's orientation between the value it was inflated with and the opposite one,
 * depending on the response state. init stores the inflated orientation in mOrientation before any
 * switch. onDisplayUpdate then sets either that value or getShiftOrientation() each time the
 * display updates.
 */
package com.vivo.rxui.view.responselayout;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.rxui.view.base.BaseResponseLayout;

import app.util2.VLogUtils2;

public class ShiftLinearLayout extends BaseResponseLayout {
    private final String TAG = "LinearShiftLayout";
    /**
     * The inflated orientation; it is never changed after init, so it can always be restored.
     */
    private int mOrientation;

    public ShiftLinearLayout(Context context) {
        super(context);
    }

    public ShiftLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShiftLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShiftLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onDisplayUpdate() {
        super.onDisplayUpdate();
        // Every display update sets an orientation, so going back out of the response state
        // restores the inflated value.
        if (isResponseState()) {
            setOrientation(getShiftOrientation());
        } else {
            setOrientation(mOrientation);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mDeviceInfo = getDeviceInfo(getContext());
        updateResponseState(isResponseShow());
        // Read before the switch below; reading it afterwards would store the shifted value as the
        // original.
        mOrientation = getOrientation();
        VLogUtils2.debug(TAG, "init mOrientation : " + mOrientation);
        if (isResponseState()) {
            setOrientation(getShiftOrientation());
        }
        onResponseLayoutInit();

    }

    public int getShiftOrientation() {
        // Maps 1 to 0 and any other value, including 0, to 1.
        return mOrientation == 1 ? 0 : 1;
    }
}
