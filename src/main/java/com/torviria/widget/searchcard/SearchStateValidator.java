/*
 * Decides whether a move between integer-coded states is allowed. Each checked target state has a
 * fixed set of allowed source states. A target with no check of its own, such as an unknown code,
 * is always allowed. For example, 5 is reachable only from 4, and 0 only from 1.
 */
package com.torviria.widget.searchcard;

/**
 * 状态流转验证器
 */
public class SearchStateValidator {


    public static boolean isValidTransition(int fromState, int toState) {
        // 定义哪些状态转换是允许的
        if (toState == -1 && fromState != 1 && fromState != 0) {
            return false;
        }

        // Target 1 accepts sources 0, 4, 6, 7 and 8, so a move from 2 to 1 returns false.
        if (toState == 1 && fromState != 0 && fromState != 4 && fromState != 6
                && fromState != 7 && fromState != 8) {
            return false;
        }

        if (toState == 0 && fromState != 1) {
            return false;
        }

        if (toState == 4 && fromState != 5 && fromState != 3 && fromState != 2
                && fromState != 1 && fromState != 8) {
            return false;
        }

        if (toState == 2 && fromState != 1 && fromState != 0) {
            return false;
        }

        if (toState == 5 && fromState != 4) {
            return false;
        }

        if (toState == 3 && fromState != 1) {
            return false;
        }

        if (toState == 6 && fromState != 1) {
            return false;
        }

        if (toState == 7 && fromState != 0 && fromState != 4 && fromState != 6
                && fromState != 8) {
            return false;
        }

        if (toState == 8 && fromState != 1) {
            return false;
        }

        // 默认允许其他转换
        return true;
    }
}
