/*
 * Holds the panel's pixel sizes and color resource ids, made only through Builder or
 * createDefault. Each size setter converts its value with the given unit through
 * CommonUtils.dpToPxIfSet when called, and build fills every size still at 0 with a fixed dp
 * default converted the same way. Color ids left at 0 fall back to the three static resource ids.
 * As a result, a size that converts to 0 cannot be told from one never set, and it receives the
 * default. The resulting fields are public and mutable.
 */
package ui.panel;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import draritia.CommonUtils;

public final class PanelTheme {
    /**
     * These three ids serve both as the values createDefault passes in and as the fallbacks build
     * uses for unset color ids.
     */
    public static final int panelOutBackgroundColorId = com.vivo.draritia.R.color.ai_panel_out_background;
    public static final int buttonTextColorId = com.vivo.draritia.R.color.ai_button_text_color;
    public static final int buttonBgColorId = com.vivo.draritia.R.color.ai_button_bg_color;
    // input box max height,默认为58dp
    public int inputBoxMaxHeight;
    // 输入框文字字号
    public int inputBoxTextSize;

    // 当文字处于cmd状态时,最大高度,默认为340dp
    public int maxHeightInCmd;
    // 当文字处于计算状态时,最大高度,默认为514dp
    public int maxHeightInGenerating;
    // 当文字处于计算状态时,最小高度,默认为340dp
    public int minHeightInGenerating;
    // 最初出现时的高度,默认为340dp
    public int firstShowWantHeight;

    // 输出textView的高度
    public int outputBoxHeight;
    // 输出textView的宽度
    public int outputBoxWidth;

    /**
     * A color resource id, not a color value; build puts panelOutBackgroundColorId here when it is
     * left at 0.
     */
    public int outputTextViewBorderColorId;

    /**
     * Both are resource ids, falling back to buttonTextColorId and buttonBgColorId in build.
     */
    public int stopGeneratingBtnTextColorId;
    public int stopGeneratingBtnBgColorId;

    /**
     * Private, so instances come only from Builder.build and createDefault.
     */
    private PanelTheme() {
    }

    /**
     * Passes exactly the dp numbers build would use as fallbacks, so the result matches
     * builder(context).build() with no setters called. Example: outputBoxWidth is 134 dp converted
     * to px either way.
     */
    @androidx.annotation.NonNull
    public static PanelTheme createDefault(Context context) {
        return PanelTheme.builder(context)
                .setInputBoxMaxHeight(TypedValue.COMPLEX_UNIT_DIP, 58)
                .setInputBoxTextSize(TypedValue.COMPLEX_UNIT_DIP, 14)
                .setMaxHeightInCmd(TypedValue.COMPLEX_UNIT_DIP, 340)
                .setMaxHeightInGenerating(TypedValue.COMPLEX_UNIT_DIP, 514)
                .setMinHeightInGenerating(TypedValue.COMPLEX_UNIT_DIP, 340)
                .setFirstShowWantHeight(TypedValue.COMPLEX_UNIT_DIP, 340)
                .setOutputBoxHeight(TypedValue.COMPLEX_UNIT_DIP, 308)
                .setOutputBoxWidth(TypedValue.COMPLEX_UNIT_DIP, 134)
                .setOutputTextViewBorderColorId(panelOutBackgroundColorId)
                .setStopGeneratingBtnTextColorId(buttonTextColorId)
                .setStopGeneratingBtnBgColorId(buttonBgColorId)
                .build();
    }

    /**
     * The context given here is kept in the Builder and used by every size setter and by build for
     * its default conversions.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Fields hold values already converted to pixels by the setters; 0 means unset to build.
     */
    public static class Builder {
        public Context context;
        public int inputBoxMaxHeight;
        public int inputBoxTextSize;
        public int maxHeightInCmd;
        public int maxHeightInGenerating;
        public int minHeightInGenerating;
        public int firstShowWantHeight;
        public int outputBoxHeight;
        public int outputBoxWidth;
        public int outputTextViewBorderColorId;
        public int stopGeneratingBtnTextColorId;
        public int stopGeneratingBtnBgColorId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each size is taken from the Builder when nonzero, otherwise converted from its dp
         * default. Example: only setMaxHeightInCmd(DIP, 400) called gives maxHeightInCmd from 400
         * dp and every other size from its default, such as 514 dp for maxHeightInGenerating.
         */
        public PanelTheme build() {
            PanelTheme panelTheme = new PanelTheme();
            // 输入框文字字号
            panelTheme.inputBoxTextSize = this.inputBoxTextSize == 0
                    ? CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 14)
                    : this.inputBoxTextSize;

            // 输入框最大高度
            panelTheme.inputBoxMaxHeight = this.inputBoxMaxHeight == 0 ?
                    CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 58) : this.inputBoxMaxHeight;

            // 当文字处于cmd状态时,最大高度,默认为340dp
            panelTheme.maxHeightInCmd = this.maxHeightInCmd == 0 ?
                    CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 340) : this.maxHeightInCmd;
            // 当文字处于计算状态时,最大高度,默认为514dp
            panelTheme.maxHeightInGenerating = this.maxHeightInGenerating == 0 ? CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 514) : this.maxHeightInGenerating;
            // 当文字处于计算状态时,最小高度,默认为340dp
            panelTheme.minHeightInGenerating = this.minHeightInGenerating == 0 ?
                    CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 340) : this.minHeightInGenerating;
            // 最初需要时的高度,默认为340dp
            panelTheme.firstShowWantHeight = this.firstShowWantHeight == 0 ? CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 340) : this.firstShowWantHeight;

            // 输出textView的高度,默认为308dp
            panelTheme.outputBoxHeight = this.outputBoxHeight == 0 ? CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 308) : this.outputBoxHeight;
            // The default width is 134 dp, and the default output box height above is 308 dp.
            panelTheme.outputBoxWidth = this.outputBoxWidth == 0 ? CommonUtils.dpToPxIfSet(this.context, TypedValue.COMPLEX_UNIT_DIP, 134) : this.outputBoxWidth;

            // 0 serves as the unset marker for the color ids, since Android resource ids are never
            // 0.
            panelTheme.outputTextViewBorderColorId = this.outputTextViewBorderColorId == 0 ? panelOutBackgroundColorId : this.outputTextViewBorderColorId;
            // 停止生成按钮的文字颜色
            panelTheme.stopGeneratingBtnTextColorId = this.stopGeneratingBtnTextColorId == 0 ? buttonTextColorId : this.stopGeneratingBtnTextColorId;
            // The last fallback; the finished theme has every field either set or defaulted.
            panelTheme.stopGeneratingBtnBgColorId = this.stopGeneratingBtnBgColorId == 0 ? buttonBgColorId : this.stopGeneratingBtnBgColorId;
            return panelTheme;
        }

        /**
         * The value is converted at once with the Builder's context, so a later change of context
         * does not affect values already set.
         */
        public Builder setFirstShowWantHeight(int unit, int value) {
            this.firstShowWantHeight = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setInputBoxMaxHeight(int unit, int value) {
            this.inputBoxMaxHeight = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setInputBoxTextSize(int unit, int value) {
            this.inputBoxTextSize = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setMaxHeightInCmd(int unit, int value) {
            this.maxHeightInCmd = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setMaxHeightInGenerating(int unit, int value) {
            this.maxHeightInGenerating = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setOutputBoxHeight(int unit, int value) {
            this.outputBoxHeight = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setMinHeightInGenerating(int unit, int value) {
            this.minHeightInGenerating = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        public Builder setOutputBoxWidth(int unit, int value) {
            this.outputBoxWidth = CommonUtils.dpToPxIfSet(context, unit, value);
            return this;
        }

        /**
         * Color setters store the resource id as given, with no conversion.
         */
        public Builder setOutputTextViewBorderColorId(int colorId) {
            this.outputTextViewBorderColorId = colorId;
            return this;
        }

        public Builder setStopGeneratingBtnBgColorId(int colorId) {
            this.stopGeneratingBtnBgColorId = colorId;
            return this;
        }

        public Builder setStopGeneratingBtnTextColorId(int colorId) {
            this.stopGeneratingBtnTextColorId = colorId;
            return this;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a name=value listing for logging, covering the input box, height limit and color
        // id fields.
        return "PanelTheme{" +
                "inputBoxMaxHeight=" + inputBoxMaxHeight +
                ", inputBoxTextSize=" + inputBoxTextSize +
                ", maxHeightInCmd=" + maxHeightInCmd +
                ", maxHeightInGenerating=" + maxHeightInGenerating +
                ", minHeightInGenerating=" + minHeightInGenerating +
                ", firstShowWantHeight=" + firstShowWantHeight +
                ", outputTextViewBorderColorId=" + outputTextViewBorderColorId +
                ", stopGeneratingBtnTextColorId=" + stopGeneratingBtnTextColorId +
                ", stopGeneratingBtnBgColorId=" + stopGeneratingBtnBgColorId +
                '}';
    }
}
