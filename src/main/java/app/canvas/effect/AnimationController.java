/*
 * Connects a CanvasRender to a lighteffect animation sequencer so that an effect attached to a
 * view can be both drawn and animated. Every play, stop and registration call goes to one private
 * sequencer; the play and stop calls first log the effect's name. EffectBinder sets the drawing
 * slot and hooks up redraws, and EffectDrawable checks requiresHardware before it draws.
 * Subclasses override startAnimation, onStateChanged and setEffectEnv.
 */
package app.canvas.effect;

import android.content.Context;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import lighteffect.animation.AnimationDispatcher;
import lighteffect.animation.AnimationItem;

import util.Logger;

public class AnimationController extends CanvasRender {

    private int groupId;//绑定位置：0 背景 1 后背景 2 前景 3 后前景
    protected boolean playing = false;//是否在播放
    protected int priority = -1;//优先级

    /**
     * Holds all animation state; the methods below differ only in which sequencer call they make.
     */
    private final lighteffect.animation.AnimationController sequencer = new lighteffect.animation.AnimationController();

    public AnimationController(Context context) {
        super(context);
    }

    public int getPriority() {
        return priority;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * True means EffectDrawable skips drawing on any canvas that is not hardware accelerated; an
     * effect that can draw in software overrides this to return false.
     */
    public boolean requiresHardware() {
        return true;
    }

    public void play() {
        Logger.log("BaseCanvasEffect", "play id:" + getName());
        sequencer.start();
    }

    /**
     * The groupId parameter names a sequencer group and is unrelated to the groupId field that
     * setGroupId sets.
     */
    public void playInGroup(int groupId) {
        Logger.log("BaseCanvasEffect", "play groupId:" + groupId + " id:" + getName());
        sequencer.restartGroup(groupId);
    }

    /**
     * The entry the light effects override to decide what an animation id does; by default it
     * plays that group alone, as playInGroup does.
     */
    public void startAnimation(int groupId) {
        playInGroup(groupId);
    }

    public void playTogether(int groupId) {
        Logger.log("BaseCanvasEffect", "playTogether groupId:" + groupId + " id:" + getName());
        sequencer.resumeGroup(groupId);
    }

    public void addGroupCallback(int groupId, AnimationItem animation) {
        sequencer.addAnimation(groupId, animation);
    }

    public void addCallback(AnimationItem animation) {
        sequencer.addAnimationDefault(animation);
    }

    public void addEffectChain(AnimationDispatcher dispatcher) {
        sequencer.setDispatcher(dispatcher);
    }

    public void onStateChanged(final boolean viewIsHidden, final boolean playWhenReady, final int playState) {
        //子类覆写
    }

    /**
     * This does nothing in the base class. Effects that follow night mode, HDR or the requesting
     * scene override it.
     */
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        //子类覆写
    }

    /**
     * Records which view slot the drawable sits in; EffectBinder sets it while binding, and the
     * sequencer never reads it.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Nothing else writes playing or priority, and play and stop leave them unchanged, so
     * isPlaying reports what a caller last passed here, not what the sequencer is doing.
     */
    public void setPlayState(boolean play, int priority) {
        this.playing = play;
        this.priority = priority;
    }

    public void stop() {
        Logger.log("BaseCanvasEffect", "stop id:" + getName());
        sequencer.cancel();
    }

    public void stopInGroup(int groupId) {
        Logger.log("BaseCanvasEffect", "stop groupId:" + groupId + " id:" + getName());
        sequencer.stopGroup(groupId);
    }

    /**
     * Does the same as addGroupCallback but returns the item, so a caller can create and keep it
     * in one expression.
     */
    public AnimationItem registerGroupCallback(int groupId, AnimationItem animation) {
        sequencer.addAnimation(groupId, animation);
        return animation;
    }

    public AnimationItem registerCallback(AnimationItem animation) {
        sequencer.addAnimationDefault(animation);
        return animation;
    }

    /**
     * EffectBinder.bindEffect already passes a listener through here that invalidates the bound
     * view on each frame, and any later call goes to the same sequencer setter.
     */
    public void addFinishListener(lighteffect.animation.AnimationController.FrameListener frameListener) {
        sequencer.setFrameListener(frameListener);
    }

    public AnimationDispatcher getEffectChain() {
        return sequencer.getDispatcher();
    }
}
