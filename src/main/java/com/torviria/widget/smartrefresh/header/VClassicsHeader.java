/*
 * Sets the title line of a classic refresh header for each refresh state. Each text is the
 * matching static string when an app has set it, and otherwise a string resource. onStateChanged
 * picks the text for the new state: a new pull first clears any no-more-data message, and the
 * finished state keeps that message if it is showing. onFinish records whether the refresh
 * succeeded, which a later RefreshFinish state reads, and it returns the base class's finish
 * duration.
 */
package com.torviria.widget.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.R;
import com.torviria.widget.smartrefresh.api.RefreshLayout;
import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.smartrefresh.internal.ClassicsAbstract;

/**
 * The classic header: one line of text for each state. The texts are shared by all headers; an
 * app may set its own before the headers are made, unset ones come from the resources.
 */
public class VClassicsHeader extends ClassicsAbstract {
    /**
     * These are shared by every instance and read again at each state change, so a value set after
     * a header exists shows from its next state change. Null means the resource text is used.
     */
    public static String REFRESH_HEADER_PULLING;
    public static String REFRESH_HEADER_REFRESHING;
    public static String REFRESH_HEADER_LOADING;
    public static String REFRESH_HEADER_RELEASE;
    public static String REFRESH_HEADER_FINISH;
    public static String REFRESH_HEADER_FAILED;
    public static String REFRESH_HEADER_NOTHING;

    /**
     * Holds the result of the last onFinish call, so a RefreshFinish state shows the finished or
     * failed text. Before any onFinish call it is true.
     */
    private boolean mSuccess = true;

    public VClassicsHeader(Context context) {
        this(context, null);
    }

    public VClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the pulling text from the start, so the header has a title before the first state
        // change.
        mTitleText.setText(text(REFRESH_HEADER_PULLING, R.string.torviria_vsmartrefresh_pulling));
    }

    /**
     * The app's text wins when it is non-null. For example, with REFRESH_HEADER_RELEASE left null,
     * the release text comes from the torviria_vsmartrefresh_release resource.
     */
    private String text(String set, int resId) {
        return set != null ? set : getContext().getString(resId);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                // Runs before the title is set, so a new pull hides the no-more-data button and
                // drops its listener.
                clearNoMoreData();
                mTitleText.setText(text(REFRESH_HEADER_PULLING, R.string.torviria_vsmartrefresh_pulling));
                break;
            case ReleaseToRefresh:
                mTitleText.setText(text(REFRESH_HEADER_RELEASE, R.string.torviria_vsmartrefresh_release));
                break;
            case RefreshReleased:
            case Refreshing:
                // Text given through setTextLoading comes before the shared refreshing text, for
                // both the released and the refreshing states.
                mTitleText.setText(mTextLoading != null ? mTextLoading : text(REFRESH_HEADER_REFRESHING, R.string.torviria_vsmartrefresh_refreshing));
                break;
            case RefreshFinish:
                // The no-more-data message and its button stay on screen instead of the finished
                // text.
                if (mNoMoreData) {
                    break;
                }
                mTitleText.setText(mSuccess ? text(REFRESH_HEADER_FINISH, R.string.torviria_vsmartrefresh_finish)
                        : text(REFRESH_HEADER_FAILED, R.string.torviria_vsmartrefresh_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mSuccess = success;
        // Both branches return the same duration; this branch only skips replacing the
        // no-more-data title.
        if (mNoMoreData) {
            return super.onFinish(refreshLayout, success);
        }
        mTitleText.setText(success ? text(REFRESH_HEADER_FINISH, R.string.torviria_vsmartrefresh_finish)
                : text(REFRESH_HEADER_FAILED, R.string.torviria_vsmartrefresh_failed));
        return super.onFinish(refreshLayout, success);
    }
}
