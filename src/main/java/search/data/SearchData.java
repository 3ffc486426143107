/*
 * Holds the search data of one package: its records, per-field weights, simple and full pinyin
 * sets, an optional feature token list, a source and a numeric type. SearchDataConverter reads
 * every getter to build JSON, and when parsing it fills a new instance through the add and set
 * methods. Getters return the live collections, so changes made through them alter this object.
 */
package search.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/*
 * This class is used for representing global search data structure
 * Notice: Each data object must have a package name.
 * 
 */
public class SearchData {
    private String packageName; // package name of this data
    private int type; // type of this data
    private String source; // source of current data
    private ArrayList<DataRecordItem> items = new ArrayList<DataRecordItem>(); // records/items in this data
    /**
     * Null until setTokenList is called; toJson checks for null and for an empty list before
     * writing it.
     */
    private ArrayList<String> tokenList = null;  // full feature tokens of current data
    private HashMap<String, Float> weights = new HashMap<String, Float>(); // field weights
    /**
     * The sets drop duplicate strings, and their iteration order, and therefore the order in the
     * JSON, is not fixed.
     */
    private HashSet<String> simplePinyin = new HashSet<String>(); // simple pinyin
    private HashSet<String> fullPinyin = new HashSet<String>(); // full pinyin

    public SearchData(String packageName) {
        if(packageName == null) {
            throw new NullPointerException("SearchData: package is null!");
        }
        
        // Without an explicit type 1000 is used, and fromJson also falls back to it when the JSON
        // type is missing or negative.
        this.type = 1000;
        this.packageName = packageName;
    }

    public SearchData(String packageName, int type) {
        // The type is checked before the package name, so a null name with type -1 raises
        // RuntimeException rather than NullPointerException.
        if(type < 0) {
            throw new RuntimeException("Type not right");
        }
        
        if(packageName == null) {
            throw new NullPointerException("SearchData: package is null!");
        }
        
        this.type = type;
        this.packageName = packageName;
    }

    public void addItem(DataRecordItem dItem) {
        this.items.add(dItem);
    }

    public void addFullPinyin(String fullPinyin) {
        this.fullPinyin.add(fullPinyin);
    }

    public void addSimplePinyin(String simplePinyin) {
        this.simplePinyin.add(simplePinyin);
    }

    // weight for a single field
    public void addWeight(String field, float weight) {
        // put replaces, so adding the same field twice keeps only the last weight.
        this.weights.put(field, weight);
    }

    public HashSet<String> getFullPinyin() {
        return this.fullPinyin;
    }

    public ArrayList<DataRecordItem> getItems() {
        return this.items;
    }

    public String getPackageName() {
        return packageName;
    }

    public HashSet<String> getSimplePinyin() {
        return this.simplePinyin;
    }

    public String getSource() {
        return source;
    }

    public ArrayList<String> getTokenList() {
        return this.tokenList;
    }

    public int getType() {
        return this.type;
    }

    public HashMap<String, Float> getWeights() {
        return this.weights;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTokenList(ArrayList<String> tokenList) {
        this.tokenList = tokenList;
    }
    
    /**
     * Lists the package, type and each item; weights, pinyin, source and tokenList are left out.
     */
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        tmp.append("Package: ");
        tmp.append(this.packageName);
        tmp.append(", Type: ");
        tmp.append(this.type);
        tmp.append(": \n ");
        
        for(DataRecordItem di : items) {
            tmp.append(di.toString());
        }
        
        return tmp.toString();
    }
}
