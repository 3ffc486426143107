/*
 * Stacks a hidden CircleSearchTransitionView under a SmearView, which receives the forwarded touch
 * events. When the smear view reports a finished smear, the smear layer fades out over one second.
 * Only after that fade is the transition view shown, given the smear's bounding rect and started.
 * reset returns to the smearing layer.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Deprecated
public class CircleToSearchView extends FrameLayout {
    private static final String TAG = "CircleToSearchView";
    /**
     * CIRCLE is the starting, smearing state; LOADING triggers the switch to the transition view.
     */
    private enum State {
        CIRCLE, LOADING
    }

    private CircleSearchStateListener onCircleSearchStateListener;
    private boolean isAddTransitionView = false;

    public interface CircleSearchStateListener {

    }


    private CircleSearchTransitionView mCircleSearchTransitionView;
    private SmearView mSmearView;

    public CircleToSearchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CircleToSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleToSearchView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CircleToSearchView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {

        // Added first, so the FrameLayout draws it beneath the smear view; it stays GONE until
        // loading starts.
        mCircleSearchTransitionView = new CircleSearchTransitionView(context);
        mCircleSearchTransitionView.setVisibility(GONE);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCircleSearchTransitionView.setLayoutParams(layoutParams1);
        addView(mCircleSearchTransitionView);


        mSmearView = new SmearView(context);
        mSmearView.setSmearType(SmearView.SmearType.CIRCLE_SEARCH);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSmearView.setLayoutParams(layoutParams2);
        addView(mSmearView);
        // The bounding rect used for the transition is read back from the smear view when the fade
        // ends, not taken from this callback's arguments.
        mSmearView.setOnSmearStateListener(new SmearView.SmearStateListener() {
            @Override
            public void onFeatherEnd() {

            }

            @Override
            public void onSmearComplete(Path smearPath, RectF smearRectF) {
                setStatType(State.LOADING);
            }
        });

        setStatType(State.CIRCLE);

    }

    /**
     * CIRCLE changes nothing, so the call from initView only marks the starting state.
     */
    private void setStatType(State stat) {
        switch (stat) {
            case CIRCLE:
                break;
            case LOADING:
                toLoading();
                break;

        }
    }

    private void toLoading() {
        // 动画切换
        mSmearView.animate().alpha(0).setDuration(1000).withEndAction(() -> {
            mSmearView.setVisibility(GONE);
            mCircleSearchTransitionView.setVisibility(VISIBLE);
            mCircleSearchTransitionView.setCircleResultRect(mSmearView.getSmearRectF());
            mCircleSearchTransitionView.startAnimation();
        }).start();
    }

    public SmearView getmSmearView() {
        return mSmearView;
    }

    public void setOnCircleSearchStateListener(
            CircleSearchStateListener onCircleSearchStateListener) {
    }


    /**
     * Touch input reaches the smear view only through this call, so callers must route their
     * events here.
     */
    public void handleMotionEvent(MotionEvent event) {
        mSmearView.handleMotionEvent(event);
    }


    /**
     * Cancelling the fade first keeps its end action from showing the transition view after the
     * reset. Alpha is restored to 1 because the fade leaves it at 0.
     */
    public void reset() {
        mSmearView.animate().cancel();
        mSmearView.clear();
        mSmearView.setVisibility(VISIBLE);
        mSmearView.setAlpha(1);
        mCircleSearchTransitionView.setVisibility(GONE);

    }
}
