/*
 * The contract for a local skill that runs with a params bundle and reports to an
 * IGptLinkCallback, plus a helper that the skills share.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.content.Context;
import android.os.Bundle;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;

/**
 * 本地技能执行器
 */
public interface SkillLocalExecute {
    void execute(Context context, Bundle params, IGptLinkCallback callback);

    static void putPassThroughIfExist(Bundle result, Bundle params) {
        // Copies serviceId, operationId and the _passthrough bundle from request to result when
        // they are present. Does nothing for null bundles or when both arguments are the same
        // bundle.
        if (result == null || params == null || result == params) {
            return;
        }

        if (params.containsKey("serviceId")) {
            result.putString("serviceId", params.getString("serviceId"));
        }

        if (params.containsKey("operationId")) {
            result.putString("operationId", params.getString("operationId"));
        }

        Bundle passThrough = params.getBundle("_passthrough");
        if (passThrough != null) {
            result.putBundle("_passthrough", passThrough);
        }
    }
}
