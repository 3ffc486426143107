// Stand-in for the maker's on-device result ranking library used after a global search. It keeps
// the search app's results in the order they came, and checks that the keyword occurs in them.
package com.vivo.algorithm.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class ResultSort {

    public boolean isSupportedCheck(String query) {
        return query != null && !query.trim().isEmpty();
    }

    public String resultSort(String keyword, String query, List<String> appData, String openSearchResult,
            Object extra, int maxCount) {
        JSONObject out = new JSONObject();
        try {
            String result = openSearchResult == null ? "" : openSearchResult;
            try {
                JSONArray items = new JSONArray(result);
                JSONArray kept = new JSONArray();
                for (int i = 0; i < items.length() && i < maxCount; i++) {
                    kept.put(items.get(i));
                }
                result = kept.length() == 0 ? "" : kept.toString();
            } catch (JSONException notAList) {
                // a single result object is kept as it is
            }
            boolean found = keyword != null && !keyword.isEmpty() && result.contains(keyword);
            out.put("code", 0).put("message", found ? "matched" : "no close match")
                    .put("result", result).put("bestCheck", found);
        } catch (JSONException ignored) {
            // put() only fails on non-finite numbers
        }
        return out.toString();
    }
}
