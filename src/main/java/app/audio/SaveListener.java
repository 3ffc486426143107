/*
 * Single callback that receives a RecordFileSaveInfo when a record file is saved.
 */
package app.audio;

import com.vivo.record.record.recordbean.RecordFileSaveInfo;

public interface SaveListener {

    void onSaved(RecordFileSaveInfo info);
}
