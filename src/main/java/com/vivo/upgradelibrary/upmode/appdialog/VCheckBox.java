/*
 * A CheckBox whose button is built from recoloured vector drawables when the device supports the
 * styled look, and a plain CheckBox otherwise. The constructor fixes three base colours from XML
 * attributes or theme mapping, copies them into the current colours and paints. setSystemColorOS4
 * then picks a palette from theme mapping, night mode and the system colour wheel. Each colour
 * setter calls refreshColors only when a colour differs, and that call recolours the cached
 * drawables and rebuilds the animated state list used as the button.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.CheckBox;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.upgradelibrary.vivostyledialog.util2.SvgColorUtil;
import com.vivo.upgradelibrary.vivostyledialog.util2.ThemeIconUtils;

import java.util.HashMap;

@SuppressLint("AppCompatCustomView")
public class VCheckBox extends CheckBox {

	/**
	 * Keys that ThemeIconUtils.getMappedColor looks up for a colour when the XML attributes give
	 * none.
	 */
	public static final String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";
	public static final String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";
	public static final String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";
	private Context context;
	/**
	 * Base colours are set only in the constructor, and setViewDefaultColor copies them back into
	 * the current colours.
	 */
	private int frameColor;
	private int backgroundColor;
	private int tickColor;
	/**
	 * Each drawable is loaded only while its field is null, and later refreshes recolour the same
	 * instance.
	 */
	Drawable checkedDrawable = null;
	Drawable uncheckedDrawable = null;
	Drawable checkAnimDrawable = null;
	Drawable uncheckAnimDrawable = null;
	/**
	 * The drawables are painted with these colours, and the palette setters change only these, not
	 * the base ones.
	 */
	private int currentFrameColor;
	private int currentBackgroundColor;
	private int currentTickColor;
	private int themeResId;

	public VCheckBox(Context context) {
		this(context, null);
	}

	public VCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, R.style.vivo_upgrade_VCheckBox_Default);
	}

	public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		// On unsupported devices the constructor stops here, so the colours stay zero and no
		// drawable is built. A later setSystemColorOS4 then reaches setViewDefaultColor, finds
		// nothing differs and does nothing.
		if (!DeviceUtils.isVivoStyleSupported()) {
			return;
		}

		context.setTheme(R.style.vivo_upgrade_VCheckBox_Default);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.vivo_upgrade_VCheckBox);
		this.context = context;
		this.themeResId = defStyleRes;

		Logger.debug("VCheckBox", "show VCheckBox");

		// For each colour an XML attribute wins. Otherwise the mapped theme colour is used,
		// falling back to the theme colour for the background and to resource colours for the
		// frame and tick.
		if (ta.hasValue(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Background)) {
			backgroundColor = ta.getColor(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Background,
					backgroundColor);
		} else {
			backgroundColor = ThemeIconUtils.getMappedColor(this.context, TORVIRIA_CHECKBOX_BACKGROUND_COLOR,
					ThemeIconUtils.getThemeColor(this.context));
		}
		currentBackgroundColor = backgroundColor;

		if (ta.hasValue(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Frame)) {
			frameColor = ta.getColor(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Frame,
					getResources().getColor(R.color.vivo_upgrade_os20_checkbox_unselect_color_day_night));
		} else {
			frameColor = ThemeIconUtils.getMappedColor(this.context, TORVIRIA_CHECKBOX_FRAME_COLOR,
					getResources().getColor(R.color.vivo_upgrade_os20_checkbox_unselect_color_day_night));
		}
		currentFrameColor = frameColor;

		if (ta.hasValue(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Tick)) {
			tickColor = ta.getColor(R.styleable.vivo_upgrade_VCheckBox_vivo_upgrade_VCheckBox_Tick,
					getResources().getColor(R.color.vivo_upgrade_white));
		} else {
			tickColor = ThemeIconUtils.getMappedColor(this.context, TORVIRIA_CHECKBOX_TICK_COLOR,
					getResources().getColor(R.color.vivo_upgrade_white));
		}
		currentTickColor = tickColor;

		ta.recycle();

		// The first refresh paints the base colours, and setSystemColorOS4 may then switch
		// palette, refreshing again only if a colour changes.
		refreshColors();
		setSystemColorOS4(this.context);
	}

	private void refreshColors() {
		createDrawables();
		applyButtonDrawable();
	}

	private void applyButtonDrawable() {
		setButtonDrawable(createStateDrawable());
		// Clearing the tint keeps the button from recolouring the painted drawables, and the view
		// background is removed.
		setButtonTintList(null);
		setBackground(null);
	}

	/**
	 * SVG paths are addressed by key: checked gets background and tick, unchecked gets frame, and
	 * the check animation gets tick and frame plus colour animators. The uncheck animation gets
	 * tick plus a background animator. colorMap is reused, so it is cleared before each drawable
	 * to keep keys from leaking into the next.
	 */
	private void createDrawables() {
		int buttonDrawableResId = themeResId;
		HashMap<String, Integer> colorMap = new HashMap<>();

		colorMap.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
		colorMap.put("CHECK_BOX_TICK", currentTickColor);
		if (checkedDrawable == null) {
			checkedDrawable = SvgColorUtil.loadVectorDrawable(context, buttonDrawableResId, R.drawable.vivo_upgrade_vcheckbox_all_none_on_normal_light_rom13_5);
		}
		checkedDrawable = SvgColorUtil.fillVectorColors(checkedDrawable, colorMap);

		colorMap.clear();
		colorMap.put("CHECK_BOX_FRAME", currentFrameColor);
		if (uncheckedDrawable == null) {
			uncheckedDrawable = SvgColorUtil.loadVectorDrawable(context, buttonDrawableResId, R.drawable.vivo_upgrade_vcheckbox_all_none_off_normal_light_rom13_5);
		}
		uncheckedDrawable = SvgColorUtil.fillVectorColors(uncheckedDrawable, colorMap);

		if (checkAnimDrawable == null) {
			checkAnimDrawable = SvgColorUtil.loadAnimatedVectorDrawable(context, themeResId, R.drawable.vivo_upgrade_vcheckbox_all_none_anim_on_light_rom13_5);
		}

		colorMap.clear();
		colorMap.put("CHECK_BOX_TICK", currentTickColor);
		colorMap.put("CHECK_BOX_FRAME", currentFrameColor);
		checkAnimDrawable = SvgColorUtil.fillAnimatedVectorColors(checkAnimDrawable, colorMap);

		HashMap<String, Pair<Integer, Integer>> pairColors = new HashMap<>();
		// Each key gets a pair of colours for its animator: frame pairs frame with background, and
		// tick repeats one colour.
		pairColors.put("CHECK_BOX_FRAME", new Pair<>(currentFrameColor, currentBackgroundColor));
		pairColors.put("CHECK_BOX_TICK", new Pair<>(currentTickColor, currentTickColor));
		checkAnimDrawable = SvgColorUtil.applyAnimatedColorAnimators(checkAnimDrawable, pairColors);

		if (uncheckAnimDrawable == null) {
			uncheckAnimDrawable = SvgColorUtil.loadAnimatedVectorDrawable(context, themeResId, R.drawable.vivo_upgrade_vcheckbox_all_none_anim_off_light_rom13_5);
		}

		colorMap.clear();
		colorMap.put("CHECK_BOX_TICK", currentTickColor);
		uncheckAnimDrawable = SvgColorUtil.fillAnimatedVectorColors(uncheckAnimDrawable, colorMap);

		pairColors = new HashMap<>();
		// The uncheck animation pairs background with frame, the reverse order of the frame pair
		// in the check animation.
		pairColors.put("CHECK_BOX_BACKGROUND", new Pair<>(currentBackgroundColor, currentFrameColor));
		uncheckAnimDrawable = SvgColorUtil.applyAnimatedColorAnimators(uncheckAnimDrawable, pairColors);

		colorMap.clear();
	}

	@SuppressLint("RestrictedApi")
	private AnimatedStateListDrawable createStateDrawable() {
		AnimatedStateListDrawable stateListDrawable = new AnimatedStateListDrawable();
		// State ids: 1 = checked, 2 = unchecked; the transitions below refer to them
		if (checkedDrawable != null && uncheckedDrawable != null) {
			stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, checkedDrawable, 1);
			stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, uncheckedDrawable, 2);
		}

		// Going from checked (1) to unchecked (2) plays the uncheck animation, and the opposite
		// change plays the check one. With false, neither animation is run backwards for the
		// opposite change.
		if (checkAnimDrawable != null && uncheckAnimDrawable != null) {
			stateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) uncheckAnimDrawable, false);
			stateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) checkAnimDrawable, false);
		}
		return stateListDrawable;
	}

	/**
	 * Day palette: background comes from wheel entry 2, frame from entry 11, and tick is white.
	 * currentTickColor is set before the test, so it changes even when no refresh follows, and the
	 * third test compares white with the base tickColor, not the current one.
	 */
	public void setSystemColorByDayModeRom14(int[] systemColorList) {
		int newBackgroundColor = systemColorList[2];
		int newTikeColor = systemColorList[11];
		int newFrameColor = getResources().getColor(R.color.vivo_upgrade_white);
		currentTickColor = newFrameColor;
		if ((currentBackgroundColor != newBackgroundColor) || (currentFrameColor != newTikeColor) || (newFrameColor != tickColor)) {
			currentBackgroundColor = newBackgroundColor;
			currentFrameColor = newTikeColor;
			refreshColors();
		}
	}

	/**
	 * Night palette: background comes from entry 1 and frame from entry 7. Tick is black on the
	 * default colour wheel and white otherwise, with the same test and early tick assignment as
	 * the day palette.
	 */
	public void setSystemColorNightModeRom14(int[] systemColorList) {
		int newBackgroundColor = systemColorList[1];
		int newTikeColor = systemColorList[7];
		int newFrameColor;
		if (ThemeIconUtils.isDefaultColorWheel(systemColorList)) {
			newFrameColor = getResources().getColor(R.color.vivo_upgrade_black);
		} else {
			newFrameColor = getResources().getColor(R.color.vivo_upgrade_white);
		}
		currentTickColor = newFrameColor;
		if ((currentBackgroundColor != newBackgroundColor) || (currentFrameColor != newTikeColor) || (newFrameColor != tickColor)) {
			currentBackgroundColor = newBackgroundColor;
			currentFrameColor = newTikeColor;
			refreshColors();
		}
	}

	/**
	 * Checks run in order: a null context, an unsupported device, theme mapping or ThemeIconUtils
	 * reporting day each give the base colours. An invalid colour wheel falls to the older
	 * palette, and otherwise the builder's night mode picks the palette.
	 */
	public void setSystemColorOS4(Context context) {
		if (context != null && DeviceUtils.isVivoStyleSupported()) {
			if (UpgradeModleBuilder.isUseThemeMapping()) {
				setViewDefaultColor();
				return;
			}

			if (!ThemeIconUtils.isNightMode()) {
				setViewDefaultColor();
				return;
			}

			int[] systemColorList = ThemeIconUtils.getColorWheel();
			if (!ThemeIconUtils.isValidColorWheel(systemColorList)) {
				setSystemColorRom13AndLess();
				return;
			}

			switch (UpgradeModleBuilder.getNightMode()) {
				case NIGHT_MODE:
					setSystemColorNightModeRom14(systemColorList);
					break;
				// For these two modes the context's own night flag decides between the day and the
				// night palette.
				case CUSTOM_NIGHT_MODE:
				case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
					if (!GlobalUtils.isNightMode(context)) {
						setSystemColorByDayModeRom14(systemColorList);
					} else {
						setSystemColorNightModeRom14(systemColorList);
					}
					break;
				case NOT_SUPPORT_NIGHT_MODE:
				case DAY_MODE:
					setSystemColorByDayModeRom14(systemColorList);
					break;
			}
		} else {
			setViewDefaultColor();
		}
	}

	/**
	 * Older palette: background comes from the primary colour, frame from the base frameColor, and
	 * tick is white, with the same change test as the wheel palettes.
	 */
	public void setSystemColorRom13AndLess() {
		int newBackgroundColor = ThemeIconUtils.getPrimaryColor();
		int newTikeColor = frameColor;
		int newFrameColor = getResources().getColor(R.color.vivo_upgrade_white);
		currentTickColor = newFrameColor;
		if ((currentBackgroundColor != newBackgroundColor) || (currentFrameColor != newTikeColor) || (newFrameColor != tickColor)) {
			currentBackgroundColor = newBackgroundColor;
			currentFrameColor = newTikeColor;
			refreshColors();
		}
	}

	public void setViewDefaultColor() {
		// Refreshes only when at least one current colour differs from its base, so a second call
		// in a row does nothing.
		if ((currentBackgroundColor != backgroundColor) || (currentFrameColor != frameColor || currentTickColor != tickColor)) {
			currentBackgroundColor = backgroundColor;
			currentFrameColor = frameColor;
			currentTickColor = tickColor;
			refreshColors();
		}
	}

}
