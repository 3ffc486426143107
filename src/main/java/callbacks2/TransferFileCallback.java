/*
 * Delivers a TransferFileBean to the implementer through one callback method.
 */
package callbacks2;

import com.vivo.recordbase.core.bean.TransferFileBean;

public interface TransferFileCallback {
    void onTransferFile(TransferFileBean transferFileBean);
}
