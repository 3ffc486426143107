/*
 * Parses a JSON string once, in the constructor, into a code, message, bestCheck flag, raw result
 * text and a SortDTO of five weights. Missing keys fall back to defaults instead of throwing, so
 * only input that is not a JSON object raises JSONException. bestCheck is the only field that can
 * change afterwards. Example: {"code":2,"sort":{"file":0.8}} yields code 2, message "", resultJson
 * "", bestCheck false, file 0.8 and 0.0 for the other four weights.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search;

import org.json.JSONException;
import org.json.JSONObject;

public final class SortedSearchResult {
    private boolean bestCheck;
    private final int code;
    private final String message;
    private final String resultJson;
    private final SortDTO sort;

    public SortedSearchResult(String inputJson) throws JSONException {
        JSONObject jsonObj = new JSONObject(inputJson);

        this.bestCheck = jsonObj.optBoolean("bestCheck", false);
        this.code = jsonObj.optInt("code", 0);
        String message = jsonObj.optString("message", "");

        this.message = message;

        // optString returns the text of a non-string value, so a nested "result" object is kept
        // here as its JSON text.
        String resultJson = jsonObj.optString("result", "");

        this.resultJson = resultJson;

        // sort is created before the lookup, so it is never null; without a "sort" object every
        // weight stays 0.0.
        SortDTO out = new SortDTO();
        this.sort = out;
        JSONObject jsonObject = jsonObj.optJSONObject("sort");
        if (jsonObject != null) {
            out.setSchedule(jsonObject.optDouble("schedule", 0.0));
            out.setContacts(jsonObject.optDouble("contacts", 0.0));
            out.setNote(jsonObject.optDouble("note", 0.0));
            out.setFile(jsonObject.optDouble("file", 0.0));
            out.setSms(jsonObject.optDouble("sms", 0.0));

        }

    }

    public final boolean getBestCheck() {
        return this.bestCheck;
    }

    /**
     * The only setter; every other field is final and fixed by the constructor.
     */
    public final void setBestCheck(boolean bestCheck) {
        this.bestCheck = bestCheck;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getResultJson() {
        return this.resultJson;
    }

    public final SortDTO getSort() {
        return this.sort;
    }
}
