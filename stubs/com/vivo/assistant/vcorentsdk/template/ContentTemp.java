// Stand-in for com.vivo.assistant.vcorentsdk.template.ContentTemp, the maker's island-notification
// SDK (vcorentsdk): the parcelable content template an island entry carries.
package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcelable;

public interface ContentTemp extends Parcelable {
}
