package com.vivo.ai.gpt.kit.memory.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The ids of the media whose memory index is asked for.
 */
@Keep
public final class MediaGetParams extends GetParams {
    private List<String> ids;

    public final List<String> getIds() {
        return ids;
    }

    public final void setIds(List<String> ids) {
        this.ids = ids;
    }
}
