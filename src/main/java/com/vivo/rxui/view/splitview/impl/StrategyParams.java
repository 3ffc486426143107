/*
 * Holds split-screen settings through chained setters and turns them into a ScaleAdapter. build
 * loads the class named by strategyClassName through reflection and hands these params to its
 * createSubView. An empty name, a load failure, or a class that is not a ScaleAdapter falls back
 * to a new SplitStrategy given the same params.
 */
package com.vivo.rxui.view.splitview.impl;

import android.text.TextUtils;
import app.util2.VLogUtils2;
import ui.ScaleAdapter;

public class StrategyParams {

    private final String logTag = "StrategyParams";

    /**
     * 是否启用分屏
     */
    private boolean enabled = false;
    /**
     * 是否可调整窗口大小
     */
    private boolean resizable = false;
    /**
     * 分屏窗口策略类型
     */
    private String strategyClassName="";
    private float splitRatio=1f;
    /**
     * 分屏可调节窗口最小宽度
     */
    private float minWidth=1f;
    /**
     * 分屏窗口调换位置
     */
    private boolean reversed =false;
    /**
     * 分屏窗口偏移量
     */
    private float offset=0;

    public StrategyParams() {

    }

    public ScaleAdapter build(){
        ScaleAdapter strategy = null;
        if(!TextUtils.isEmpty(this.strategyClassName)){
            try {
                // This needs an accessible no-argument constructor; a missing class or a failed
                // construction is caught below as a Throwable.
                Object instance = Class.forName(this.strategyClassName).newInstance();
                VLogUtils2.debug(logTag, "build ISplitStrategy :" + instance);
                if(instance instanceof ScaleAdapter){
                    strategy = (ScaleAdapter) instance;
                    // If createSubView throws here, strategy is already set, so the finally block
                    // keeps this instance rather than falling back.
                    strategy.createSubView(this);
                }
            }catch (Throwable t){
                VLogUtils2.error(logTag,"build t : " + t);
            }finally {
                // 未能创建指定策略时使用默认策略
                if(strategy == null){
                    // The finally block also runs after the catch, so every failure path ends with
                    // the default strategy, and the value returned by its createSubView is what
                    // build returns.
                    strategy = new SplitStrategy().createSubView(this);
                }
            }
        }else{
            strategy = new SplitStrategy().createSubView(this);
        }
        return strategy;
    }

    public float getOffset() {
        return offset;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public float getSplitRatio() {
        return splitRatio;
    }

    public boolean isResizable() {
        return resizable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public StrategyParams setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    public StrategyParams setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    public StrategyParams setResizable(boolean resizable) {
        this.resizable = resizable;
        return this;
    }

    public StrategyParams setMinWidth(float minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public StrategyParams setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public StrategyParams setSplitRatio(float splitRatio) {
        this.splitRatio = splitRatio;
        return this;
    }

    public StrategyParams setStrategyClassName(String strategyClassName) {
        this.strategyClassName = strategyClassName;
        return this;
    }
}
