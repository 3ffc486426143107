/*
 * A StaticLayout subclass that wraps a TextView's existing layout and redraws it with
 * collapse-animation transforms: a widened clip, translation, scaling about a pivot and, for
 * multi-line text, a cross-fade to a collapsed title. Most metric getters delegate to
 * obtainLayout(), which caches the wrapped layout, or a rebuilt StaticLayout, until update(true)
 * clears it. update() pulls the pivot, text scale and padding offset from the CollapsingItem, and
 * drawing uses whatever it last stored. Every draw overload funnels into the six-argument draw,
 * which sets the clip and then calls drawContent. Marquee scroll and ghost offsets are read by
 * reflection through cached Method handles, with false or 0 as the fallback result.
 */
package app.collapse;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VStringUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义的TextLayout，用于适配折叠动画。
 */
public class CustomTextLayout extends StaticLayout {
    /**
     * The layout handed in by the TextView. It is the source obtainLayout caches or rebuilds from,
     * and the object getLineWidth reads its helper from.
     */
    private Layout sourceLayout;
    /**
     * Set by obtainLayout and cleared only by update(true). While it is non-null, every delegating
     * getter answers from it.
     */
    private Layout cachedLayout;

    /**
     * This is the source layout's own paint object, so the alpha and letter-spacing changes made
     * here also apply when the source layout draws.
     */
    private TextPaint textPaint;
    private TextView textView;
    /**
     * Supplies the collapse percent, scale, pivot, offset distance, clip mode, scale anchor and
     * collapsed title read during drawing.
     */
    private CollapsingItem collapseState;

    // 文字的缩放值
    private float lerpTextSizeScale = 1;
    // 用于变换大小的缩放中心点
    float[] scalePivot = new float[2];
    // 画布偏移量
    int[] canvasTranslate = new int[2];

    /**
     * Super is built from the source's text, paint, width and alignment, with the view's line
     * spacing and includePad false. The source layout's mIncludePad field is then set false by
     * reflection to match. Anti-alias and subpixel flags are added to the shared paint.
     */
    public CustomTextLayout(Layout layout, TextView textView, CollapsingItem collapseState,
                            BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring) {
        super(layout.getText(), layout.getPaint(), layout.getWidth(), layout.getAlignment(),
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false
        );
        sourceLayout = layout;
        VReflectionUtils.setFieldValue(sourceLayout, "mIncludePad", false);
        this.collapseState = collapseState;
        this.textView = textView;
        this.textPaint = sourceLayout.getPaint();
        this.textPaint.setFlags(textPaint.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }


    /**
     * On API 34 and above, the selection paths and paints are forwarded to the cached layout's
     * draw. Older releases have no overload that takes them, so they are dropped and only the
     * highlight and cursor offset are drawn.
     */
    private void drawLayoutContent(@NonNull Canvas canvas,
                                   @Nullable List<Path> selectionPath,
                                   @Nullable List<Paint> selectionPaint,
                                   @Nullable Path highlight,
                                   @Nullable Paint highlightPaint,
                                   int cursorOffsetVertical) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.obtainLayout().draw(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
        } else {
            this.obtainLayout().draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
        }
    }

    /**
     * 通过反射调用TextView上的canMarquee方法，
     * 如果发生异常返回false；如果textView发生非预期变化，canMarquee返回null，则返回false.
     */
    private boolean shouldMarquee() {
        Method canMarqueeMethod = getCanMarqueeMethod();
        if (canMarqueeMethod == null) return false;
        Object invokeResult = VReflectionUtils.invokeMethod(textView, canMarqueeMethod);
        return VStringUtils.safeUnboxBoolean(invokeResult, false);
    }

    /**
     * 需要绘制重影时，按Marquee的重影偏移量平移画布。
     * @param canvas 传入的canvas.
     * @return 返回true代表已平移画布；发生异常或者textView发生非预期变化，
     *         则返回false。
     */
    private boolean applyGhostOffset(Canvas canvas) {
        Object mMarqueeObj = getMarquee();
        if (mMarqueeObj == null) return false;
        Method shouldDrawGhostMethod = getShouldDrawGhostMethod();
        if (shouldDrawGhostMethod == null) return false;
        boolean shouldDrawGhost = VStringUtils.safeUnboxBoolean(
                VReflectionUtils.invokeMethod(mMarqueeObj, shouldDrawGhostMethod), false
        );
        if (!shouldDrawGhost) return false;
        Method getGhostOffsetMethod = getGhostOffsetMethod();
        if (getGhostOffsetMethod == null) return false;
        float ghostOffset = VStringUtils.safeUnboxFloat(
                VReflectionUtils.invokeMethod(mMarqueeObj, getGhostOffsetMethod), 0F
        );
        // Paragraph direction is 1 for left-to-right and -1 for right-to-left, so the shift
        // follows reading direction. For example, a ghost offset of 120 in an RTL paragraph
        // translates the canvas by -120.
        float x = getParagraphDirection(0) * ghostOffset;
        canvas.translate(x, 0);
        return true;
    }

    /**
     * The canvas shifts by the negated marquee scroll, and only while the marquee reports that it
     * is running. A scroll of 40 in an LTR paragraph translates by -40. A failed reflective call
     * yields 0, which leaves the canvas unmoved.
     */
    private void applyScrollOffset(Canvas canvas) {
        if (!isScrolling()) return;
        float mScroll = -VStringUtils.safeUnboxFloat(
                VReflectionUtils.invokeMethod(getMarquee(), "getScroll", new Class[]{},
                        new Object[]{}), 0F);
        float x = getParagraphDirection(0) * mScroll;
        canvas.translate(x, 0);
    }

    /**
     * Transforms are applied in a fixed order: translate, marquee scroll, left offset, then scale
     * about the pivot. The scale pivot is therefore expressed in coordinates that have already
     * been translated.
     */
    private void drawContent(@NonNull Canvas canvas,
                             @Nullable List<Path> selectionPath,
                             @Nullable List<Paint> selectionPaint,
                             @Nullable Path highlight,
                             @Nullable Paint highlightPaint,
                             int cursorOffsetVertical) {
        // Below, only the part of percent within [-1, 0] is used, and its magnitude serves as the
        // collapse progress.
        float percent = collapseState.getCollapsingPercent();

        if (isMultiline()) {
            int top = getLineTop(0);
            int bottom = getLineBottom(0);
            int titleHeight = bottom - top;
            int middle = top + titleHeight / 2;
            // This is the distance from the first line's centre to the vertical centre of the
            // view.
            int collapsingMiddle = middle - textView.getHeight() / 2;
            // 高度将根据偏移变化设定
            float offsetY = Math.abs(collapsingMiddle) * Math.abs(Math.max(-1f, Math.min(percent, 0f)));
            // Multi-line text ignores the vertical padding offset and moves down by
            // |collapsingMiddle| times the clamped progress. For example, a first line spanning
            // 0..60 in a 200 px view gives middle 30 and collapsingMiddle -70, so percent -0.5
            // moves the text 35 px and -1 moves it 70 px.
            canvas.translate(canvasTranslate[0], offsetY);
        } else {
            // Single-line text shifts by the left compound padding and by the top padding plus
            // gravity offset stored in update().
            canvas.translate(canvasTranslate[0], canvasTranslate[1]);
        }

        // 可滚动的
        applyScrollOffset(canvas);

        if (shouldOffsetLeft()) {
            // 左移偏移量，向底侧偏移
            int ghostOffset = 0;
            if (!collapseState.isOffsetDisabled()) {
                // The product is truncated to an int. With percent -0.5 and distance 40 it gives
                // -20, so translate(0, -ghostOffset) moves the content down 20 px.
                ghostOffset = (int) (collapseState.getCollapsingPercent() * collapseState.getOffsetDistance());
            }
            canvas.translate(0, -ghostOffset);
            // At percent -1 or below, the shift is undone, leaving no net vertical offset.
            if (collapseState.getCollapsingPercent() <= -1) {
                canvas.translate(0, ghostOffset);
            }
        }

        // 文字的缩放
        canvas.scale(lerpTextSizeScale, lerpTextSizeScale, scalePivot[0], scalePivot[1]);

        // Cross-fade: the source text is drawn at 255 minus progress times 255, and the collapsed
        // title at the progress alpha. At percent -0.25 the alpha is 63.75, which truncates to 191
        // for the source text and 63 for the title.
        if (isMultiline()) {
            // 多行时，先以渐隐的透明度绘制原文字
            float alpha = Math.abs(Math.max(-1f, Math.min(percent, 0f))) * 255F;
            textPaint.setAlpha((int) (255F - alpha));

            drawLayoutContent(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
            textPaint.setAlpha((int) alpha);
            CharSequence title = collapseState.getCollapsedTitle();
            if (!TextUtils.isEmpty(title)) {
                // The collapsed title is drawn at the first line's left edge and baseline, in the
                // same translated and scaled canvas as the fading text.
                float x = obtainLayout().getLineLeft(0);
                float y = obtainLayout().getLineBaseline(0);
                canvas.drawText(
                        title, 0, title.length(), x, y, textPaint
                );
            }
        } else {
            drawLayoutContent(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);

            // The layout is drawn a second time only when applyGhostOffset actually moved the
            // canvas. That translation stacks on top of every transform already applied.
            if (applyGhostOffset(canvas)) {
                // 绘制重影
                drawLayoutContent(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, null, null, 0);
    }

    @Override
    public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        // Null selection lists make drawLayoutContent draw with no selection on every API level.
        this.draw(canvas, null, null, highlight, highlightPaint, cursorOffsetVertical);
    }

    @Override
    public void draw(@NonNull Canvas canvas,
                     @Nullable List<Path> selectionPath,
                     @Nullable List<Paint> selectionPaint,
                     @Nullable Path highlight,
                     @Nullable Paint highlightPaint,
                     int cursorOffsetVertical) {
        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("shouldTitleDrawMultiline " + " = " + isMultiline() + ";");
            sb.append("canvasTranslateXY " + " = " + Arrays.toString(canvasTranslate) + ";");
            sb.append("lerpTextSizeScaleValue " + " = " + lerpTextSizeScale + ";");
            sb.append("getCollapsingPercent " + " = " + collapseState.getCollapsingPercent() + ";");
            VLogUtils.d("VCollapseTextViewLayout", "draw: sb = " + sb);
        }
        // Pops the caller's top save level, if there is one, before the clip bounds are read, so
        // the clip computed below starts from the state beneath it.
        int saveCount = restoreCanvas(canvas);

        // Saved so that the widened clip and every transform made in drawContent are discarded by
        // restoreToCount below.
        int top = canvas.save();
        Rect bounds = canvas.getClipBounds();
        // 要绘制的区域
        adjustClipBounds(lerpTextSizeScale, bounds);
        // 设置绘制区域
        canvas.clipRect(bounds);

        drawContent(canvas, selectionPath, selectionPaint, highlight, highlightPaint, cursorOffsetVertical);

        canvas.restoreToCount(top);
        // Re-pushes one level so the caller's later restore still has a matching save. What gets
        // pushed is the restored state, not the one popped earlier.
        if (saveCount > 1) {
            canvas.save();
        }
    }

    /**
     * The measured height minus the extended top and bottom padding. This is the box that
     * getVerticalOffset positions the text within.
     */
    private int getVisibleHeight() {
        int padding = textView.getExtendedPaddingTop() + textView.getExtendedPaddingBottom();
        return textView.getMeasuredHeight() - padding;
    }

    /**
     * The Method is resolved on the TextView once and then reused. A null lookup is retried on the
     * next call.
     */
    private Method canMarqueeMethod;

    /**
     * Returns null without any lookup while getMarquee yields null.
     */
    private Method getCanMarqueeMethod() {
        Object marquee = getMarquee();
        if (marquee == null) return null;
        if (canMarqueeMethod == null) {
            canMarqueeMethod = VReflectionUtils.getDeclaredMethod(
                    textView, "canMarquee", new Class[]{}
            );
        }
        return canMarqueeMethod;
    }

    /**
     * Adjust the bounds value for drawing.
     *
     * @param realScale 文字的缩放值
     * @param bounds 要绘制的bounds.
     */
    private void adjustClipBounds(float realScale, Rect bounds) {
        int innerWidth = bounds.width();
        int innerHeight = bounds.height();
        // Scales below 1 keep the current size, so the clip never shrinks. For example, scale 1.2
        // on a 300x100 clip gives 360x120.
        int finalWidth = Math.round(innerWidth * (realScale < 1 ? 1 : realScale));
        int finalHeight = Math.round(innerHeight * (realScale < 1 ? 1 : realScale));

        int[] additionalWidth = new int[]{0, 0};
        final float offsetRate = 1.05F;
        // At scale 1 or below, clip mode 2 or an active marquee pulls the horizontal edges inward
        // by the compound paddings. Only the non-marquee case also enlarges the clip by 5 percent,
        // so a width of 300 becomes 315.
        if (realScale <= 1 && (collapseState.getClipMode() == 2 || shouldMarquee())) {
            if (!shouldMarquee()) {
                finalWidth = Math.round(finalWidth * offsetRate);
                finalHeight = Math.round(finalHeight * offsetRate);
            }
            additionalWidth[0] = textView.getCompoundPaddingLeft();
            additionalWidth[1] = textView.getCompoundPaddingRight();
        }
        // Left-offset and multi-line drawing both move text vertically, so the vertical margin is
        // doubled for them.
        if (shouldOffsetLeft() || isMultiline()) {
            finalHeight *= 2;
        }

        if (textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            int left = bounds.left;
            bounds.left = left + additionalWidth[0];
            bounds.right = left + finalWidth - additionalWidth[1];
        } else {
            // RTL
            bounds.left = bounds.right - finalWidth + additionalWidth[1];
            bounds.right = bounds.right - additionalWidth[0];
        }
        // The whole finalHeight is added on each side, not just the growth, so the clip extends by
        // at least the original height above and below. For example, top 0 and bottom 100 with
        // finalHeight 120 become -120..220.
        bounds.top -= finalHeight;
        bounds.bottom += finalHeight;

        // 偏移值
        int[] offset = new int[]{finalWidth - innerWidth, finalHeight - innerHeight};

        // The anchor picks how the growth is shifted. Anchors 0 and 4 keep the vertical position,
        // 1 centres both axes, and 2 and 3 centre vertically. Horizontally, 0 and 2 shift only in
        // RTL, while 3 and 4 shift only in LTR. With a 60x20 growth, anchor 1 shifts by -30, -10.
        // Any other anchor value shifts by the full growth.
        if (collapseState.getScaleAnchor() == 0) {
            offset[0] *= textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? 0 : -1;
            offset[1] = 0;
        } else if (collapseState.getScaleAnchor() == 1) {
            offset[0] = offset[0] / 2 * (-1);
            offset[1] = offset[1] / 2 * (-1);
        } else if (collapseState.getScaleAnchor() == 2) {
            offset[0] *= textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? 0 : -1;
            offset[1] = offset[1] / 2 * (-1);
        } else if (collapseState.getScaleAnchor() == 3) {
            offset[0] *= textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? -1 : 0;
            offset[1] = offset[1] / 2 * (-1);
        } else if (collapseState.getScaleAnchor() == 4) {
            offset[0] *= textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? -1 : 0;
            offset[1] = 0;
        }

        bounds.offset(offset[0],
                offset[1]
        );
    }

    /**
     * Returns padding info, left/top
     */
    private int[] getPaddingArray() {
        int leftPadding = 0;
        leftPadding = textView.getCompoundPaddingLeft();
        int rightPadding = textView.getCompoundPaddingRight();
        int topPadding = textView.getCompoundPaddingTop();
        int bottomPadding = textView.getCompoundPaddingBottom();
        topPadding = textView.getExtendedPaddingTop();
        int bottomOffset = textView.getExtendedPaddingBottom();
        int right = textView.getScrollX();
        int bottom = textView.getScrollY();
        // Adding the gravity offset makes the top translation include the gap that vertical
        // gravity leaves above the text.
        topPadding += getVerticalOffset();
        return new int[]{leftPadding, topPadding};
    }

    private Method getGhostOffsetMethod;

    /**
     * Resolved on the marquee object, once per instance.
     */
    private Method getGhostOffsetMethod() {
        Object marquee = getMarquee();
        if (marquee == null) return null;
        if (getGhostOffsetMethod == null) {
            getGhostOffsetMethod = VReflectionUtils.getDeclaredMethod(
                    marquee, "getGhostOffset", new Class[]{}
            );
        }
        return getGhostOffsetMethod;
    }

    private Method isRunningMethod;

    /**
     * Resolved on the marquee object, once per instance. A null result is retried on later calls.
     */
    private Method getIsRunningMethod() {
        Object marquee = getMarquee();
        if (marquee == null) return null;
        if (isRunningMethod == null) {
            isRunningMethod = VReflectionUtils.getDeclaredMethod(
                    marquee, "isRunning", new Class[]{}
            );
        }
        return isRunningMethod;
    }

    private Object marqueeHelper;

    private Object getMarquee() {
        if (textView.getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return true;
        }
        // The marquee object is read by reflection only under marquee ellipsizing and is kept once
        // it is non-null.
        if (marqueeHelper == null) {
            marqueeHelper = VReflectionUtils.getDeclaredFieldValue(textView, "mMarquee");
        }
        return marqueeHelper;
    }

    private Method shouldDrawGhostMethod;

    private Method getShouldDrawGhostMethod() {
        Object marquee = getMarquee();
        if (marquee == null) return null;
        if (shouldDrawGhostMethod == null) {
            shouldDrawGhostMethod = VReflectionUtils.getDeclaredMethod(
                    marquee, "shouldDrawGhost", new Class[]{}
            );
        }
        return shouldDrawGhostMethod;
    }

    /**
     * Returns the cached layout, building one from the TextView text if needed.
     */
    private Layout obtainLayout() {
        String vTextViewText = textView.getText().toString();

        // Letter spacing on the shared paint is reset to 0 on every call, including calls that
        // return the cached layout.
        textPaint.setLetterSpacing(0F);

        if (cachedLayout != null) {
            return cachedLayout;
        }

        // A DynamicLayout or StaticLayout source is reused as it is. Any other Layout type, such
        // as BoringLayout, is rebuilt as a StaticLayout from the plain string of the TextView
        // text, so spans are not carried over. The rebuild keeps the source's width, alignment,
        // spacing and ellipsizing.
        if (sourceLayout instanceof DynamicLayout) {
            cachedLayout = sourceLayout;
            return cachedLayout;
        } else if (sourceLayout instanceof StaticLayout) {
            cachedLayout = sourceLayout;
            return cachedLayout;
        } else {
            int width = sourceLayout.getWidth();
            cachedLayout = StaticLayout.Builder.obtain(vTextViewText, 0,
                            vTextViewText.length(), textPaint, width)
                    .setIncludePad(false)
                    .setAlignment(sourceLayout.getAlignment())
                    .setLineSpacing(sourceLayout.getSpacingAdd(),
                            sourceLayout.getSpacingMultiplier()) //固定line space
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL) //自动换行
                    .setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(sourceLayout.getEllipsizedWidth())
                    .setMaxLines(textView.getMaxLines()).build();
        }
        return cachedLayout;
    }

    private boolean shouldOffsetLeft() {
        // True when an offset distance is set and the view's left edge sits within 20 dp of its
        // parent's left edge.
        return collapseState.getOffsetDistance() != 0 && textView.getLeft() < VPixelUtils.dp2Px(20f);
    }

    private boolean isScrolling() {
        Object marquee = getMarquee();
        if (marquee == null) return false;

        Method getIsRunningMethod = getIsRunningMethod();
        if (getIsRunningMethod == null) return false;

        Object invokeResult = VReflectionUtils.invokeMethod(marquee, getIsRunningMethod);
        return VStringUtils.safeUnboxBoolean(invokeResult, false);
    }

    /**
     * Returns the save count read before any restore; draw uses it to decide whether to save again
     * afterwards.
     */
    private int restoreCanvas(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        if (saveCount > 1) {
            canvas.restore();
        } else if (saveCount == 1) {
            // Only the base level exists, so there is nothing to pop.
        }
        return saveCount;
    }

    // 判断TextView是否多行文本
    private boolean isMultiline() {
        return textView.getLineCount() > 1;
    }


    /**
     * Most getters from here on answer from the cached layout rather than the copy super built in
     * the constructor. getLineLetterSpacingUnitCount and getLineWidth are the exceptions.
     */
    @Override
    public RectF computeDrawingBoundingBox() {
        return obtainLayout().computeDrawingBoundingBox();
    }

    @Override
    public int getBottomPadding() {
        return obtainLayout().getBottomPadding();
    }

    @Override
    public int getEllipsisCount(int line) {
        return obtainLayout().getEllipsisCount(line);
    }

    @Override
    public int getEllipsisStart(int line) {
        return obtainLayout().getEllipsisStart(line);
    }

    @Override
    public int getEllipsizedWidth() {
        return obtainLayout().getEllipsizedWidth();
    }

    @Override
    public int getEndHyphenEdit(int line) {
        return obtainLayout().getEndHyphenEdit(line);
    }

    @Override
    public int getHeight() {
        return obtainLayout().getHeight();
    }

    @Override
    public int getIndentAdjust(int line, Layout.Alignment alignment) {
        return obtainLayout().getIndentAdjust(line, alignment);
    }

    @Override
    public int getLineBounds(int line, Rect bounds) {
        return obtainLayout().getLineBounds(line, bounds);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return obtainLayout().getLineContainsTab(line);
    }

    @Override
    public int getLineCount() {
        return obtainLayout().getLineCount();
    }

    @Override
    public int getLineDescent(int line) {
        return obtainLayout().getLineDescent(line);
    }

    @Override
    public int getLineExtra(int lineNum) {
        return obtainLayout().getLineExtra(lineNum);
    }

    @Override
    public int getLineForVertical(int vertical) {
        return obtainLayout().getLineForVertical(vertical);
    }

    @Override
    public float getLineLeft(int line) {
        return obtainLayout().getLineLeft(line);
    }

    @Override
    public int getLineLetterSpacingUnitCount(int line, boolean includeTrailingSpaces) {
        // This one is answered by super, meaning the StaticLayout built in the constructor, not
        // the cached layout.
        return super.getLineLetterSpacingUnitCount(line, includeTrailingSpaces);
    }

    @Override
    public float getLineRight(int line) {
        return obtainLayout().getLineRight(line);
    }

    @Override
    public int getLineStart(int line) {
        return obtainLayout().getLineStart(line);
    }

    @Override
    public int getLineTop(int line) {
        return obtainLayout().getLineTop(line);
    }

    @Override
    public int getLineVisibleEnd(int line) {
        return obtainLayout().getLineVisibleEnd(line);
    }

    /**
     * A helper object read by reflection from the source layout's mTextLayoutHelper field and kept
     * after the first read.
     */
    private Object textLayoutHelper;

    @Override
    public float getLineWidth(int line) {
        // Subtracts the helper's getRunAdvanceAddWidth result for the line's visible range from
        // the cached layout's line width. For example, a width of 200 with 6 returned gives 194. A
        // failed call yields 0, so the plain width is returned.
        int start = getLineStart(line);
        int end = getLineVisibleEnd(line);
        if (textLayoutHelper == null) {
            textLayoutHelper = VReflectionUtils.getDeclaredFieldValue(sourceLayout, "mTextLayoutHelper");
        }
        Object mTextLayoutHelper = textLayoutHelper;
        float removed = VStringUtils.safeUnboxFloat(VReflectionUtils.invokeMethod(
                mTextLayoutHelper, "getRunAdvanceAddWidth", new Class[]{int.class, int.class},
                new Object[]{start, end - start}
        ), 0);
        return obtainLayout().getLineWidth(line) - removed;
    }

    @Override
    public int getParagraphDirection(int line) {
        return obtainLayout().getParagraphDirection(line);
    }

    @Override
    public int getStartHyphenEdit(int line) {
        return obtainLayout().getStartHyphenEdit(line);
    }

    @Override
    public int getTopPadding() {
        return obtainLayout().getTopPadding();
    }

    /**
     * 垂直对齐，
     */
    int getVerticalOffset() {
        int top = 0;

        int gravity = textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.TOP) {
            return top;
        }
        int boxht = getVisibleHeight();
        int textht = obtainLayout().getHeight();

        if (textht >= boxht) {
            return top;
        }
        if (gravity == Gravity.BOTTOM) {
            top = boxht - textht;
        } else {
            top = (boxht - textht) >> 1;
        }
        return top;
    }

    /**
     * 更新CustomLayout
     *
     * @param layoutChanged true 时丢弃缓存的布局并重新获取。
     */
    public void update(boolean layoutChanged) {
        // Drawing reflects new collapse progress only after this runs, since the pivot, padding
        // offset and text scale are read only here. obtainLayout runs before getPaddingArray
        // because the gravity offset depends on the cached layout's height.
        if (layoutChanged) {
            cachedLayout = null;
        }
        obtainLayout();
        // 缩放中心点
        scalePivot = collapseState.getScalePivot();
        // 绘制偏移量
        canvasTranslate = getPaddingArray();
        // 文字缩放比例
        lerpTextSizeScale = collapseState.getTextSizeScale();
    }
}
