/*
 * Serializes a SearchData to a JSON string and parses such a string back. toJson writes the
 * package, type and source, optional weight pairs, pinyin arrays and token list, and a data array.
 * Each data entry is one object per record that maps every field name to a pair of token array and
 * weight. fromJson reads the same layout and rebuilds the SearchData through its constructors and
 * add methods. It needs the package name and data keys, and a structural read failure rejects the
 * whole input. Both methods log any JSONException and return null.
 */
package search.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.OpenSearchLog;

/* 
 * Converts SearchData to and from its JSON form.
 * Related Class:DataRecordField, DataRecordItem
 * see SearchData for detailed structure info 
 */
public class SearchDataConverter {
    /**
     * Returns null for null input or for data with no items, even when weights or pinyin are set.
     */
    public static String toJson(SearchData searchData) {
        if(null == searchData || searchData.getItems().size() == 0) {
            return null;
        }

        try {
            JSONObject globalSearchJson = new JSONObject();
            globalSearchJson.put("_packageName", searchData.getPackageName());
            globalSearchJson.put("type", searchData.getType());
            // org.json's put removes a name whose value is null, so an unset source is absent from
            // the output.
            globalSearchJson.put("source", searchData.getSource());

            // weight
            if(searchData.getWeights().size() > 0) {
                // Each weight becomes a two-element array; for example, title mapped to 2.0 gives
                // [title,2.0]. Pair order follows HashMap iteration and is not fixed.
                JSONArray weightFieldJson = new JSONArray();
                for(String tmpF : searchData.getWeights().keySet()) {
                    JSONArray fieldVals = new JSONArray();
                    fieldVals.put(tmpF);
                    fieldVals.put(searchData.getWeights().get(tmpF));
                    weightFieldJson.put(fieldVals);
                }
                globalSearchJson.put("weight", weightFieldJson);
            }

            // simple pinyin
            if(searchData.getSimplePinyin().size() > 0) {
                JSONArray simplePinyinJson = new JSONArray();
                for(String pinyin : searchData.getSimplePinyin()) {
                    simplePinyinJson.put(pinyin);
                }
                globalSearchJson.put("simple_pinyin", simplePinyinJson);
            }

            // full pinyin
            if(searchData.getFullPinyin().size() > 0) {
                JSONArray fullPinyinJson = new JSONArray();
                for(String pinyin : searchData.getFullPinyin()) {
                    fullPinyinJson.put(pinyin);
                }
                globalSearchJson.put("full_pinyin", fullPinyinJson);
            }

            // records
            JSONArray recordsJson = new JSONArray();
            JSONObject tmpRItemJson; // tmp json for items
            DataRecordItem tmpRItem; // tmp search item (all the fields)
            Iterator<DataRecordField> dataIterator;
            DataRecordField tmpRField;
            
            // field values json array
            JSONArray fieldTokensJson = null; 
            JSONArray fieldWeightJson = null;
            ArrayList<String> tmpTokens; // tokens of one field
            
            Iterator<DataRecordItem> itemIterator = searchData.getItems().iterator();
            while(itemIterator.hasNext()) {
                tmpRItemJson = new JSONObject();
                tmpRItem = itemIterator.next();
                
                // item id 
                tmpRItemJson.put("_id", tmpRItem.getId());

                // field and weight 
                if(tmpRItem.getFields() != null) {
                    // field
                    dataIterator = tmpRItem.getFields().iterator();
                    while(dataIterator.hasNext()) {
                        tmpRField = dataIterator.next();
                        tmpTokens = tmpRField.getTokens();
                        // Fields without tokens are left out of the item object, and fromJson
                        // would skip them anyway.
                        if(tmpTokens.size() > 0) {
                            fieldTokensJson = new JSONArray();
                            for(int i = 0; i < tmpTokens.size(); i++) {
                                fieldTokensJson.put(i, tmpTokens.get(i));
                            }

                            fieldWeightJson = new JSONArray();
                            // Each field is stored as [tokens, weight]; for example, title with
                            // tokens a and b and weight 3 gives title: [[a,b],3]. put by name
                            // replaces an earlier field of the same name.
                            fieldWeightJson.put(0, fieldTokensJson);
                            fieldWeightJson.put(1, tmpRField.getWeight());
                            
                            tmpRItemJson.put(tmpRField.getName(), fieldWeightJson);
                        }
                    }
                }
                recordsJson.put(tmpRItemJson);
            }

            // data is always written because the items were checked non-empty above; fromJson
            // returns null without it.
            globalSearchJson.put("data", recordsJson);

            // add feature tokens
            if(searchData.getTokenList() != null && searchData.getTokenList().size() > 0) {
                JSONArray featureJson = new JSONArray();
                for(String feature : searchData.getTokenList()) {
                    featureJson.put(feature);
                }
                
                globalSearchJson.put("tokenList", featureJson);
            }
            
            return globalSearchJson.toString();
        } catch (JSONException e) {
            OpenSearchLog.error("GlobalSearch.DataUtil", "createJsonString exception!", e);
            return null;
        }
    }
    
    /**
     * Returns null for null input, for a missing _packageName or data key, and for any JSON
     * structure error.
     */
    public static SearchData fromJson(String json) {
        if(null == json) {
            return null;
        }

        try {
            JSONObject searchDataJson = new JSONObject(json);
            
            if(!searchDataJson.has("_packageName")) {
                return null;
            }
            
            String pName = searchDataJson.getString("_packageName");
            if(pName == null) {
                OpenSearchLog.debug("GlobalSearch.DataUtil", "parseData: packageName not equal!");
                return null;
            }
            
            // not contain any data
            if(!searchDataJson.has("data")) {
                return null;
            }
            
            // use default type
            int type = -1;
            if(searchDataJson.has("type")) {
                type = searchDataJson.getInt("type");
            }

            SearchData sData = null;
            if(type >= 0) {
                sData = new SearchData(pName, type);
            } else {
                sData = new SearchData(pName);
            }
            
            // optString gives an empty string for a missing key, so an absent or empty source
            // leaves source null.
            String source = searchDataJson.optString("source");
            if(!TextUtils.isEmpty(source)) {
                sData.setSource(source);
            }

            // weight
            if(searchDataJson.has("weight")) {
                JSONArray weightArray = searchDataJson.optJSONArray("weight");
                JSONArray tmpFieldWeight = null;
                if(weightArray != null) {
                    for(int i = 0; i < weightArray.length(); i++) {
                        // getJSONArray throws when an entry is not an array, and the outer catch
                        // then makes the whole parse return null.
                        tmpFieldWeight = weightArray.getJSONArray(i);
                        // Entries that do not have exactly two elements are skipped.
                        if(tmpFieldWeight != null && tmpFieldWeight.length() == 2) {
                            try {
                                // The weight is read as a string and then parsed; for example,
                                // [title,2.5] gives 2.5f. A non-numeric value makes the whole
                                // parse return null rather than skipping the entry.
                                sData.addWeight(tmpFieldWeight.getString(0), Float.valueOf(tmpFieldWeight.getString(1)));
                            } catch (NumberFormatException e) {
                                OpenSearchLog.error("GlobalSearch.DataUtil", "parseJsonString exception!", e);
                                return null;
                            }
                        }
                    }
                }
            }

            // simple pinyin
            if(searchDataJson.has("simple_pinyin")) {
                // optJSONArray ignores a non-array value instead of failing, and each element goes
                // into a set, so repeats collapse.
                JSONArray simplePinyin = searchDataJson.optJSONArray("simple_pinyin");
                if(simplePinyin != null) {
                    String tmpPinyin;
                    for(int i = 0; i < simplePinyin.length(); i++) {
                        tmpPinyin = simplePinyin.optString(i);
                        if(tmpPinyin != null) {
                            sData.addSimplePinyin(tmpPinyin);
                        }
                    }
                }
            }

            // full pinyin
            if(searchDataJson.has("full_pinyin")) {
                // Handled the same way as simple pinyin, so a non-array value is ignored.
                JSONArray fullPinyin = searchDataJson.optJSONArray("full_pinyin");

                if(fullPinyin != null) {
                    String tmpPinyin;
                    for(int i = 0; i < fullPinyin.length(); i++) {
                        tmpPinyin = fullPinyin.optString(i);
                        if(tmpPinyin != null) {
                            sData.addFullPinyin(tmpPinyin);
                        }
                    }
                }
            }

            // data
            JSONObject rFieldsJson = null; // json of one item
            // Unlike the optional parts above, data must be an array and each element an object;
            // otherwise getJSONArray or getJSONObject throws and the whole result is null.
            JSONArray recordsArray = searchDataJson.getJSONArray("data");
            DataRecordItem tmpRItem; // item
            JSONArray tokensArray; // tokens array of one field
            JSONArray tmpFieldWeight; // json for store field tokens and weight
            ArrayList<String> tmpFieldTokens; // list of field tokens
            String tmpToken; // one field token
            if(recordsArray != null) {
                for(int i = 0; i < recordsArray.length(); i++) {
                    rFieldsJson = recordsArray.getJSONObject(i);

                    // get item
                    if(rFieldsJson.has("_id")) {
                        tmpRItem = new DataRecordItem(rFieldsJson.getString("_id"));
                        
                        // get field and weight
                        Iterator<String> fieldIterator = rFieldsJson.keys();
                        while(fieldIterator.hasNext()) {
                            String field = fieldIterator.next();
                            // _id holds the record id, not a field, so it is skipped here.
                            if("_id".equals(field)) {
                                continue;
                            }

                            // Every other key must hold an array; a value of any other type throws
                            // and discards the whole parse.
                            tmpFieldWeight = rFieldsJson.getJSONArray(field);

                            // Only [tokens, weight] pairs are used; for example, title: [[a,b],3]
                            // becomes field title with tokens a and b and weight 3. Arrays of
                            // other lengths are skipped.
                            if(tmpFieldWeight != null && tmpFieldWeight.length() == 2) {
                                tokensArray = tmpFieldWeight.optJSONArray(0);
                                
                                // skip fields without tokens
                                if(tokensArray == null || tokensArray.length() <= 0) {
                                    continue;
                                }

                                tmpToken = null;
                                tmpFieldTokens = new ArrayList<String>();
                                for(int index = 0; index < tokensArray.length(); index++) {
                                    tmpToken = tokensArray.optString(index);
                                    if(tmpToken != null) {
                                        tmpFieldTokens.add(tmpToken);
                                    }
                                }

                                // optInt gives 0 when the weight is missing or cannot be read as a
                                // number.
                                tmpRItem.addField(new DataRecordField(field, tmpFieldTokens, tmpFieldWeight.optInt(1)));
                            }
                        }

                        sData.addItem(tmpRItem);
                    }
                }
            }

            // tokenList, maybe no tokenList
            if(searchDataJson.has("tokenList")) {
                // When present, tokenList must be an array, and a missing key leaves the list
                // null, which matches what toJson omits.
                JSONArray featureJson = searchDataJson.getJSONArray("tokenList");
                if(featureJson != null) {
                    ArrayList<String> tokenList = new ArrayList<String>();
                    for(int i = 0; i < featureJson.length(); i++) {
                        tokenList.add(featureJson.getString(i));
                    }

                    sData.setTokenList(tokenList);
                }
            }
            
            // An input whose data array is empty yields a SearchData with no items, which toJson
            // turns back into null.
            return sData;
        } catch (JSONException e) {
            OpenSearchLog.error("GlobalSearch.DataUtil", "parseJsonString exception!", e);
            return null;
        }
    }
}
