// Stand-in for the maker's patched androidx.preference library (not served): a two-state preference with the fork's wait mode.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;

/**
 * A switch row whose checked state is persisted under its key. In the fork's wait mode
 * (setNotWait(false, type)) a tap does not toggle: it shows the switch loading and hands the
 * button to the wait listener, which later ends the wait with setChecked / stopWaiting.
 */
public class SwitchPreference extends Preference {

    public interface OnWaitListener {
        void onWait(VMoveBoolButton button);
    }

    private boolean mChecked;
    private boolean mCheckedSet;
    private boolean mNotWait = true;
    private int mWaitType = -1;
    private boolean mWaiting;
    private OnWaitListener mWaitListener;
    private VLoadingMoveBoolButton mSwitchButton;

    public SwitchPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Object def = getDefaultValue();
        mChecked = getPersistedBoolean(def != null && Boolean.parseBoolean(def.toString()));
    }

    public SwitchPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SwitchPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchPreference(@NonNull Context context) {
        this(context, null);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mCheckedSet = true;
            persistBoolean(checked);
            if (changed) {
                notifyChanged();
            }
        }
    }

    /** notWait true: taps toggle at once; false: taps go to the wait listener. */
    public void setNotWait(boolean notWait, int waitType) {
        mNotWait = notWait;
        mWaitType = waitType;
        if (notWait && mWaiting) {
            mWaiting = false;
            notifyChanged();
        }
    }

    public boolean isNotWait() {
        return mNotWait;
    }

    public void setWaitType(int waitType) {
        mWaitType = waitType;
    }

    public int getWaitType() {
        return mWaitType;
    }

    public boolean isWaiting() {
        return mWaiting;
    }

    public void setOnWaitListener(OnWaitListener listener) {
        mWaitListener = listener;
        mMoveButtonWaitListener = listener;
    }

    /** Ends a wait with the given result. */
    public void stopWaiting(boolean checked, int waitType) {
        mWaitType = waitType;
        mWaiting = false;
        setChecked(checked);
        notifyChanged();
    }

    /** The bound switch, or null before the row is shown. */
    public VMoveBoolButton getSwitchButton() {
        return mSwitchButton;
    }

    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return mSwitchButton;
    }

    @Override
    protected int getListWidgetType() {
        return VListBase.WIDGET_SWITCH;
    }

    @Override
    protected void onClick() {
        if (!mNotWait && mWaitListener != null) {
            mWaiting = true;
            notifyChanged();
            mWaitListener.onWait(mSwitchButton);
            return;
        }
        boolean newValue = !mChecked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected void onBindWidget(@NonNull View itemView) {
        mSwitchButton = null;
        if (itemView instanceof VListContent) {
            View view = ((VListContent) itemView).getSwitchView();
            if (view instanceof VLoadingMoveBoolButton) {
                mSwitchButton = (VLoadingMoveBoolButton) view;
                mSwitchButton.setChecked(mChecked);
                mSwitchButton.setEnabled(isEnabled() && !mWaiting);
                mSwitchButton.setClickable(false);
                mSwitchButton.setFocusable(false);
            }
        }
    }
}
