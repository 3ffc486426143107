/*
 * Intention request that adds a public, initially null map of extra values; setExtras stores the
 * given map reference itself.
 */
package com.vivo.aiaudiokit.control;

import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;

import java.io.Serializable;
import java.util.HashMap;

public class RecorderIntentionRequest extends BaseIntentionRequest implements Serializable {
    public HashMap<String, Object> extras = null;

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
