/*
 * Delivers a TrashBean to the implementer through one callback method.
 */
package callbacks2;

import com.vivo.recordbase.core.bean.TrashBean;

public interface TrashCallback {
    void onTrash(TrashBean trashBean);
}
