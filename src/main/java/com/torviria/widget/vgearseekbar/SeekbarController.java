/*
 * Declares the package-private set of seekbar operations: tick levels, progress setting, animation
 * switches, toast listeners, talkback callbacks and colors. Each is a default method that does
 * nothing or returns a fixed value (0, false or true), so an implementer overrides only what it
 * supports and calls to the rest silently have no effect.
 */
package com.torviria.widget.vgearseekbar;

import androidx.annotation.ColorInt;

import java.util.List;

interface SeekbarController {
    /**
     * The one-argument overload does not forward to the two-argument form, so an implementer
     * overriding only one of them leaves the other a no-op.
     */
    default void setCurrentTickLevel(int level) {}

    default void setCurrentTickLevel(int level, boolean animate) {}

    /**
     * Returns 0 even after setCurrentTickLevel, since the default setters store nothing.
     */
    default int getCurrentTickLevel() {
        return 0;
    }

    default void setOnSeekBarChangeListener(BaseSeekbarChangeListener listener){}
    /**
     * Reports true without applying anything, so a caller checking the result cannot tell that
     * progress was ignored; the overload below behaves the same and neither calls the other.
     */
    default boolean setProgressInternal(int progress, boolean fromUser, boolean animate) {
        return true;
    }

    default boolean setProgressInternal(int progress, boolean fromUser, boolean animate, boolean callbackToClient) {
        return true;
    }

    default void setProgressChangeImmediately(boolean progressChangeImmediately) {
    }
    default void changeTickMarkColor(int coverIndex, int coverColor) {

    }

    /**
     * Default also returns true and ignores originNewProgress.
     */
    default boolean setProgressInternalThroughMode(int originNewProgress, boolean fromUser, boolean animate, boolean callbackToClient) {
        return true;
    }

    default void enableStick(boolean enableStick) {
    }

    default void setUseAllCallbackForAccessibility(boolean enableAccessibilityAllCallback){

    }

    default void setEnableStick(boolean enabled) {

    }

    default void enableTrackAndThumbAnim(boolean enableAnim){

    }
    default void enableClickAnim(boolean enableClickAnim){

    }


    default void setKeyProgressIncrement(int increment){

    }


    default void setTickCount(int count){

    }

    /**
     * Stays 0 after setTickCount, whose default discards its argument.
     */
    default int getTickCount() {
        return 0;
    }

    default boolean isContinuous() {
        return false;
    }

    default void setShowTickMark(boolean showTickMark) {
    }

    default void setCalculateMode(int mode){

    }

    default void setMinSlidingValue(int miniSlidingDist){

    }

    default void setNeedMinSlidingValue(boolean needMinSlidingValue){

    }


    default void setNeedRadius(boolean enable){

    }

    default void restoreOriginThumb(){

    }

    default void restoreOriginProgressDrawable(){

    }

    /**
     * Default 0 is returned whatever setKeyProgressIncrement was given.
     */
    default int getKeyProgressIncrement() {
        return 0;
    }

    default void setAnimDistance(int animDistance) {
    }

    default void setToastTextColor(@ColorInt int textColor) {
    }
    default void refreshTrackAndThumb(){

    }

    default void setEnableHighlightProgress(boolean enableHighlightProgress) {
    }

    default void enableStrengthRound(boolean enableStrengthRound) {
    }

    /**
     * Three overloads that differ only by listener type; each default ignores its listener.
     */
    default void setToastListener(SeekbarMarkerK listener) {
    }

    default void setToastListener(final SeekbarMarkerL listener) {
    }

    default void setToastListener(SeekbarMarker listener) {
    }

    default void dismissToast() {
    }

    default void setToastColor(@ColorInt int toastColor) {

    }

    default void enableToast(boolean enableToast){

    }

    /**
     * Takes the same callback type as setTalkbackCallback below; both defaults ignore it.
     */
    default void setSeekBarTalkCallback(SeekbarMarkerI callback) {
    }

    default void setTalkbackCallback(SeekbarMarkerI callback) {
    }

    default void setupVigourTheme(){

    }

    default void setTickContentDes(List<String> list) {
    }

    default void setFollowSystemTalkback(boolean follow){

    }

    default void setAllowRefreshColorWhenAttach(boolean allow){

    }

    default void setTickProgress(int[] progress) {
    }

    /**
     * Takes separate colors for the normal, pressed and selected thumb states; the default ignores
     * all three.
     */
    default void setThumbColor(@ColorInt int normalColor,@ColorInt int pressColor, @ColorInt int selectedColor){}
}
