/*
 * Single-method callback that hands a SoundRecordQueryResult to its implementer.
 */
package app.recordquery;

import com.vivo.recordbase.core.data.bean.SoundRecordQueryResult;

public interface QueryResultCallback {
    void onResult(SoundRecordQueryResult result);
}
