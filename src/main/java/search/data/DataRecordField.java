/*
 * Holds one named field of a search record: its token strings and an integer weight.
 */
package search.data;

import java.util.ArrayList;

public class DataRecordField {
    private String name; // field name
    /**
     * A live list that getTokens hands out, so changes made by callers show up in toString and in
     * SearchDataConverter.toJson.
     */
    private ArrayList<String> tokens = new ArrayList<String>(); // tokens of this field
    private int weight = 0; // weight of this field

    public DataRecordField(String ele_field, String token, int weight) {
        if(ele_field == null) {
            throw new NullPointerException("Element filed is null!");
        }
        
        this.name = ele_field;
        // The single-token form adds the token as given, including null.
        this.tokens.add(token);
        this.weight = weight;
    }

    public DataRecordField(String ele_field, ArrayList tokens, int weight) {
        if(ele_field == null) {
            throw new NullPointerException("Element filed is null!");
        }
        
        this.name = ele_field;
        if(tokens != null) {
            // The elements are copied in, so later changes to the caller's list do not touch this
            // field; a null list leaves the field empty, and toJson then omits it.
            this.tokens.addAll(tokens);
        }
        
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public ArrayList<String> getTokens() {
        return tokens;
    }
    
    /**
     * Each token is followed by a comma; for example, name title with tokens a and b gives
     * title:[a,b,].
     */
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        tmp.append(this.name);
        tmp.append(":[");
        for(String t : this.tokens) {
            tmp.append(t);
            tmp.append(",");
        }
        tmp.append("]");
        return tmp.toString();
    }
}
