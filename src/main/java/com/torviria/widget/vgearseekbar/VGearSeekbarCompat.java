package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A gear (tick) seek bar: a track with a fixed number of stops (tick levels 0..count-1) and a thumb
 * that snaps to them, e.g. the four play speeds. Listeners get the level changes and the start and
 * end of a drag; the screen reader reads each level's description.
 */
public class VGearSeekbarCompat extends FrameLayout implements SeekbarView {
    private final SeekBar seekBar;
    private final List<String> tickContentDes = new ArrayList<>();
    private SeekbarChangeListener changeListener;
    private boolean followSystemColor;
    private boolean forceShowTickMark;

    public VGearSeekbarCompat(Context context) {
        this(context, null);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        seekBar = new SeekBar(context);
        seekBar.setMax(1);
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateDescription();
                if (changeListener != null) {
                    changeListener.onProgressChanged(VGearSeekbarCompat.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(VGearSeekbarCompat.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(VGearSeekbarCompat.this);
                }
            }
        });
    }

    /**
     * Sets the bar up: useGear snaps to tick levels (otherwise 100 continuous steps); newStyle is
     * the look of the maker's newer bars, which this bar shares.
     */
    public void init(boolean useGear, boolean newStyle) {
        if (!useGear) {
            seekBar.setMax(100);
        }
    }

    @Override
    public void setTickCount(int count) {
        seekBar.setMax(Math.max(1, count - 1));
    }

    @Override
    public int getTickCount() {
        return seekBar.getMax() + 1;
    }

    /** Tick marks stay drawn on the track even where the theme would hide them. */
    public void setForceShowTickMark(boolean force) {
        forceShowTickMark = force;
        if (force && seekBar.getTickMark() == null) {
            android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            int size = Math.round(getResources().getDisplayMetrics().density * 4);
            dot.setSize(size, size);
            dot.setColor(0x4D000000);
            seekBar.setTickMark(dot);
        }
    }

    public boolean isForceShowTickMark() {
        return forceShowTickMark;
    }

    /** The thumb and progress take the system theme colour (applied through the colour setters). */
    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    /** Thumb colour and the colour inside it, as colours. */
    public void setThumbAllColorInt(int thumbColor, int innerColor) {
        seekBar.setThumbTintList(ColorStateList.valueOf(thumbColor));
        seekBar.setProgressTintList(ColorStateList.valueOf(thumbColor));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(innerColor));
    }

    /** Thumb colour and the colour inside it, as colour resources. */
    public void setThumbAllColor(int thumbColorRes, int innerColorRes) {
        setThumbAllColorInt(getContext().getColor(thumbColorRes), getContext().getColor(innerColorRes));
    }

    /** Track background, secondary progress and progress colours, as colour resources. */
    public void setProgressColor(int backgroundRes, int secondaryRes, int progressRes) {
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getContext().getColor(backgroundRes)));
        seekBar.setSecondaryProgressTintList(ColorStateList.valueOf(getContext().getColor(secondaryRes)));
        seekBar.setProgressTintList(ColorStateList.valueOf(getContext().getColor(progressRes)));
    }

    /** The inner bar view (for styling it as a view). */
    public View getProgressBar() {
        return seekBar;
    }

    @Override
    public void setCurrentTickLevel(int level) {
        seekBar.setProgress(Math.max(0, Math.min(level, seekBar.getMax())));
        updateDescription();
    }

    @Override
    public void setCurrentTickLevel(int level, boolean animate) {
        setCurrentTickLevel(level);
    }

    @Override
    public int getCurrentTickLevel() {
        return seekBar.getProgress();
    }

    /** What the screen reader says for each tick level, in level order. */
    public void setTickContentDes(List<String> descriptions) {
        tickContentDes.clear();
        if (descriptions != null) {
            tickContentDes.addAll(descriptions);
        }
        updateDescription();
    }

    @Override
    public void setOnSeekBarChangeListener(SeekbarChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setMax(int max) {
        seekBar.setMax(max);
    }

    @Override
    public int getMax() {
        return seekBar.getMax();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    private void updateDescription() {
        int level = seekBar.getProgress();
        if (level >= 0 && level < tickContentDes.size()) {
            ViewCompat.setStateDescription(seekBar, tickContentDes.get(level));
        }
    }
}
