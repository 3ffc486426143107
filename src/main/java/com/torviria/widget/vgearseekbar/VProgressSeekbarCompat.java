/*
 * Public seekbar widget that adds responsive-grid support on top of VSeekbarBaseCompat. Each
 * constructor that receives attributes hands them to GridContainerManager, which also handles
 * breakpoint filtering and grid-rule binding, keyed by this view. Most setters forward to the
 * inner custom bar mBaseSeekbar only when it exists, so calls made while it is null are dropped.
 * Change listeners are wrapped so clients receive this widget, not the inner bar, going to
 * mBaseSeekbar when present or else to the platform SeekBar mSeekbar. The init overloads choose
 * layout sizes and optional side views and then delegate to initProgressBar.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridContainerManager;

import app.grid.GridRule;
import app.grid.GridRuleHandler;

public class VProgressSeekbarCompat extends VSeekbarBaseCompat implements GridRuleHandler {
    /**
     * Log tag used when a change listener cannot be attached to either inner bar.
     */
    private static final String TAG = "_VProgressSeekbarCompat_6.0.2.4";

    public VProgressSeekbarCompat(Context context) {
        // This constructor skips gridAttrParse, so a widget built in code reads no grid
        // attributes.
        super(context);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gridAttrParse(attrs, 0, 0);
    }
    
    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gridAttrParse(attrs, defStyleAttr, 0);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.gridAttrParse(attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState responsiveState, Object extraInfo) {
        // Delegates to the grid container for this view and ignores its outcome, always returning
        // true.
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(breakPoint, configuration, responsiveState, extraInfo);
        return true;
    }

    public boolean filterBreakPoint(int breakPoint) {
        // Convenience overload: takes the configuration from this view's resources and the
        // responsive state from its grid container, and passes null as extra info.
        filterBreakPoint(breakPoint, getView().getContext().getResources().getConfiguration(),
                GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState(), null);
        return true;
    }

    public View getView() {
        // Returns the widget itself; every GridContainerManager call here uses it as the key.
        return this;
    }

    public void init(boolean global){
        // Passes MATCH_PARENT and WRAP_CONTENT as the height and width arguments of the
        // three-argument overload.
        this.init(global, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void init(boolean global, int height, int width){
        // All init overloads pass false as the fourth argument of initProgressBar.
        this.initProgressBar(global, height, width,false);
    }

    public void init(boolean global, View leftView, View rightView){
        // Same default sizes as init(boolean), with the two side views passed through to
        // initProgressBar.
        this.initProgressBar(global, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false, leftView, rightView);
    }

    public void init(boolean global, int height, int width, View leftView, View rightView){
        this.initProgressBar(global, height, width,false, leftView, rightView);
    }

    public void initOnce(boolean global){
        // Routes to initOnceBase with false as its second argument.
        this.initOnceBase(global, false);
    }

    @Override
    public void refreshTrackAndThumb() {
        // Forwarding is guarded by a null check; when only the platform SeekBar exists, this and
        // the similar setters below do nothing.
        if(mBaseSeekbar != null){
            mBaseSeekbar.refreshTrackAndThumb();
        }
    }

    @Override
    public void restoreOriginProgressDrawable() {
        if(mBaseSeekbar != null){
            mBaseSeekbar.restoreOriginProgressDrawable();
        }
    }

    @Override
    public void restoreOriginThumb() {
        if(mBaseSeekbar != null){
            mBaseSeekbar.restoreOriginThumb();
        }
    }

    @Override
    public void setUseAllCallbackForAccessibility(boolean enable) {
        if(mBaseSeekbar != null){
            mBaseSeekbar.setUseAllCallbackForAccessibility(enable);
        }
    }

    @Override
    public void setTickProgress(int[] progress) {
        if(mBaseSeekbar != null){
            // The array reference is passed straight to the inner bar.
            mBaseSeekbar.setTickProgress(progress);
        }
    }

    @Override
    public void setMinSlidingValue(int value) {
        if(mBaseSeekbar != null){
            mBaseSeekbar.setMinSlidingValue(value);
        }
    }

    @Override
    public void setNeedMinSlidingValue(boolean need) {
        if(mBaseSeekbar != null) {
            mBaseSeekbar.setNeedMinSlidingValue(need);
        }
    }

    @Override
    public void setCalculateMode(int mode) {
        if(mBaseSeekbar != null){
            mBaseSeekbar.setCalculateMode(mode);
        }
    }

    /**
     * 废弃的气泡接口
     */
    @Deprecated
    public interface DeprecatedToastListener {
    }

    /**
     * 废弃的变化回调
     */
    @Deprecated
    public interface DeprecatedChangeListener {
    }

    /**
     * 设置进度变化监听，回调中传回当前的VProgressSeekbarCompat
     *
     * @param listener 进度变化监听
     */
    @Override
    public void setOnSeekBarChangeListener(final SeekbarChangeListener listener) {
        // Null checks happen inside each callback, so a null listener still replaces any earlier
        // listener with one that stays silent.
        if(mBaseSeekbar != null){
            mBaseSeekbar.setOnSeekBarChangeListener(new BaseSeekbarChangeListener() {
                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {
                    if(listener != null){
                        // Reports VProgressSeekbarCompat.this instead of the seekbar argument, so
                        // clients never see the inner bar.
                        listener.onProgressChanged(VProgressSeekbarCompat.this, progress, fromUser);
                    }
                }

                @Override
                public void onStopTrackingTouch(VBaseSeekbar seekbar) {
                    if(listener != null){
                        listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                    }
                }

                @Override
                public void onStartTrackingTouch(VBaseSeekbar seekbar) {
                    if(listener != null){
                        listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                    }
                }
            });
        }else if(mSeekbar != null){
            // Fallback path for the platform SeekBar; callbacks are wrapped the same way.
            mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(listener != null){
                        listener.onProgressChanged(VProgressSeekbarCompat.this, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if(listener != null){
                        listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(listener != null){
                        listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                    }
                }
            });
        }else{
            // With neither bar created, the listener is stored nowhere and only an error is
            // logged.
            VLogUtils.e(TAG, "mBaseSeekbar is null and mSeekbar is null ");
        }
    }

    /**
     * 已废弃：只设置空监听，传入的listener不会被回调
     *
     * @param listener 不再使用
     */
    @Deprecated
    public void setOnSeekBarChangeListener(final DeprecatedChangeListener listener) {
        // Chooses the branch with isCustomSeekbar() instead of a null check on mBaseSeekbar;
        // installing empty callbacks discards any listener set earlier.
        if(isCustomSeekbar()){
            mBaseSeekbar.setOnSeekBarChangeListener(new BaseSeekbarChangeListener() {
                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(VBaseSeekbar seekbar) {

                }

                @Override
                public void onStopTrackingTouch(VBaseSeekbar seekbar) {

                }
            });
        }else if(mSeekbar != null){
            mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * 自定义进度气泡提示监听<p/>
     *
     * @param listener 自定义进度气泡提示监听
     */
    @Override
    @Deprecated
    public void setToastListener(final SeekbarMarker listener) {
        // A null listener is ignored instead of clearing a previous one, and the call has no
        // effect unless isCustomSeekbar() is true.
        if(listener != null && isCustomSeekbar()){
            mBaseSeekbar.setToastListener(listener);
        }
    }

    /**
     * 设置进度更新时辅助功能文字播报速率<p/>
     *
     * @param delayTime 更新时间
     */
    public void setAccessibilityUpdateTime(long delayTime) {
        // Applies only when getProgressBar() returns a BaseVigourSeekbar; otherwise the delay
        // value is dropped.
        if(getProgressBar() instanceof BaseVigourSeekbar){
            ((BaseVigourSeekbar)getProgressBar()).setAccessibilityUpdateTime(delayTime);
        }
    }

    @Override
    public GridRule getGridRule() {
        return GridContainerManager.getInstance().getGridRule(getView());
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        // The binding goes through the shared manager under this view, and the same manager
        // answers getGridRule above.
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Runs from the attribute constructors after super returns, so base setup is complete
        // before grid attributes are parsed.
        GridContainerManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }
}
