/*
 * Holds one search record: a required id plus an ordered list of DataRecordField objects.
 */
package search.data;

import java.util.ArrayList;

/* 
 * GlobalSearch item structure: ID + Fields(Tokens + Weight)
 */
public class DataRecordItem {
    private String id = null;
    /**
     * Keeps insertion order and allows duplicates; toJson writes fields by name, so a later field
     * with the same name replaces the earlier one in the JSON.
     */
    private ArrayList<DataRecordField> fields = new ArrayList<DataRecordField>();

    public DataRecordItem(String id) {
        if(id == null) {
            throw new NullPointerException("SearchItem need a non-null ID !");
        }
        
        this.id = id;
    }

    public void addField(DataRecordField field) {
        this.fields.add(field);
    }

    public ArrayList<DataRecordField> getFields() {
        return this.fields;
    }

    public String getId() {
        return id;
    }
    
    /**
     * For example, id 7 with one field title:[a,] gives id: 7 {title:[a,]; } followed by a
     * newline.
     */
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        tmp.append("id: ");
        tmp.append(this.id);
        tmp.append(" {");
        
        for(DataRecordField f : fields) {
            tmp.append(f.toString());
            tmp.append("; ");
        }
        
        tmp.append("}\n");
        return tmp.toString();
    }
}
