/*
 * Validates a SyleTiaVTO entity, returning false at the first failed rule and logging which rule
 * it was. Every entity needs an action of 0 or 1 and a non-empty id and business key. Action 1
 * passes at that point. Action 0 must also carry a priority, timeout, locations, click response,
 * content template and template type, each with its own checks.
 */
package syletia.check;

import android.text.TextUtils;

import app.util.VLogUtils2;

import com.vivo.assistant.vcorentsdk.entity.SyleTiaVTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;
import com.vivo.assistant.vcorentsdk.template.ContentTemp02;
import com.vivo.assistant.vcorentsdk.template.ContentTemp03;

public class SyleTiaChecker {
    /**
     * Only ever returns true or false; a null entity is reported as invalid rather than throwing.
     */
    public static boolean isValid(SyleTiaVTO entity) {
        VLogUtils2.logDebug("SyleTiaChecker", "isVaid entity=" + entity);
        if (entity == null) {
            VLogUtils2.logDebug("SyleTiaChecker", "entity is null.");
            return false;
        } else {
            int action = entity.getAction();
            if (action != 1 && action != 0) {
                VLogUtils2.logDebug("SyleTiaChecker", "entity action error.");
                return false;
            } else if (TextUtils.isEmpty(entity.getId())) {
                VLogUtils2.logDebug("SyleTiaChecker", "entity id is empty.");
                return false;
            } else if (TextUtils.isEmpty(entity.getBusinessKey())) {
                VLogUtils2.logDebug("SyleTiaChecker", "entity businessKey is empty.");
                return false;
            } else if (action == 1) {
                return true;
            } else {
                int priority = entity.getPriority();
                // Priority must lie in 1 to 6 inclusive; for instance, 0 or 7 fails here.
                if (priority < 1 || priority > 6) {
                    VLogUtils2.logDebug("SyleTiaChecker", "entity priority error.");
                    return false;
                } else if (entity.getTimeout() <= 0) {
                    VLogUtils2.logDebug("SyleTiaChecker", "entity timeout error.");
                    return false;
                } else if (entity.getLocations() <= 0) {
                    VLogUtils2.logDebug("SyleTiaChecker", "entity locations error.");
                    return false;
                } else if (entity.getClickResp() == null) {
                    VLogUtils2.logDebug("SyleTiaChecker", "entity clickResp is null.");
                    return false;
                } else {
                    // The template is fetched once here and reused by the type checks below, which
                    // cast it to the subclass matching tempType.
                    ContentTemp contentTemp = entity.getContentTemp();
                    if (contentTemp == null) {
                        VLogUtils2.logDebug("SyleTiaChecker", "entity contentTemp is null.");
                        return false;
                    } else {
                        int tempType = entity.getTempType();
                        // Only template types 1, 2 and 3 are accepted, so the switch below never
                        // sees another value.
                        if (tempType != 1 && tempType != 2 && tempType != 3) {
                            VLogUtils2.logDebug("SyleTiaChecker", "entity tempType error.");
                            return false;
                        } else {
                            boolean flag;
                            switch (entity.getTempType()) {
                                case 1:
                                    // Type 1 needs non-empty content and a non-null large icon.
                                    flag = contentTemp instanceof ContentTemp01;
                                    if (flag) {
                                        ContentTemp01 temp01 = (ContentTemp01) contentTemp;
                                        if (TextUtils.isEmpty(temp01.getContent())) {
                                            VLogUtils2.logDebug("SyleTiaChecker", "temp01 content is empty.");
                                            return false;
                                        } else if (temp01.getLargeIcon() == null) {
                                            VLogUtils2.logDebug("SyleTiaChecker", "temp01 rightIcon is null.");
                                            return false;
                                        }
                                    }
                                    break;
                                case 2:
                                    // Type 2 needs only non-empty content.
                                    flag = contentTemp instanceof ContentTemp02;
                                    if (flag) {
                                        ContentTemp02 temp02 = (ContentTemp02) contentTemp;
                                        if (TextUtils.isEmpty(temp02.getContent())) {
                                            VLogUtils2.logDebug("SyleTiaChecker", "temp02 content is empty.");
                                            return false;
                                        }
                                    }
                                    break;
                                case 3:
                                    // Type 3 needs a non-null icon, non-empty content and a
                                    // non-empty right-bottom message, checked in that order.
                                    flag = contentTemp instanceof ContentTemp03;
                                    if (flag) {
                                        ContentTemp03 temp03 = (ContentTemp03) contentTemp;
                                        if (temp03.getIcon() == null) {
                                            VLogUtils2.logDebug("SyleTiaChecker", "temp03 icon is null.");
                                            return false;
                                        } else if (TextUtils.isEmpty(temp03.getContent())) {
                                            VLogUtils2.logDebug("SyleTiaChecker", "temp03 content is empty.");
                                            return false;
                                        } else if (TextUtils.isEmpty(temp03.getRightBottomMsg())) {
                                            VLogUtils2.logDebug("SyleTiaChecker", "temp03 rightBottomMsg is empty.");
                                            return false;
                                        }
                                    }
                            }

                            // Reached once every applicable check has passed.
                            return true;
                        }
                    }
                }
            }
        }
    }
}
