/*
 * Summary panel contents split into three button lists, each typed by a nested SummaryBean
 * subclass that fixes its ConfigBtnType as CMD, STATE_BTN or NORMAL. Each getter sorts its list in
 * place by ascending sort value and never returns null, handing back a fresh empty list when the
 * field is null or empty. A fourth nested type wraps a forward recommendation as a PRE_RECOMMEND
 * button named after its content.
 */
package com.vivo.draritia.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 单个app或者输入框的总结面板内容
 */
public class SummaryPanelBean {
    private List<SummaryCmdBean> cmd;
    private List<StateFunctionBean> stateFunction;
    private List<SecondaryFunction> secondaryFunction;

    @NonNull
    public List<SummaryCmdBean> getCmd() {
        if (cmd != null && !cmd.isEmpty()) {
            // 优先级排序
            cmd.sort(Comparator.comparing(SummaryCmdBean::getSort));
            return cmd;
        }
        // A new empty list on each call, so adding to it does not change this panel; the non-empty
        // case returns the stored list itself.
        return new ArrayList<>();
    }

    @NonNull
    public List<SecondaryFunction> getSecondaryFunction() {
        if (secondaryFunction != null && !secondaryFunction.isEmpty()) {
            // 优先级排序
            secondaryFunction.sort(Comparator.comparing(SecondaryFunction::getSort));
            return secondaryFunction;
        }
        return new ArrayList<>();
    }

    @NonNull
    public List<StateFunctionBean> getStateFunction() {
        if (stateFunction != null && !stateFunction.isEmpty()) {
            // 优先级排序
            stateFunction.sort(Comparator.comparing(StateFunctionBean::getSort));
            return stateFunction;
        }
        return new ArrayList<>();
    }

    public static class RecommendBean extends SummaryBean {
        private ForwardRecommendBean forwardRecommendBean;

        public RecommendBean(ForwardRecommendBean forwardRecommendBean) {
            super(ConfigBtnType.PRE_RECOMMEND);
            this.forwardRecommendBean = forwardRecommendBean;
            // The button name is copied from the recommendation's content at construction; a later
            // setForwardRecommendBean does not update it.
            super.setName(forwardRecommendBean.getContent());
        }

        public ForwardRecommendBean getForwardRecommendBean() {
            return forwardRecommendBean;
        }

        public void setForwardRecommendBean(ForwardRecommendBean forwardRecommendBean) {
            this.forwardRecommendBean = forwardRecommendBean;
        }
    }

    public static class StateFunctionBean extends SummaryBean {
        public StateFunctionBean() {
            super(ConfigBtnType.STATE_BTN);
        }
    }

    public static class SecondaryFunction extends SummaryBean {
        /**
         * Extra label for NORMAL buttons, kept apart from the inherited name.
         */
        private String buttonName;

        public SecondaryFunction() {
            super(ConfigBtnType.NORMAL);
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }
    }

    public static class SummaryCmdBean extends SummaryBean {
        public SummaryCmdBean() {
            super(ConfigBtnType.CMD);
        }
    }
}
