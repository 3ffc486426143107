/*
 * Error panel with a tip text, an animated icon, a refresh button and a settings button.
 * onFinishInflate must run first: it finds the child views, sends refresh clicks to a
 * caller-supplied listener, sends settings clicks to the system settings screen and sizes both
 * buttons through adjustButtonLayout. setExceptionType then picks the message, the icon and
 * whether the settings button shows for types 1 to 3, and hides the whole view for any other
 * value. setBackgroundResource is redirected to the inner layout instead of this view.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.util.SystemInfoUtil;
import com.vivo.tipshelper.util.ViewUtil;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

public class NetWorkExceptionView extends LinearLayout {
    private LinearLayout exceptionLayout;
    private TextView tipTextView;
    private ImageView iconImage;
    private VButton refreshButton;
    private VButton setButton;
    /**
     * Kept apart from the button so callers can set or replace it at any time. The button's own
     * listener, attached once in onFinishInflate, forwards to whichever listener is current and
     * does nothing while it is null.
     */
    private View.OnClickListener refreshClickListener;

    public NetWorkExceptionView(Context context) {
        super(context);
    }

    public NetWorkExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There are two styles. When TipsUtils.isOverseas() or SystemInfoUtil.isRom13OrAbove() is
     * true, buttons wrap their text with a 94 dp minimum width, a 23 dp gap and 20 sp tip text.
     * Otherwise buttons are fixed at 72 x 24 dp with a custom background, 12 sp labels and a 16 dp
     * gap.
     */
    private void adjustButtonLayout() {
        if (refreshButton == null || setButton == null) {
            return;
        }
        LinearLayout.LayoutParams refreshButtonLayoutParams =
                (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
        LinearLayout.LayoutParams setButtonLayoutParams =
                (LinearLayout.LayoutParams) setButton.getLayoutParams();

        if (TipsUtils.isOverseas() || SystemInfoUtil.isRom13OrAbove()) {
            if (tipTextView != null) {
                tipTextView.setTextSize(20);
            }
            refreshButtonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            refreshButton.setMinWidth(SystemInfoUtil.dp2px(getContext(), 94));
            setButtonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setButton.setMinWidth(SystemInfoUtil.dp2px(getContext(), 94));
            setButtonLayoutParams.topMargin = SystemInfoUtil.dp2px(getContext(), 23);
            // The arguments are minimum 4, maximum 16, step 1 and unit 2
            // (TypedValue.COMPLEX_UNIT_SP), so long labels shrink in 1 sp steps until they fit.
            setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, 2);
            refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, 2);
        } else {
            if (tipTextView != null) {
                // Unlike the 20 sp size in the other branch, this size is in dp, so it ignores the
                // user's font scale.
                tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            refreshButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            refreshButton.getButtonTextView().setTextSize(12);
            refreshButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
            refreshButtonLayoutParams.width = SystemInfoUtil.dp2px(getContext(), 72);
            refreshButtonLayoutParams.height = SystemInfoUtil.dp2px(getContext(), 24);
            setButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            setButton.getButtonTextView().setTextSize(12);
            setButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
            setButtonLayoutParams.width = SystemInfoUtil.dp2px(getContext(), 72);
            setButtonLayoutParams.height = SystemInfoUtil.dp2px(getContext(), 24);
            setButtonLayoutParams.topMargin = SystemInfoUtil.dp2px(getContext(), 16);
            // The upper limit is 12 here to match the fixed 12 sp label size set above, so
            // auto-sizing never grows the text past it.
            setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, 2);
            refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, 2);
        }
        // Changes to the params only take effect once they are set back on each button.
        refreshButton.setLayoutParams(refreshButtonLayoutParams);
        setButton.setLayoutParams(setButtonLayoutParams);
    }

    public NetWorkExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the general system settings screen. FLAG_ACTIVITY_NEW_TASK is set because the context
     * passed in may not be an activity. A failed launch, for example when no activity handles the
     * action, is logged instead of thrown.
     */
    private void gotoNetworkSettings(Context context) {
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SLog.e("NetworkExceptionView", "gotoNetWorkPage: ", e);
        }
    }

    /**
     * reset() comes before start() so the animation replays from its first frame. Any exception,
     * including a drawable that is not an AnimatedVectorDrawable, is caught, and the icon just
     * stays still.
     */
    private void startIconAnimation() {
        try {
            if (iconImage != null) {
                AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) iconImage.getDrawable();
                vectorDrawable.reset();
                vectorDrawable.start();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        exceptionLayout = (LinearLayout) findViewById(R.id.ll_network_exception);
        iconImage = findViewById(R.id.iv_exception_icon);
        ViewUtil.setViewNightMode(iconImage, false);
        // On other ROMs the icon from the layout stays still until setExceptionType restarts it.
        if (SystemInfoUtil.isRom13OrAbove()) {
            startIconAnimation();
        }
        refreshButton = findViewById(R.id.network_exception_tv_refresh);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(view);
                }
            }
        });
        setButton = findViewById(R.id.network_exception_tv_set);
        setButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetworkSettings(getContext());
            }
        });
        tipTextView = findViewById(R.id.tv_net_exception_tip);
        SystemInfoUtil.setTextFont(tipTextView, 60);
        // This runs last because it needs both buttons and the tip text found above.
        adjustButtonLayout();
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (exceptionLayout != null) {
            exceptionLayout.setBackgroundResource(resId);
        }
    }

    /**
     * The children are used without null checks, so this must run after inflation. Types 1 and 2
     * show the settings button, with the no-connect or the error text and icon. Type 3 uses the
     * server-exception text. Any other value, such as 0, hides the whole view.
     */
    public void setExceptionType(int type) {
        switch (type) {
            case 1:
                setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.tips_sdk_net_no_connect);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconImage.setImageResource(R.drawable.tips_sdk_icon_net_no_connect);
                startIconAnimation();
                break;
            case 2:
                setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.tips_sdk_error_net);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconImage.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                startIconAnimation();
                break;
            case 3:
                setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.tips_sdk_server_exception);
                // The settings button is hidden for server errors and made visible again by
                // types 1 or 2.
                setButton.setVisibility(View.GONE);
                iconImage.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                startIconAnimation();
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    public void setRefreshClickListener(OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }
}
