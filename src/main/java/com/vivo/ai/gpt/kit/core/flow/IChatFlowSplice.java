/*
 * Collects flow sub-type names and processes input strings, where processInput may throw
 * JSONException.
 */
package com.vivo.ai.gpt.kit.core.flow;

import java.util.ArrayList;

import org.json.JSONException;

public interface IChatFlowSplice {
    void addFlowSubTypes(ArrayList<String> flowSubTypes);

    void processInput(String input) throws JSONException;

    void stopInputProcessing();
}
