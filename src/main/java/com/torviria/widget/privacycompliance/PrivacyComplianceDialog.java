/*
 * Builds a privacy-consent prompt by wrapping a second dialog. The constructor stores its inputs
 * and runs initDialog, which inflates one of three content layouts and fills in the state text,
 * option checkboxes and any caller-supplied operation view. initDialog then creates the inner
 * dialog through VDialogBuilder and wires its buttons, keys, dismiss and cancel to the shared
 * listener. The outer Dialog is never shown itself: show and dismiss forward to the inner dialog,
 * and show then applies button color and text weights. setOptions can rebuild the checkboxes
 * later, and Builder gathers the arguments and picks a default theme and button color.
 */
package com.torviria.widget.privacycompliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.CheckBoxFactory;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogCustomCheckBox;
import com.vivo.privacycompliance.R;
import com.vivo.springkit.nestedScroll.NestedScrollHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class PrivacyComplianceDialog extends Dialog {
    protected final float minRomVersion = 13.0F;
    protected Context context;
    /**
     * The inner dialog that is actually displayed; it is null until initDialog finishes, which is
     * why show, dismiss and applyButtonColor check it.
     */
    protected Dialog dialog;
    protected CharSequence negativeText;
    protected PrivacyComplianceListener listener;
    protected CharSequence messageText;
    protected CharSequence stateText;
    protected CharSequence positiveText;
    /**
     * Button color from the builder; show() applies it, and with alwaysApplyColor false an
     * applyButtonColor call with this same value does nothing.
     */
    protected int defaultColor = -1;
    protected boolean domesticStyle;
    protected boolean forceNewLayout = false;
    protected Object icon;
    protected CharSequence extraText;
    protected ArrayList<String> options;
    protected View operationView;
    /**
     * Index of the option checked at construction; -1, or any index outside the options, leaves
     * every box unchecked. setOptions never changes it.
     */
    protected int checkedIndex = -1;
    protected boolean alwaysApplyColor = true;
    protected int themeResId;
    protected LinearLayout operationArea;
    /**
     * TextView showing stateText; the builder's message arrives here as stateText.
     */
    protected TextView stateText2;
    protected LinearLayout stateContent;
    protected ImageView appIconView;
    protected ScrollView scrollerContent;
    protected LinearLayout checkboxArea;
    /**
     * Checkboxes in option order, refilled by addCheckBoxes so that index i matches
     * options.get(i).
     */
    protected ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * initDialog runs last because it reads every field set above; a subclass's own field
     * initializers have not yet run when it executes.
     */
    protected PrivacyComplianceDialog(@NonNull Context context, int themeResId, Object icon, CharSequence messageText, CharSequence stateText, CharSequence extraText, View operationView, ArrayList<String> options, CharSequence positiveText, CharSequence negativeText, int defaultColor, PrivacyComplianceListener listener, int checkedIndex, boolean forceNewLayout, boolean alwaysApplyColor) {
        super(context, themeResId);
        this.domesticStyle = VRomVersionUtils.isDomesticStyle(context);
        this.context = context;
        this.themeResId = themeResId;
        this.icon = icon;
        this.messageText = messageText;
        this.stateText = stateText;
        this.extraText = extraText;
        this.operationView = operationView;
        this.options = options;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.defaultColor = defaultColor;
        this.listener = listener;
        this.checkedIndex = checkedIndex;
        this.forceNewLayout = forceNewLayout;
        this.alwaysApplyColor = alwaysApplyColor;
        this.initDialog();
    }

    /**
     * Looks up a color resource id by name in the global theme's package; updateStateTextColor
     * passes the result straight to getColor.
     */
    private int getDialogTextColor(Context context) {
        return VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
    }

    /**
     * Wraps the context in the overseas or the domestic privacy-dialog style, chosen by
     * VReflectionUtils.isOverSeas.
     */
    private Context createThemedContext(Context context, boolean isDialog) {
        int themeId = VReflectionUtils.isOverSeas() ? R.style.VPrivacyComplianceDialog_Overseas_Vos7_0 : R.style.VPrivacyComplianceDialog_Domestic_Rom13_5;

        return new ContextThemeWrapper(context, themeId);
    }

    /**
     * New style if any of three holds: merged ROM version at least 13.0, domestic style, or
     * forceNewLayout. Example: version 12.0, non-domestic and not forced gives false, so the old
     * layout with its own icon view is used.
     */
    private boolean shouldUseNewStyle() {
        return VRomVersionUtils.getMergedRomVersion(this.context) >= 13.0F || this.domesticStyle || this.forceNewLayout;
    }

    /**
     * Sets button label weights and must run after show. Domestic style gives preset 70 and 60
     * weights to the -1 and -2 buttons, or 500 to both overseas. Non-domestic VDialog gives the -1
     * button 700 when the merged ROM version is at least 6.0, else 500 (5.5 gives 500), and the -2
     * button 500. On VDialog, updateColorAndFillet runs after the weight change.
     */
    private void applyButtonTextWeights() {
        if (this.domesticStyle) {
            if (this.dialog instanceof VDialog) {
                if (!VReflectionUtils.isOverSeas()) {
                    VTextWeightUtils.setTextWeight70(((VDialog)this.dialog).getButton(-1).getButtonTextView());
                    VTextWeightUtils.setTextWeight60(((VDialog)this.dialog).getButton(-2).getButtonTextView());
                } else {
                    VTextWeightUtils.setTextWeightCustom(((VDialog)this.dialog).getButton(-1).getButtonTextView(), 500);
                    VTextWeightUtils.setTextWeightCustom(((VDialog)this.dialog).getButton(-2).getButtonTextView(), 500);
                }

                ((VDialog)this.dialog).getButton(-1).updateColorAndFillet();
            } else if (this.dialog instanceof AlertDialog) {
                if (!VReflectionUtils.isOverSeas()) {
                    VTextWeightUtils.setTextWeight70(((AlertDialog)this.dialog).getButton(-1));
                    VTextWeightUtils.setTextWeight60(((AlertDialog)this.dialog).getButton(-2));
                } else {
                    VTextWeightUtils.setTextWeightCustom(((AlertDialog)this.dialog).getButton(-1), 500);
                    VTextWeightUtils.setTextWeightCustom(((AlertDialog)this.dialog).getButton(-2), 500);
                }
            }
        } else if (this.dialog instanceof VDialog) {
            int weight = VRomVersionUtils.getMergedRomVersion(this.context) >= 6.0F ? 700 : 500;
            VTextWeightUtils.setTextWeightCustom(((VDialog)this.dialog).getButton(-1).getButtonTextView(), weight);
            VTextWeightUtils.setTextWeightCustom(((VDialog)this.dialog).getButton(-2).getButtonTextView(), 500);
            ((VDialog)this.dialog).getButton(-1).updateColorAndFillet();
        } else if (this.dialog instanceof AlertDialog) {
            VTextWeightUtils.setTextWeightCustom(((AlertDialog)this.dialog).getButton(-1), 500);
            VTextWeightUtils.setTextWeightCustom(((AlertDialog)this.dialog).getButton(-2), 500);
        }

    }

    /**
     * The old style returns the icon view from the inflated content, which is null when the
     * operation-view layout was used. The new style looks the icon up in the inner dialog's
     * window, where the builder's icon lives in that style.
     */
    public ImageView getIconView() {
        return !this.shouldUseNewStyle() ? this.appIconView : (ImageView) this.dialog.getWindow().findViewById(16908294);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    @Override
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    /**
     * Must run once, before show: it picks a layout, binds its views, then builds the inner
     * dialog. The icon layout is chosen only when there is an icon and no operation view.
     * Otherwise, including when both are null, the operation-view layout is used.
     */
    protected void initDialog() {
        Object reMearsure;
        View contentView;
        if (this.operationView == null && this.icon != null) {
            VLogUtils.d("vprivacycompliance_6.0.2.4", "initDialog appIcon isOverRomVersion = " + this.shouldUseNewStyle());
            LayoutInflater inflater;
            int layoutRes;
            // Old layouts use this dialog's own inflater; the new one uses the themed context.
            if (this.shouldUseNewStyle()) {
                inflater = LayoutInflater.from(this.createThemedContext(this.context, true));
                layoutRes = R.layout.torviria_dialog_a_privacycompliance_rom14;
            } else {
                inflater = this.getLayoutInflater();
                layoutRes = R.layout.torviria_dialog_a_privacycompliance_rom13;
            }

            contentView = inflater.inflate(layoutRes, (ViewGroup)null);
            this.stateText2 = (TextView)contentView.findViewById(R.id.privacyState);
            this.stateContent = (LinearLayout)contentView.findViewById(R.id.privacyStateContent);
            this.checkboxArea = (LinearLayout)contentView.findViewById(R.id.checkboxArea);
            this.scrollerContent = (ScrollView)contentView.findViewById(R.id.scrollerContent);
            // In the old style the icon goes into the content's ImageView. An Integer is treated
            // as a drawable resource id, a Drawable is set directly, and any other type leaves the
            // view empty. The new style hands the icon to the builder further down instead.
            if (!this.shouldUseNewStyle()) {
                this.appIconView = (ImageView)contentView.findViewById(R.id.appIcon);
                if (this.icon != null && this.icon instanceof Integer) {
                    this.appIconView.setImageResource((Integer)this.icon);
                } else if (this.icon != null && this.icon instanceof Drawable) {
                    this.appIconView.setImageDrawable((Drawable)this.icon);
                }
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(this.createThemedContext(this.context, true));
            int layoutRes = R.layout.torviria_dialog_b_privacycompliance_rom14;
            VLogUtils.d("vprivacycompliance_6.0.2.4", "initDialog mOperationArea");
            contentView = inflater.inflate(layoutRes, (ViewGroup)null);
            this.stateText2 = (TextView)contentView.findViewById(R.id.privacyState);
            this.stateContent = (LinearLayout)contentView.findViewById(R.id.privacyStateContent);
            this.operationArea = (LinearLayout)contentView.findViewById(R.id.operationArea);
            this.checkboxArea = (LinearLayout)contentView.findViewById(R.id.checkboxArea);
            // A View can have only one parent, so the operation view is detached from any current
            // ViewGroup first; addView would throw otherwise.
            if (this.operationView != null) {
                this.operationArea.setVisibility(View.VISIBLE);
                ViewParent parent = this.operationView.getParent();
                if (parent instanceof ViewGroup) {
                    reMearsure = (ViewGroup)parent;
                    VLogUtils.d("vprivacycompliance_6.0.2.4", "initDialog mOperationArea has parent: " + reMearsure.toString());
                    ((ViewGroup)reMearsure).removeView(this.operationView);
                }

                this.operationArea.addView(this.operationView);
            }

            this.scrollerContent = (ScrollView)contentView.findViewById(R.id.scrollerContent);
        }

        VReflectionUtils.setNightMode(this.stateText2, 0);
        // Null or empty state text leaves the view's visibility as the layout defines it.
        if (!TextUtils.isEmpty(this.stateText)) {
            this.stateText2.setText(this.stateText);
            this.updateStateTextColor();
            this.stateText2.setVisibility(View.VISIBLE);
        }

        // Lets links inside spanned state text respond to taps.
        this.stateText2.setMovementMethod(LinkMovementMethod.getInstance());
        // Checkboxes are built before the inner dialog exists, so their views travel inside
        // contentView.
        this.addCheckBoxes(this.checkedIndex);
        // Overseas text uses weight 400 plus 0.5dp of extra line spacing and keeps the existing
        // multiplier.
        if (!VReflectionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeight60(this.stateText2);
        } else {
            VTextWeightUtils.setTextWeightCustom(this.stateText2, 400);
            this.stateText2.setLineSpacing((float) VPixelUtils.dp2Px(this.context, 0.5F), this.stateText2.getLineSpacingMultiplier());

        }

        NestedScrollHelper.setupNestedScroll(this.context, this.scrollerContent, true);
        this.scrollerContent.setOverScrollMode(1);
        VDialogBuilder builder = new VDialogBuilder(this.context, this.themeResId);
        // The button handlers read the listener field at click time, so setListener after
        // construction still takes effect. Each calls the before hook, then the click hook, and
        // does nothing when the listener is null.
        builder.setPositiveButton(this.positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PrivacyComplianceDialog.this.listener != null) {
                    PrivacyComplianceDialog.this.listener.beforePositiveClick();
                    PrivacyComplianceDialog.this.listener.onPositiveClick(dialog, which);
                }

            }
        }).setNegativeButton(this.negativeText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PrivacyComplianceDialog.this.listener != null) {
                    PrivacyComplianceDialog.this.listener.beforeNegativeClick();
                    PrivacyComplianceDialog.this.listener.onNegativeClick(dialog, which);
                }

            }
        }).setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (PrivacyComplianceDialog.this.listener != null) {
                    PrivacyComplianceDialog.this.listener.onShow();
                }

            }
        });
        // Only the new style passes the icon to the builder; the old style already placed it in
        // the content.
        if (this.shouldUseNewStyle()) {
            if (this.icon != null && this.icon instanceof Integer) {
                builder.setIconResource((Integer)this.icon);
            } else if (this.icon != null && this.icon instanceof Drawable) {
                builder.setIconDrawable((Drawable)this.icon);
            }
        }

        // Null or empty messageText gives no title.
        if (!TextUtils.isEmpty(this.messageText)) {
            builder.setTitle(this.messageText);
        }

        this.dialog = builder.create();
        // Touches outside do not cancel the dialog; the back key can still cancel it unless
        // onDialogKey consumes the key.
        this.dialog.setCanceledOnTouchOutside(false);
        // The content carries its own ScrollView, so VDialog's outer scrolling is turned off;
        // other dialog types only receive the view.
        if (this.dialog instanceof VDialog) {
            ((VDialog)this.dialog).setView(contentView);
            ((VDialog)this.dialog).setContentScrollable(false);
        } else if (this.dialog instanceof AlertDialog) {
            ((AlertDialog)this.dialog).setView(contentView);
        }

        // Returning the listener's result lets it consume a key; with no listener, or the default
        // false, the dialog handles the key normally.
        this.dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return PrivacyComplianceDialog.this.listener != null ? PrivacyComplianceDialog.this.listener.onDialogKey(dialog, keyCode, event) : false;
            }
        });
        this.dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PrivacyComplianceDialog.this.listener != null) {
                    PrivacyComplianceDialog.this.listener.onDismiss();
                }

            }
        });
        this.dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (PrivacyComplianceDialog.this.listener != null) {
                    PrivacyComplianceDialog.this.listener.onCancel(dialog);
                }

            }
        });
        // In the old style with an operation view, getIconView returns null, so night mode is
        // skipped.
        if (this.getIconView() != null) {
            VReflectionUtils.setNightMode(this.getIconView(), 0);
        }

    }

    /**
     * Does nothing before the state view exists. It uses the global theme's dialog text color when
     * a global theme is applied, else the library's own state color.
     */
    public void updateStateTextColor() {
        if (this.stateText2 != null) {
            if (VGlobalThemeUtils.isApplyGlobalTheme(this.context)) {
                this.stateText2.setTextColor(this.context.getResources().getColor(this.getDialogTextColor(this.context)));
            } else {
                this.stateText2.setTextColor(this.context.getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            }
        }

    }

    public void setListener(PrivacyComplianceListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one checkbox row per option, in order; null or empty options leave the area
     * untouched. The checkbox text color depends on isGreaterThanVos6_0.
     */
    protected void addCheckBoxes(int checkedIndex) {
        if (this.options != null && this.options.size() > 0) {
            this.checkboxArea.setVisibility(View.VISIBLE);
            this.checkBoxes.clear();
            boolean appUsesCustomSettings = VRomVersionUtils.isGreaterThanVos6_0(this.context);

            for(int i = 0; i < this.options.size(); ++i) {
                String option = (String)this.options.get(i);
                LinearLayout optionLayout = new LinearLayout(this.context);
                // Each row wraps its content. Rows after the first get an 8dp top margin, so three
                // options give margins of 0, 8 and 8dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.gravity = 8388611;
                if (i != 0) {
                    params.topMargin = VPixelUtils.dp2Px(8.0F);
                }

                CheckBox checkBox = (CheckBox)CheckBoxFactory.getInstance(this.context).createCheckBox();
                // Overseas checkboxes get weight 400 and 7dp start padding; domestic ones get a
                // preset weight and 6dp.
                if (VReflectionUtils.isOverSeas()) {
                    VTextWeightUtils.setTextWeightCustom(checkBox, 400);
                    checkBox.setPaddingRelative(VPixelUtils.dp2Px(7.0F), 0, 0, 0);
                } else {
                    VTextWeightUtils.setTextWeight60(checkBox);
                    checkBox.setPaddingRelative(VPixelUtils.dp2Px(6.0F), 0, 0, 0);
                }

                checkBox.setTextAppearance(this.context, R.style.VCheckBoxTextAppearance);
                // The color resource is applied after setTextAppearance, which can set a text
                // color of its own, and only on the custom checkbox type.
                if (checkBox instanceof VDialogCustomCheckBox) {
                    ((VDialogCustomCheckBox)checkBox).setTextColorResId(appUsesCustomSettings ? R.color.origin_privacy_view_checkbox_hint_color_accessibilityhightext_vos_7_0 : R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
                }

                checkBox.setText(option);
                optionLayout.addView(checkBox);
                // Tapping the row outside the box flips the box by hand and reports the new state.
                optionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                        if (PrivacyComplianceDialog.this.listener != null) {
                            PrivacyComplianceDialog.this.listener.onOptionChecked(option, checkBox.isChecked());
                        }

                    }
                });
                // When the box itself is tapped, CompoundButton has already toggled it before this
                // listener runs, so isChecked is the new state. Both tap paths report through
                // onOptionChecked.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PrivacyComplianceDialog.this.listener != null) {
                            PrivacyComplianceDialog.this.listener.onOptionChecked(option, checkBox.isChecked());
                        }

                    }
                });
                // Only an exact index match checks a box. This setChecked does not reach
                // onOptionChecked, because the listeners fire only on clicks.
                if (checkedIndex == i) {
                    checkBox.setChecked(true);
                }

                this.checkBoxes.add(checkBox);
                this.checkboxArea.addView(optionLayout, params);
            }
        }

    }

    /**
     * Replaces the option list in place, allocating it if null, and rebuilds the checkboxes with
     * the given index; setOptions(1, "A", "B") checks B.
     */
    public void setOptions(int checkedIndex, String... options) {
        if (this.options == null) {
            this.options = new ArrayList<>();
        } else {
            this.options.clear();
        }

        this.options.addAll(Arrays.asList(options));
        this.addCheckBoxes(checkedIndex);
    }

    /**
     * Reuses the constructor's checkedIndex, since setOptions does not store the index it
     * receives.
     */
    public void setOptionsKeepChecked(String... options) {
        this.setOptions(this.checkedIndex, options);
    }

    /**
     * Skipped only when alwaysApplyColor is false and color equals defaultColor, so in that case
     * show()'s own call does nothing. A domestic VDialog colors the -1 button's stroke; every
     * other case colors its text.
     */
    public void applyButtonColor(int color) {
        if (this.alwaysApplyColor || color != this.defaultColor) {
            if (this.dialog != null) {
                if (this.dialog instanceof VDialog) {
                    if (this.domesticStyle) {
                        ((VDialog)this.dialog).getButton(-1).setStrokeColor(color);
                    } else {
                        ((VDialog)this.dialog).getButton(-1).setTextColor(color);
                    }
                } else if (this.dialog instanceof AlertDialog) {
                    ((AlertDialog)this.dialog).getButton(-1).setTextColor(color);
                }
            }

        }
    }

    @Override
    public void show() {
        if (this.dialog != null) {
            this.dialog.show();

            // Sets the window title from a platform string found by name. Any failure, such as a
            // missing resource, is ignored and the dialog stays shown.
            try {
                this.dialog.getWindow().setTitle(this.context.getString(this.context.getResources().getIdentifier("popup_window_default_title", "string", "android")));
            } catch (Exception e) {
            }

            this.applyButtonColor(this.defaultColor);
            this.applyButtonTextWeights();
        }

    }

    /**
     * build() passes title as messageText and message as stateText, so setMessage fills the body's
     * state text, not the inner dialog's title.
     */
    public static class Builder extends VDialogBuilder {
        private Object icon;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence message;
        private CharSequence title;
        private CharSequence extraText;
        private View customView;
        private ArrayList<String> items;
        private PrivacyComplianceListener listener;
        private int checkedIndex = -1;
        private int color;
        private Context context;
        private int themeResId;
        private boolean forceNewLayout = false;
        private boolean alwaysApplyColor = true;

        public Builder(Context context) {
            this(context, getDefaultThemeResId(context));
        }

        /**
         * The default theme id depends on domestic style; the -2 and -1 values are handed to
         * VDialogBuilder unchanged.
         */
        private static int getDefaultThemeResId(Context context) {
            return VRomVersionUtils.isDomesticStyle(context) ? -2 : -1;
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            this.themeResId = themeResId;
            // Overseas, the button color is the dynamic primary color when that is enabled, else
            // the theme main color. Domestic, it is the named theme color, falling back to the
            // theme main color. build() passes this value as defaultColor.
            if (VReflectionUtils.isOverSeas()) {
                if (VThemeIconUtils.isMyDynamicColorEnable(this.context)) {
                    this.color = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                } else {
                    this.color = VThemeIconUtils.getThemeMainColor(this.context);
                }
            } else {
                this.color = VThemeIconUtils.getThemeColor(this.context, "torviria.button.text_color", VThemeIconUtils.getThemeMainColor(this.context));
            }

        }

        /**
         * Each call returns a new dialog whose constructor builds its inner dialog at once.
         */
        @Override
        public PrivacyComplianceDialogImpl build() {
            return new PrivacyComplianceDialogImpl(this.context, this.themeResId, this.icon, this.title, this.message, this.extraText, this.customView, this.items, this.positiveText, this.negativeText, this.color, this.listener, this.checkedIndex, this.forceNewLayout, this.alwaysApplyColor);
        }

        /**
         * Stored as an Integer resource id, which initDialog applies through setImageResource or
         * setIconResource.
         */
        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * With false, show() leaves the button at its themed color unless applyButtonColor is
         * later called with a different value.
         */
        public Builder setAlwaysApplyColor(boolean alwaysApplyColor) {
            this.alwaysApplyColor = alwaysApplyColor;
            return this;
        }
    }
}
