/*
 * Builds one clickable line of agreement links for VAboutView. Every AgreementItem's text is first
 * appended. The items are then walked in order while a running line width is compared with the
 * TextView's usable width. During that walk, newlines, bitmap separator images and optional badge
 * images are inserted into a SpannableStringBuilder. A parallel StringBuilder gets the same
 * newlines plus the separator and badge as plain text, and is kept in plainText. insertedCount
 * carries the shift caused by every insertion, so each item's first-pass range is corrected before
 * use. The helper is a singleton held in a static field; buildAgreementText stores its inputs so
 * getAgreementText can rebuild later, and release drops the weak references.
 */
package com.torviria.widget.about;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AgreementTextHelper {
    /**
     * Held as the application context, since the instance lives in a static field for the rest of
     * the process.
     */
    private final Context context;

    // 私有构造函数
    private AgreementTextHelper(Context context) {
        this.context = context.getApplicationContext();
        // Color used only by the default ClickableSpan, which applyLinkSpan builds when no
        // LinkSpanFactory is reachable.
        linkColor = Color.BLUE;
        // The static enabled flag becomes true once the singleton is first constructed; isEnabled
        // reports it.
        enabled = true;
    }

    // 为true时始终使用浅色分隔符（适用于深色背景）
    private boolean lightBackground = false;

    // 是否允许显示角标
    private boolean tagEnabled = false;

    // 计算文本行高
    private int getTextHeight(TextView textView) {
        // A null view yields a height of zero.
        if (textView == null) {
            return 0;
        }
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full glyph height; e.g. ascent -28.5
        // and descent 7.5 give 36.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    // 创建分隔符drawable，绘制到bitmap上
    private Drawable createTagDrawable(String text, int height, boolean hasRightPadding) {
        // The width gets 4dp on each side when hasRightPadding, otherwise 4dp only on one side.
        // The content is offset by paddingEnd from the left edge in LTR, and from the right edge
        // in RTL.
        int padding = dpToPx(4);

        // The layout direction decides which edge the content is measured from.
        boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int paddingEnd = hasRightPadding ? padding : 0;

        // A vertical bar tag is drawn as a 1dp by 10dp rectangle instead of as a glyph.
        if ("|".equals(text)) {
            // 竖线分隔符
            int lineWidth = dpToPx(1);
            int lineHeight = dpToPx(10);
            // At density 2: lineWidth is 2 and padding is 8, so width is 18 with padding on both
            // sides and 10 without.
            int width = lineWidth + (hasRightPadding ? padding * 2 : padding);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // lightBackground forces the light line color regardless of night mode.
            if (lightBackground) {
                linePaint.setColor(Color.parseColor("#73FFFFFF"));
            } else {
                linePaint.setColor(VNightModeUtils.isNightMode(context) ? Color.parseColor("#73FFFFFF") : Color.parseColor("#4D000000"));
            }
            // With width 18 the bar starts at x 8 in either direction. With width 10 it sits at x
            // 0 in LTR and x 8 in RTL, so the 4dp gap is always on the trailing side.
            int left = isRtl ? width - paddingEnd - lineWidth : paddingEnd;
            // Centers the bar vertically within the given line height.
            int top = (height - lineHeight) / 2;
            canvas.drawRect(left, top, left + lineWidth, top + lineHeight, linePaint);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Bounds match the bitmap, so an ImageSpan measures it at its pixel size.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return drawable;
        }

        // 文字分隔符
        Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Text separators use the same light/night rules as the bar, with their own colors.
        if (lightBackground) {
            textPaint.setColor(Color.parseColor("#99FFFFFF"));
        } else {
            textPaint.setColor(VNightModeUtils.isNightMode(context) ? Color.parseColor("#99FFFFFF") : Color.parseColor("#78000000"));
        }
        // 设置sp单位
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                12,
                context.getResources().getDisplayMetrics()));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        float textMeasureWidth = textPaint.measureText(text);

        // The fractional part of the measured text width is dropped by the int cast.
        int width = (int) (textMeasureWidth + (hasRightPadding ? padding * 2 : padding));
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centers the glyphs vertically. Ascent is negative, so with height 36, ascent -14 and
        // descent 4 the baseline is 18 + 5 = 23.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2;

        // Same mirroring as the bar: in RTL the text is placed from the right edge.
        float textLeft = isRtl ? width - paddingEnd - textMeasureWidth : paddingEnd;
        canvas.drawText(text, textLeft, baseline, textPaint);

        Drawable drawable = new BitmapDrawable(context.getResources(), textBitmap);
        drawable.setBounds(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
        return drawable;
    }

    /**
     * 创建角标
     */
    private Drawable createBadgeDrawable(String text, int height, int horizontalMargin) {
        // The badge width is the text width, plus 4dp padding on each side, plus horizontalMargin
        // on each side.
        int padding = dpToPx(4);
        int radius = dpToPx(4);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 500));
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                10,
                context.getResources().getDisplayMetrics()));
        // Night mode picks a different badge text color.
        textPaint.setColor(Color.parseColor(VNightModeUtils.isNightMode(context) ? "#EF5F5A" : "#ED4D47"));

        float textWidth = textPaint.measureText(text);
        int width = (int) (textWidth + padding * 2 + horizontalMargin * 2);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(VNightModeUtils.isNightMode(context) ? "#26EF5F5A" : "#26ED4D47"));
        background.setCornerRadius(radius);
        // The rounded background is inset by horizontalMargin, leaving transparent gaps on both
        // sides of the bitmap.
        background.setBounds(horizontalMargin, 0, width - horizontalMargin, height);
        background.draw(canvas);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2;
        // The text starts after the margin and the inner padding.
        canvas.drawText(text, padding + horizontalMargin, baseline, textPaint);

        // No bounds are set here; buildAgreementText sets them to newTagWidth before use.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // dp转像素
    private int dpToPx(float dp) {
        // Truncates toward zero, so 4dp at density 2.625 gives 10 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    // 查找合适的换行点，优先在空白或标点处换行
    private int findLineBreak(CharSequence text, int start, int end, TextPaint paint, int maxWidth) {
        // 确保索引在有效范围内
        if (start < 0) start = 0;
        // Clamps the range to the text; an empty or inverted range returns start, which the caller
        // treats as no break.
        if (end > text.length()) end = text.length();
        if (start >= end) return start;

        // 使用二分查找找到最接近maxWidth的字符位置
        int low = start;
        // A binary search over the end index, measuring the prefix from start up to mid. mid keeps
        // the last probe, which lies next to where the prefix crosses maxWidth.
        int high = end;
        int mid = (low + high) / 2;

        // Trace at 10px per char, start 0, end 10, maxWidth 45: mid 5 (50, too wide), then mid 2
        // (fits), then mid 4 (fits). The loop ends with mid at 4.
        while (low < high && low < text.length() && high <= text.length()) {
            mid = (low + high) / 2;
            float width = Layout.getDesiredWidth(text, start, mid, paint);

            if (width <= maxWidth) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }

        // 确保mid不超过text长度
        if (mid >= text.length()) {
            mid = text.length() - 1;
        }

        // 向前查找最近的空格或标点符号
        for (int i = Math.min(mid, text.length() - 1); i > start; i--) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) ||
                    c == ',' || c == '.' || c == ';' ||
                    c == '，' || c == '。' || c == '；') {
                return i;
            }
        }

        // 如果没找到合适的向前的空格/标点，则向后查找
        for (int i = Math.min(mid, text.length() - 1); i < end - 1; i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) ||
                    c == ',' || c == '.' || c == ';' ||
                    c == '，' || c == '。' || c == '；') {
                return i;
            }
        }

        // 如果还是没找到合适的断点，就使用计算出的位置
        return Math.min(mid, text.length() - 1);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AgreementTextHelper instance;
    /**
     * The last accepted items and tag are kept so getAgreementText can rebuild with a new view.
     */
    private List<AgreementItem> items;
    private String tagText;
    private WeakReference<VAboutView> viewRef; // 使用弱引用避免内存泄漏
    private static volatile boolean enabled;

    private int linkColor;
    /**
     * When the factory is reachable it supplies every link span; otherwise applyLinkSpan uses its
     * built-in span.
     */
    private WeakReference<LinkSpanFactory> spanFactoryRef; // 使用弱引用避免强引用导致内存泄漏

    public interface LinkSpanFactory {
        /**
         * Called once per item, with that item's url and whether its badge is shown.
         */
        ClickableSpan createLinkSpan(String url, boolean showTag);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static AgreementTextHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AgreementTextHelper.class) {
                if (instance == null) {
                    instance = new AgreementTextHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 计算文本长度，处理Spannable中可能存在的ReplacementSpan。
     */
    private float measureSequenceWidth(CharSequence sequence, TextPaint paint) {
        // Text under a ReplacementSpan, such as the separator and badge ImageSpans, is measured
        // with the span's getSize instead of its placeholder character.
        if (sequence instanceof Spanned spanned) {
            ReplacementSpan[] spans = spanned.getSpans(0, sequence.length(), ReplacementSpan.class);
            if (spans.length > 0) {
                float totalWidth = 0f;
                int currentPos = 0;

                for (ReplacementSpan span : spans) {
                    int spanStart = spanned.getSpanStart(span);
                    int spanEnd = spanned.getSpanEnd(span);

                    // Measure text before span
                    if (spanStart > currentPos) {
                        totalWidth += paint.measureText(sequence, currentPos, spanStart);
                    }

                    // Measure span
                    totalWidth += span.getSize(paint, spanned, spanStart, spanEnd, null);
                    currentPos = spanEnd;
                }

                // Measure remaining text after last span
                if (currentPos < sequence.length()) {
                    totalWidth += paint.measureText(sequence, currentPos, sequence.length());
                }
                return totalWidth;
            }
        }
        return paint.measureText(sequence, 0, sequence.length());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isTagVisible(Context context) {
        if (context == null) return false;
        // Defaults to true when the preference was never written; a null context reports false.
        SharedPreferences preferences = context.getSharedPreferences("protocol_preferences", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_tag_visible", true);
    }

    /**
     * 添加文字内容点击事件
     */
    private void applyLinkSpan(SpannableStringBuilder builder, int start, int end, final String url, boolean tagVisible) {
        // 验证参数有效性
        if (start < 0 || end <= start || end > builder.length()) {
            // An out-of-range span is skipped, so that item stays unclickable.
            return;
        }

        // 安全获取 LinkSpanFactory
        LinkSpanFactory factory = spanFactoryRef != null ? spanFactoryRef.get() : null;

        // 创建或获取 ClickableSpan
        ClickableSpan clickableSpan = factory != null
                ? factory.createLinkSpan(url, tagVisible)
                : new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is required because the context is the application context, not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling; then the color and underline are
                // overridden.
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        };

        // 设置 Span
        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Plain-text mirror of the last build, with the tag and badge text in place of the image
     * characters.
     */
    private String plainText = "";

    public CharSequence buildAgreementText(List<AgreementItem> items, String tag, VAboutView view) {
        // Invalid input returns an empty string and leaves the stored items, tag and view
        // unchanged.
        if (items == null || items.isEmpty() || TextUtils.isEmpty(tag) || view == null) {
            return "";
        }

        this.items = items;
        this.tagText = tag;
        this.viewRef = new WeakReference<>(view);

        // 创建SpannableStringBuilder
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // 存储每个协议项及其位置信息
        List<ItemRange> itemRanges = new ArrayList<>();

        // Receives the same newlines as ssb, but the tag and badge strings where ssb gets one
        // placeholder character.
        StringBuilder copyBuilder = new StringBuilder();

        // 获取协议文本控件
        TextView agreementView = viewRef.get().getAgreementPolicyView();
        // 获取TextView的画笔工具
        TextPaint textPaint = agreementView.getPaint();
        // 获取TextView的左右边距
        int leftPadding = agreementView.getPaddingLeft();
        int rightPadding = agreementView.getPaddingRight();

        // 获取TextView的实际可用宽度 - 减去左右padding
        int availableWidth = agreementView.getWidth() - leftPadding - rightPadding;
        int screenWidth;
        // 如果TextView还没有布局，使用屏幕宽度
        if (availableWidth <= 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels - leftPadding - rightPadding;
        }else{
            screenWidth = availableWidth;
        }
        // Separator bitmaps use the line height, while badges use the font-metric height from
        // getTextHeight.
        int textHeight = agreementView.getLineHeight();

        // 首先追加所有文本，并记录每个协议项的位置
        for (int i = 0; i < items.size(); i++) {
            // First pass: concatenate all item texts with no separators and record each item's
            // range in that text.
            AgreementItem item = items.get(i);
            int start = ssb.length();
            ssb.append(item.text);
            int end = ssb.length();

            itemRanges.add(new ItemRange(item, start, end));
            copyBuilder.append(item.text);
        }

        // 当前行已使用的宽度
        float currentLineWidth = 0;
        // Width of a separator deferred from the previous item because it did not fit on that
        // item's line.
        float needTagEndWidth = 0f;
        // 已插入的字符数，用于修正协议项的位置
        int insertedCount = 0;
        // 上一项跨多行显示后，下一项需要另起一行
        boolean breakBeforeNext = false;
        boolean needTagEnd = false;

        float itemWidth;
        // 遍历每个项目，处理换行和标签
        for (int i = 0; i < itemRanges.size(); i++) {
            ItemRange range = itemRanges.get(i);
            AgreementItem item = range.item;
            boolean isLast = (i == itemRanges.size() - 1);

            // 根据已插入的字符更新位置
            int currentStart = range.start + insertedCount;
            // The recorded offsets refer to the first-pass text; adding insertedCount moves them
            // past every character inserted so far.
            int currentEnd = range.end + insertedCount;

            // 上一项跨多行，需要换行
            if (breakBeforeNext) {
                // The previous item was split across lines, so this item starts on a new line at
                // width zero.
                ssb.insert(currentStart, "\n");
                copyBuilder.insert(currentStart, "\n");
                insertedCount++;

                // 插入了换行符，所以需要将currentStart，currentEnd向后调整1个字符
                currentStart += 1;
                currentEnd += 1;

                currentLineWidth = 0;
                breakBeforeNext = false;
            }

            // 如果上一项后面还需要补上分隔符
            if (needTagEnd) {
                // 检查分隔符是否可以和当前文本放在同一行
                float currentTextWidth = measureSequenceWidth(ssb.subSequence(currentStart, currentEnd), textPaint);
                // The deferred separator stays on the current line only if it and this item's text
                // both fit. E.g. width 300 with 250 used, separator 18 and text 40: 58 > 50, so a
                // newline is inserted first.
                if (needTagEndWidth + currentTextWidth <= screenWidth - currentLineWidth) {
                    Drawable separatorDrawable = createTagDrawable(tag, textHeight, true);
                    // U+FFFC is the single placeholder character that the ImageSpan draws over.
                    SpannableString separatorSpan = new SpannableString("\uFFFC");
                    separatorDrawable.setBounds(0, 0, separatorDrawable.getIntrinsicWidth(), separatorDrawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(separatorDrawable, ImageSpan.ALIGN_BOTTOM);
                    separatorSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.insert(currentStart, separatorSpan);
                    copyBuilder.insert(currentStart, tag);

                    // 更新currentStart和currentEnd
                    insertedCount += separatorSpan.length();
                    currentStart += separatorSpan.length();
                    currentEnd += separatorSpan.length();
                    currentLineWidth += needTagEndWidth;
                } else {
                    // 如果无法放入当前行，则先换行
                    ssb.insert(currentStart, "\n");
                    copyBuilder.insert(currentStart, "\n");
                    insertedCount++;

                    // 创建放在新行上的分隔符
                    Drawable specialDrawable = createTagDrawable(tag, textHeight, true);
                    SpannableString separatorSpan = new SpannableString("\uFFFC");
                    specialDrawable.setBounds(0, 0, specialDrawable.getIntrinsicWidth(), specialDrawable.getIntrinsicHeight());
                    ImageSpan centerSpan = new ImageSpan(specialDrawable, ImageSpan.ALIGN_BOTTOM);
                    separatorSpan.setSpan(centerSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 在新行创建分隔符
                    ssb.insert(currentStart + 1, separatorSpan);
                    copyBuilder.insert(currentStart + 1, tag);

                    // 更新currentStart和currentEnd
                    insertedCount += separatorSpan.length();
                    currentStart += 1 + separatorSpan.length();
                    currentEnd += 1 + separatorSpan.length();
                    // 因为这是一个新行，所以我们从分隔符宽度重新开始currentLineWidth
                    currentLineWidth = needTagEndWidth;
                }
                // The deferred separator has now been placed.
                needTagEnd = false;
            }

            // 设置文本起始位置
            int textStart = currentStart;

            // 计算当前要添加的文字总宽度
            float currentTextWidth = measureSequenceWidth(ssb.subSequence(textStart, currentEnd), textPaint);

            // 检查是否需要显示角标
            boolean shouldShowNewTag = tagEnabled && item.showTag && !VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) >= 16;
            // 角标文字及宽度
            String showText = context.getString(R.string.about_tag_str);
            // Reserves the badge text plus 16dp, matching createBadgeDrawable with a 4dp
            // horizontalMargin. The text is measured with the TextView's paint, and this width
            // also becomes the badge's drawn bounds.
            int newTagWidth = shouldShowNewTag ?
                    (int) Math.ceil(textPaint.measureText(showText) + dpToPx(4) * 4) : 0;

            // 最后一个协议后面不需要分隔符
            boolean needTagInLine = !isLast;

            // 计算分隔符宽度（如果需要）
            float tagWidth = 0f;
            // This separator is built only to measure it; padding on both sides is used only when
            // no badge comes before it.
            if (needTagInLine) {
                Drawable separatorDrawable = createTagDrawable(tag, textHeight, !shouldShowNewTag);
                tagWidth = separatorDrawable.getIntrinsicWidth();
            }

            // 文本+角标的宽度
            itemWidth = currentTextWidth + newTagWidth;

            // 文本、角标和可能的分隔符的总宽度
            float totalRequiredWidth = itemWidth +
                    (needTagInLine ? tagWidth : 0f);


            // 如果此行放不下，需要换行
            if (totalRequiredWidth > screenWidth - currentLineWidth) {
                // An item wider than a whole line is split with newlines; a narrower item is
                // simply moved to a new line.
                if (itemWidth > screenWidth) {
                    // 单个协议+角标超过一行：计算行数
                    int requiredLines = (int) Math.ceil(currentTextWidth / (float) screenWidth);

                    // 计算最后一行的预期宽度
                    float lastLineWidth = currentTextWidth % screenWidth;
                    // E.g. text 700 on width 300 needs three lines, and the last line is 700 % 300
                    // = 100. An exact multiple such as 600 leaves 0, which counts as a full
                    // 300-wide last line.
                    if (lastLineWidth == 0) {
                        lastLineWidth = screenWidth;
                    }

                    // 在文本中插入换行符
                    for (int line = 0; line < requiredLines - 1; line++) {
                        int breakPoint = findLineBreak(ssb, textStart, currentEnd, textPaint, screenWidth);
                        // Break points at textStart or outside the item are skipped, so fewer than
                        // requiredLines - 1 newlines may be inserted.
                        if (breakPoint > textStart && breakPoint < currentEnd) {
                            // 插入换行符
                            ssb.insert(breakPoint, "\n");
                            copyBuilder.insert(breakPoint, "\n");
                            insertedCount++;

                            // The newline lies inside the item, so only its end moves.
                            currentEnd += 1;
                        }
                    }

                    // 最后一行放不下角标时，角标另起一行
                    if (shouldShowNewTag) {
                        // The badge follows the last line. E.g. 100 + 60 fits in 300, but 260 + 60
                        // does not, so the badge moves to its own line.
                        lastLineWidth += newTagWidth;
                        if (lastLineWidth > screenWidth) {
                            ssb.insert(currentEnd, "\n");
                            copyBuilder.insert(currentEnd, "\n");
                            insertedCount++;

                            currentEnd += 1;
                            lastLineWidth = newTagWidth;
                        }
                    }

                    // 当前行宽度为最后一行的宽度
                    itemWidth = lastLineWidth;
                    // Forces the next item to begin on a new line.
                    breakBeforeNext = true;
                } else {
                    // 单个协议项+角标能放在一行，只需要将其移动到新行
                    ssb.insert(textStart, "\n");
                    copyBuilder.insert(textStart, "\n");
                    insertedCount++;

                    // 更新textStart和currentEnd
                    textStart += 1;
                    // The item and its following content move past the new leading newline.
                    currentEnd += 1;

                    if (needTagInLine) {
                        itemWidth += tagWidth;
                    }
                }
            } else {
                // 文本+标签可以放在当前行
                itemWidth = currentLineWidth + totalRequiredWidth;
            }

            int linkEnd;
            // The badge is one U+FFFC character right after the item text, drawn by
            // CenterAlignImageSpan; copyBuilder gets the badge text in its place.
            if (shouldShowNewTag) {
                Drawable labelDrawable = createBadgeDrawable(showText, getTextHeight(agreementView), dpToPx(4));
                labelDrawable.setBounds(0, 0, newTagWidth, labelDrawable.getIntrinsicHeight());
                ssb.insert(currentEnd, "\uFFFC");
                CenterAlignImageSpan newSpan = new CenterAlignImageSpan(labelDrawable);
                // The link covers the badge too, so tapping the badge opens the same url.
                linkEnd = currentEnd + 1;
                ssb.setSpan(newSpan, currentEnd, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                insertedCount++;
                copyBuilder.insert(currentEnd, showText);
            } else {
                linkEnd = currentEnd;
            }

            // 添加此协议项的文字内容点击事件
            applyLinkSpan(ssb, textStart, shouldShowNewTag ? linkEnd : range.end + insertedCount, item.url, shouldShowNewTag);

            // 如果需要，在当前文本后放置分隔符(仅在有足够空间时)
            if (needTagInLine) {
                // The separator stays on this line only if it fits after itemWidth. Otherwise it
                // is deferred to before the next item, where it may open a new line.
                if (tagWidth <= screenWidth - itemWidth) {
                    // 在当前行添加分隔符
                    Drawable separatorDrawable = createTagDrawable(tag, textHeight, !shouldShowNewTag);
                    SpannableString separatorSpan = new SpannableString("\uFFFC");
                    separatorDrawable.setBounds(0, 0, separatorDrawable.getIntrinsicWidth(), separatorDrawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(separatorDrawable, ImageSpan.ALIGN_BOTTOM);
                    separatorSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Inserting at linkEnd keeps the separator outside the link, because an
                    // EXCLUSIVE_EXCLUSIVE span does not grow at its end.
                    ssb.insert(linkEnd, separatorSpan);
                    copyBuilder.insert(linkEnd, tag);
                    insertedCount += separatorSpan.length();

                    // 更新当前行宽度
                    itemWidth += tagWidth;
                } else {
                    // 现在没有足够的空间 - 标记为在下一项前放置分隔符
                    needTagEnd = true;
                    // Remembered so the next iteration can test whether the separator fits beside
                    // the next item.
                    needTagEndWidth = tagWidth;
                }
            }

            // itemWidth now holds the width used on the current line after this item.
            currentLineWidth = itemWidth;
        }

        // 保存纯文本内容
        plainText = copyBuilder.toString();

        // Each call builds a new builder, so this result is not changed by later builds.
        return ssb;
    }

    // 释放资源
    public void release() {
        // Only the weak references are dropped; the stored items and tag remain, so
        // getAgreementText can rebuild for a new view.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }

        if (spanFactoryRef != null) {
            spanFactoryRef.clear();
            spanFactoryRef = null;
        }
    }

    public CharSequence getAgreementText(VAboutView view) {
        // Returns an empty string until a buildAgreementText call has passed validation.
        if (items != null && tagText != null) {
            return buildAgreementText(items, tagText, view);
        }
        return "";
    }

}
