/*
 * Wraps one updateDb XML element and, when constructed, copies the text of its sql_add_column
 * child into a field. UpdateManager reads that text back through getSqlAddColumn.
 */
package com.evmerel.cloud.syncsdk.database.update;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xml解析，包括升级数据库使用的sql语句
 */
public class UpdateDb {
    private static final String SQL_ADD_COLUMN = "sql_add_column";
    private static final String SQL_INSERT = "sql_insert";
    private static final String SQL_DELETE = "sql_delete";
    private static final String SQL_RENAME = "sql_rename";
    private static final String SQL_CREATE = "sql_create";

    private String mSqlAddColumn;
    private String mSqlCreate;
    private String mSqlDelete;
    private String mSqlInsert;
    private String mSqlReName;

    public UpdateDb(Element element) {
        parseXml(element);
    }

    /**
     * Only the first matching descendant, at any depth, is used. If the tag is absent, item(0) is
     * null and the following call throws, but the catch turns that into a null result so
     * construction still succeeds.
     */
    private String parseTag(Element element, String tag) {
        try {
            NodeList nodeList = element.getElementsByTagName(tag);
            Node node = nodeList.item(0);
            // getTextContent joins all text below the node. An add-column statement split over
            // several lines therefore arrives with its line breaks intact.
            return node.getTextContent();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void parseXml(Element element) {
        // A null here means the tag was missing, and UpdateManager then skips this entry because
        // TextUtils.isEmpty treats null as empty.
        mSqlAddColumn = parseTag(element, SQL_ADD_COLUMN);
    }

    public String getSqlAddColumn() {
        return mSqlAddColumn;
    }

    public String getSqlCreate() {
        return mSqlCreate;
    }

    public String getSqlDelete() {
        return mSqlDelete;
    }

    public String getSqlInsert() {
        return mSqlInsert;
    }

    public String getSqlReName() {
        return mSqlReName;
    }
}
