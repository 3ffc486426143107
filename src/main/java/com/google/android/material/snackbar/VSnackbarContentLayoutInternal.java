/*
 * Lays out a snackbar's message text and optional action button in a LinearLayout, fades them in
 * and out, and picks width, orientation, padding and line limit while measuring. Both children are
 * found by id after inflation. Callers pass split-screen state, a fixed content width, a forced
 * line count and an inline action width limit through setters, and onMeasure reads these on its
 * next pass. onMeasure measures once, forces an exact width, measures again, and then chooses a
 * single-row or stacked arrangement. It measures once more whenever updateViewsWithinLayout
 * reports a change. Two styles, chosen by isDomesticStyle from region and ROM version, take
 * separate width rules.
 */
package com.google.android.material.snackbar;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.snackbar.R;

import java.lang.reflect.Field;

import snackbar.DefaultSnackbarStyleProvider;

/**
 * Content layout of the Snackbar holding the message and the action.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VSnackbarContentLayoutInternal extends LinearLayout
    implements ContentViewCallback {
  /**
   * Assigned by id in onFinishInflate, so measuring or animating needs inflation to have finished
   * first.
   */
  private TextView messageView;
  private Button actionView;

  /**
   * Widest action, in px, that may stay beside a multi-line message; zero or negative skips the
   * check, so the row stays horizontal.
   */
  private int maxInlineActionWidth;

  /**
   * Shared by both fade directions so message and action ease identically.
   */
  private final TimeInterpolator contentInterpolator =
      new FastOutSlowInInterpolator();

  public VSnackbarContentLayoutInternal(@NonNull Context context) {
    this(context, null);
  }

  /**
   * Wraps the context in the content-layout theme from DefaultSnackbarStyleProvider so inflated
   * attributes resolve with that style applied.
   */
  public VSnackbarContentLayoutInternal(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(
        new ContextThemeWrapper(
            context,
            DefaultSnackbarStyleProvider
                .getInstance().getContentLayoutStyle(context)),
        attrs);
  }

  /**
   * Zero means unset; any nonzero value replaces the computed width, but only in the region-style
   * branch of onMeasure.
   */
  private int contentMaxWidth;
  /**
   * At -1 onMeasure picks 1 or 2 lines itself.
   */
  private int mCustomMaxLines = -1; // 设置此属性后最大行数只能为该值
  /**
   * Recomputed on each region-style measure pass from the configuration string.
   */
  private boolean isSplitScreen = false;   // 是否处于分屏状态，通过configuration动态检测
  private boolean isRXUISplitScreen = false; // 是否处于分屏状态，由外部设置
  private boolean isOrientationLand = false; // 是否横屏
  /**
   * Px width used as the available area while isRXUISplitScreen is true; it takes precedence over
   * a detected split.
   */
  private int rxUISplitWidth = 0; // 分屏状态的宽度

  /**
   * 设置是否当前处于分屏状态
   */
  public void setSplitScreen(boolean isRXUISplitScreen, int rxUISplitWidth){
    // Only stored; nothing here requests layout, so the values apply on the next measure pass.
    this.isRXUISplitScreen = isRXUISplitScreen;
    this.rxUISplitWidth = rxUISplitWidth;
  }

  /**
   * 以dp为单位的宽度转换为px单位
   *
   * @param context 上下文
   * @param dpValue 待转换的数据，单位dp
   * @return px单位的数据
   */
  private int dp2px(Context context, int dpValue) {
    // Rounds half up for positive input: 300dp at density 2.75 gives 825 + 0.5, truncated to 825.
    return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  private boolean isDomesticStyle(Context context) {
    // True for non-overseas builds, or overseas builds whose merged ROM version exceeds 6; an
    // overseas build at 6.0 gives false, at 6.5 true.
    boolean isDomestic = !VReflectionUtils.isOverSeas() ||
            (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6f);
    return isDomestic;
  }

  /**
   * 判断是否是副屏
   * @param context Context
   * @return 是否副屏
   */
  private boolean isFoldSecondaryScreen(Context context) {
    boolean isFold = false;
    if (!VDeviceUtils.isFold()) { // 目前只有折叠类支持双屏，直板类屏幕id不可比
      return isFold;
    }
    try {
      // Reads DisplayInfo.uniqueId of display 0 by reflection; any exception, such as a missing
      // field or class, ends in the catch and yields false.
      DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
      Display display = displayManager.getDisplay(0);
      Field mDisplayInfoField = display.getClass().getDeclaredField("mDisplayInfo");
      mDisplayInfoField.setAccessible(true);
      Object mDisplayInfo = mDisplayInfoField.get(display);
      Class DisplayInfoClass = Class.forName("android.view.DisplayInfo");
      Field uniqueIdField = DisplayInfoClass.getDeclaredField("uniqueId");
      uniqueIdField.setAccessible(true);
      String uniqueId  = (String) uniqueIdField.get(mDisplayInfo);
      // True when the id differs from "local:secondary", which includes a null id.
      isFold = !"local:secondary".equals(uniqueId);
    } catch (Exception e) {
      isFold = false;
    }
    return isFold;
  }

  /**
   * Matches substrings of Configuration.toString(): on API 33 and later any "multi-window" marker
   * counts, while earlier releases look for the split-screen window-mode markers.
   */
  private boolean isSplitScreen(String configurationStr) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return configurationStr.contains("multi-window");
    }
    // split-screen-primary用于标识主屏，split-screen-secondary用于标识副屏
    return configurationStr.contains("split-screen-primary") || configurationStr.contains("split-screen-secondary");
  }

  /**
   * Updates the top and bottom padding of the view, keeping the relative start and end padding
   * when the view uses relative padding.
   */
  private static void updateTopBottomPadding(
      @NonNull View view, int topPadding, int bottomPadding) {
    // Keeps start and end in relative form so right-to-left layouts keep their mirrored padding.
    if (ViewCompat.isPaddingRelative(view)) {
      ViewCompat.setPaddingRelative(
          view,
          ViewCompat.getPaddingStart(view),
          topPadding,
          ViewCompat.getPaddingEnd(view),
          bottomPadding);
    } else {
      view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), bottomPadding);
    }
  }

  /**
   * Updates the orientation of this Layout and the top and bottom padding of the message.
   *
   * @param orientation {@link LinearLayout#HORIZONTAL} or {@link LinearLayout#VERTICAL}
   * @return whether the orientation or the padding changed
   */
  private boolean updateViewsWithinLayout(
      final int orientation, final int messagePadTop, final int messagePadBottom) {
    // True when either orientation or the message's top/bottom padding changed, which tells
    // onMeasure to measure again.
    boolean changed = false;
    if (orientation != getOrientation()) {
      setOrientation(orientation);
      changed = true;
    }
    if ((messageView.getPaddingTop() != messagePadTop)
        || (messageView.getPaddingBottom() != messagePadBottom)) {
      updateTopBottomPadding(messageView, messagePadTop, messagePadBottom);
      changed = true;
    }
    return changed;
  }

  void updateActionTextColorAlphaIfNeeded(float alpha) {

  }

  @Override
  public void animateContentIn(int delay, int duration) {
    // Alpha is reset first so the fade starts from fully transparent even if an earlier animation
    // stopped partway.
    messageView.setAlpha(0.0f);
    ViewPropertyAnimator textViewAnimator =
        messageView
            .animate()
            .alpha(1.0f)
            .setDuration(duration)
            .setInterpolator(contentInterpolator)
            .setStartDelay(delay);
    textViewAnimator.start();

    // Only a present and visible action is faded; a gone or invisible button keeps its alpha.
    if (actionView != null && actionView.getVisibility() == VISIBLE) {
      actionView.setAlpha(0.0f);
      ViewPropertyAnimator actionViewAnimator =
          actionView
              .animate()
              .alpha(1.0f)
              .setDuration(duration)
              .setInterpolator(contentInterpolator)
              .setStartDelay(delay);
      actionViewAnimator.start();
    }
  }

  @Override
  public void animateContentOut(int delay, int duration) {
    // Same as the fade-in but from opaque to transparent, with the same delay and interpolator.
    messageView.setAlpha(1.0f);
    ViewPropertyAnimator textViewAnimator =
        messageView
            .animate()
            .alpha(0.0f)
            .setDuration(duration)
            .setInterpolator(contentInterpolator)
            .setStartDelay(delay);
    textViewAnimator.start();

    if (actionView != null && actionView.getVisibility() == VISIBLE) {
      actionView.setAlpha(1.0f);
      ViewPropertyAnimator actionViewAnimator =
          actionView
              .animate()
              .alpha(0.0f)
              .setDuration(duration)
              .setInterpolator(contentInterpolator)
              .setStartDelay(delay);
      actionViewAnimator.start();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Both ids must exist in the inflated layout. The two children are then marked not important
    // for accessibility.
    messageView = findViewById(R.id.vsnackbar_text);
    actionView = findViewById(R.id.vsnackbar_action);
    ViewCompat.setImportantForAccessibility(
        messageView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    ViewCompat.setImportantForAccessibility(actionView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // First pass uses the parent's specs; later passes replace the width with an exact value.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Screen width in px, used as an upper bound in the region-style branch and overwritten with a
    // fixed dimension in the other.
    int contentWidth = VDeviceUtils.getScreenWidth(getContext());

    // 获取屏幕方向
    isOrientationLand = VViewUtils.isScreenOrientationLand(mContext);
    // Region style derives width from device type, orientation, split state and margins; the other
    // style uses fixed dimension resources.
    if (isDomesticStyle(mContext)) {
      isSplitScreen = isSplitScreen(getContext().getResources().getConfiguration().toString());
      int splitWidth;
      // A split width set from outside wins over a detected split; -1 marks no split.
      if (isRXUISplitScreen) { // 获取分屏区域宽度
        splitWidth = rxUISplitWidth;
      } else if (isSplitScreen) { // 获取分屏区域宽度
        splitWidth = VDeviceUtils.getScreenWidth(mContext);
      } else {
        splitWidth = -1;
      }
      int snackWidth;
      // Base width is 300dp (274dp when the ROM check fails) for a phone in portrait that is not
      // flagged by isFoldSecondaryScreen, otherwise 513dp (470dp).
      if (VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
        snackWidth = dp2px(getContext(), (!VDeviceUtils.isPad() && !isFoldSecondaryScreen(mContext) && !isOrientationLand ? 300 : 513));
      } else {
        snackWidth = dp2px(getContext(), (!VDeviceUtils.isPad() && !isFoldSecondaryScreen(mContext) && !isOrientationLand ? 274 : 470));
      }
      // Shrinks the width so a 94dp (otherwise 86dp) margin still fits. At density 3, 300dp is
      // 900px and the margin 282px; a 1000px split gives 1000 - 282 = 718px.
      if (splitWidth != -1 && splitWidth < snackWidth + (VRomVersionUtils.isGreaterThanVos6_0(mContext) ? dp2px(getContext(), 94) : dp2px(getContext(), 86))) { // 94dp/86dp 边距
        snackWidth = splitWidth - (VRomVersionUtils.isGreaterThanVos6_0(mContext) ? dp2px(getContext(), 94) : dp2px(getContext(), 86));
      }
      // Same margin rule against the full screen width, applied after the split check, so the
      // final width is the smallest of base, split minus margin and screen minus margin.
      if (contentWidth < snackWidth + (VRomVersionUtils.isGreaterThanVos6_0(mContext) ? dp2px(getContext(), 94) : dp2px(getContext(), 86))) { // 94dp/86dp 边距
        snackWidth = contentWidth - (VRomVersionUtils.isGreaterThanVos6_0(mContext) ? dp2px(getContext(), 94) : dp2px(getContext(), 86));
      }
      int snackWidthAdapt;
      // A nonzero setContentMaxWidth value overrides the computed width entirely, even when it is
      // wider.
      if (contentMaxWidth != 0) {
        snackWidthAdapt = contentMaxWidth;
      } else {
        snackWidthAdapt = snackWidth;
      }

      // EXACTLY forces this width whatever the parent's spec allowed.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(snackWidthAdapt, View.MeasureSpec.EXACTLY);
      super.onMeasure(widthSpec, heightMeasureSpec);
      // When already stacked, only the line limit is set; orientation is not revisited, so a
      // vertical layout stays vertical.
      if (getOrientation() == LinearLayout.VERTICAL) {
        // Line limit order: the custom value first; then 1 or 2 lines by measured width against
        // the one-line dimension for the other style; else 2 lines on a phone in portrait on the
        // main screen or in a split flagged both ways, otherwise 1.
        if (mCustomMaxLines != -1) {
          messageView.setMaxLines(mCustomMaxLines);
        } else {
          if (!isDomesticStyle(mContext)) {
              if (getMeasuredWidth() >= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                  messageView.setMaxLines(1);
              } else {
                  messageView.setMaxLines(2);
              }
          } else if (!VDeviceUtils.isPad()
                  && ((!isOrientationLand && !isFoldSecondaryScreen(mContext)) || (isSplitScreen && isRXUISplitScreen))) { // 竖屏且不是副屏，或处于分屏
              messageView.setMaxLines(2);
          } else {
              //横屏适配
              messageView.setMaxLines(1);
          }
        }
      } else {
        // Top is the two-line vertical padding and bottom is that minus the single-line padding;
        // 20px and 14px give top 20, bottom 6.
        int messagePadTop = getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_padding_vertical_2lines_rom13_5);
        int messagePadBottom = messagePadTop - getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_padding_vertical_rom13_5);

        // Line count comes from the Layout of the latest pass; a null Layout counts as
        // single-line.
        boolean multiLineVisible = (messageView.getLayout() != null && messageView.getLayout().getLineCount() > 1);

        // Stays in one row unless the message wraps and the action is wider than a positive inline
        // limit.
        if (!multiLineVisible
            || actionView == null
            || maxInlineActionWidth <= 0
            || actionView.getMeasuredWidth() <= maxInlineActionWidth) {
          if (mCustomMaxLines != -1) {
            messageView.setMaxLines(mCustomMaxLines);
          } else {
            if (!isDomesticStyle(mContext)) {
                if (getMeasuredWidth() >= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                    messageView.setMaxLines(1);
                } else {
                    messageView.setMaxLines(2);
                }
            } else if (!VDeviceUtils.isPad()
                    && ((!isOrientationLand && !isFoldSecondaryScreen(mContext)) || (isSplitScreen && isRXUISplitScreen))) { // 竖屏且不是副屏，或处于分屏
                messageView.setMaxLines(2);
            } else {
                //横屏适配
                messageView.setMaxLines(1);
            }
          }
          if (!multiLineVisible) {
            // Both become top minus bottom, which is the single-line padding: 20 - 6 = 14 for
            // each.
            messagePadTop = messagePadBottom = (messagePadTop - messagePadBottom); // 计算padding差值
          }
          // Measures again only when orientation or padding changed, avoiding an extra pass
          // otherwise.
          if (updateViewsWithinLayout(LinearLayout.HORIZONTAL, messagePadTop, messagePadTop)) {
            super.onMeasure(widthSpec, heightMeasureSpec); // 如果重新布局了，则需要重新测量
          }
        } else {
          if (mCustomMaxLines != -1) {
            messageView.setMaxLines(mCustomMaxLines);
          } else {
            if (!isDomesticStyle(mContext)) {
                if (getMeasuredWidth() >= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                    messageView.setMaxLines(1);
                } else {
                    messageView.setMaxLines(2);
                }
            } else if (!VDeviceUtils.isPad()
                    && ((!isOrientationLand && !isFoldSecondaryScreen(mContext)) || (isSplitScreen && isRXUISplitScreen))) { // 竖屏且不是副屏，或处于分屏
                messageView.setMaxLines(2);
            } else {
                //横屏适配
                messageView.setMaxLines(1);
            }
          }
          // Switches to stacked layout with the uneven message padding; the result is kept until
          // action padding and message margin are set.
          boolean changed = updateViewsWithinLayout(LinearLayout.VERTICAL, messagePadTop, messagePadBottom);
          if (actionView != null) {
            if (!isDomesticStyle(mContext)) {
              // Other style: action gets 15dp top and 18dp bottom padding, with zero start and
              // end.
              actionView.setPaddingRelative(
                  0,
                  dp2px(actionView.getContext(), 15),
                  0,
                  dp2px(actionView.getContext(), 18));
            } else {
              // Region style keeps the action's start and end padding, clears the top, and sets
              // the bottom to 15dp, or 14dp when the ROM check fails.
              int paddingBottom = !VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 14 : 15;
              actionView.setPaddingRelative(
                  actionView.getPaddingStart(),
                  0,
                  actionView.getPaddingEnd(),
                  dp2px(actionView.getContext(), paddingBottom));
            }
          }
          // The cast relies on LinearLayout's child params, which extend MarginLayoutParams.
          ViewGroup.MarginLayoutParams messageLayoutParams =
              (MarginLayoutParams) messageView.getLayoutParams();
          if (!isDomesticStyle(mContext)) {
            // Remove bottom margin.
            messageLayoutParams.bottomMargin = 0;
          } else {
            // Space below the message before the stacked action: 13dp, or 12dp when the ROM check
            // fails.
            int bottomMarginToAddToMessage = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 13 : 12;
            messageLayoutParams.bottomMargin = dp2px(mContext, bottomMarginToAddToMessage);
          }

          // The action padding and margin edits above do not set this flag; only an orientation or
          // message padding change triggers this pass.
          if (changed) {
            super.onMeasure(widthSpec, heightMeasureSpec);
          }
        }
      }
    } else {
      // Other style: a phone on the main screen gets the max content width dimension, others the
      // one-line width; screen width, split width and setContentMaxWidth play no part.
      contentWidth = VResUtils.getDimensionPixelSize(getContext(),
              (!VDeviceUtils.isPad() && !isFoldSecondaryScreen(mContext) ?
                      R.dimen.torviria_snackbar_content_max_width_rom13_5
                      : R.dimen.torviria_snackbar_one_line_width_rom13_5));
      // 重新去测量宽度
      super.onMeasure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);

      // The rest mirrors the region-style branch, but every further pass uses this fixed
      // contentWidth as the exact width.
      if (getOrientation() == LinearLayout.VERTICAL) {
        if (mCustomMaxLines != -1) {
          messageView.setMaxLines(mCustomMaxLines);
        } else {
          if (!isDomesticStyle(mContext)) {
                if (getMeasuredWidth() >= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                    messageView.setMaxLines(1);
                } else {
                    messageView.setMaxLines(2);
                }
          } else if (!VDeviceUtils.isPad()
                  && ((!isOrientationLand && !isFoldSecondaryScreen(mContext)) || (isSplitScreen && isRXUISplitScreen))) { // 竖屏且不是副屏，或处于分屏
            messageView.setMaxLines(2);
          } else {
            //横屏适配
            messageView.setMaxLines(1);
          }
        }
      } else {
        int messagePadTop = (getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_padding_vertical_2lines_rom13_5));
        // With 20px and 14px resources this gives top 20, bottom 6, the same as the region-style
        // branch.
        int messagePadBottom = messagePadTop - ((getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_padding_vertical_rom13_5)));
        boolean multiLineVisible =
                (messageView.getLayout() != null && messageView.getLayout().getLineCount() > 1);

        if (!multiLineVisible
                || actionView == null
                || maxInlineActionWidth <= 0
                || actionView.getMeasuredWidth() <= maxInlineActionWidth) {
          if (mCustomMaxLines != -1) {
            messageView.setMaxLines(mCustomMaxLines);
          } else {
            if (!isDomesticStyle(mContext)) {
                if (getMeasuredWidth() >= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                    messageView.setMaxLines(1);
                } else {
                    messageView.setMaxLines(2);
                }
            } else if (!VDeviceUtils.isPad()
                    && ((!isOrientationLand && !isFoldSecondaryScreen(mContext)) || (isSplitScreen && isRXUISplitScreen))) { // 竖屏且不是副屏，或处于分屏
              messageView.setMaxLines(2);
            } else {
              //横屏适配
              messageView.setMaxLines(1);
            }
          }
          if (!multiLineVisible) { // 单行
            messagePadTop = messagePadBottom = (messagePadTop - messagePadBottom); // 计算padding差值
          }

          // The single-row case measures again only if updateViewsWithinLayout reports a change.
          if (updateViewsWithinLayout(LinearLayout.HORIZONTAL, messagePadTop, messagePadTop)) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec); // 如果重新布局了，则需要重新测量
          }
        } else {
          if (mCustomMaxLines != -1) {
            messageView.setMaxLines(mCustomMaxLines);
          } else {
            if (!isDomesticStyle(mContext)) {
                if (getMeasuredWidth() >= VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                    messageView.setMaxLines(1);
                } else {
                    messageView.setMaxLines(2);
                }
            } else if (!VDeviceUtils.isPad()
                    && ((!isOrientationLand && !isFoldSecondaryScreen(mContext)) || (isSplitScreen && isRXUISplitScreen))) { // 竖屏且不是副屏，或处于分屏
              messageView.setMaxLines(2);
            } else {
              //横屏适配
              messageView.setMaxLines(1);
            }
          }
          boolean changed = updateViewsWithinLayout(LinearLayout.VERTICAL, messagePadTop, messagePadBottom);
          if (actionView != null) {
            if (!isDomesticStyle(mContext)) {
              actionView.setPaddingRelative(
                      0,
                      dp2px(actionView.getContext(), 15),
                      0,
                      dp2px(actionView.getContext(), 18));
            } else {
              // Same 15dp or 14dp choice as the region-style branch, with the condition written
              // the other way round.
              int paddingBottom = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 15 : 14;
              actionView.setPaddingRelative(
                      actionView.getPaddingStart(),
                      0,
                      actionView.getPaddingEnd(),
                      dp2px(actionView.getContext(), paddingBottom));
            }
          }
          ViewGroup.MarginLayoutParams messageLayoutParams =
                  (MarginLayoutParams) messageView.getLayoutParams();
          if (!isDomesticStyle(mContext)) {
            // Remove bottom margin.
            messageLayoutParams.bottomMargin = 0;
          } else {
            int bottomMarginToAddToMessage = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 13 : 12;
            messageLayoutParams.bottomMargin = dp2px(mContext, bottomMarginToAddToMessage);
          }

          if (changed) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
          }
        }
      }
    }
  }

  /**
   * Null until onFinishInflate has run.
   */
  public Button getActionView() {
    return actionView;
  }

  public TextView getMessageView() {
    return messageView;
  }

  /**
   * Pixels; zero restores the computed width, and only the region-style branch reads it.
   */
  public void setContentMaxWidth(int maxWidth){
    this.contentMaxWidth = maxWidth;
  }

  /**
   * 设置最大显示的行数，设置此属性后最大行数只能为该值
   */
  public void setCustomMaxLines(int maxLines){
    // Passing -1 restores the automatic choice between 1 and 2 lines on the next measure pass.
    this.mCustomMaxLines = maxLines;
  }

  /**
   * 设置在多行的情况下可横向排列的最大宽度
   */
  public void setMaxInlineActionWidth(int maxWidth){
    // Pixels; compared with the action's measured width only when the layout is horizontal and the
    // message wraps.
    this.maxInlineActionWidth = maxWidth;
  }
}
