package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcelable;

/**
 * Stand-in for the assistant SDK's (vcorentsdk) content template type: the parcelable body of a
 * syletia card. The SDK's own templates (ContentTemp01 …) implement it.
 */
public interface ContentTemp extends Parcelable {
}
