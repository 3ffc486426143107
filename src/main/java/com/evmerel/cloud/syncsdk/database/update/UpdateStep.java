/*
 * Models one updateStep element: its versionFrom and versionTo attributes plus an ordered list of
 * UpdateDb entries built from its updateDb descendants. UpdateManager matches steps on versionFrom
 * and runs their entries in list order.
 */
package com.evmerel.cloud.syncsdk.database.update;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 升级的步骤，包含数据库的列表
 */
public class UpdateStep {
    public static final String VERSION_FROM = "versionFrom";
    public static final String VERSION_TO = "versionTo";
    public static final String UPDATE_DB = "updateDb";
    private String mVersionFrom;
    private String mVersionTo;
    private List<UpdateDb> mUpdateDbList;

    public UpdateStep(Element element) {
        parseXml(element);
    }

    private void parseXml(Element element) {
        // The DOM getAttribute returns an empty string for a missing attribute. A step without
        // versionFrom therefore never matches a non-empty old version.
        mVersionFrom = element.getAttribute(VERSION_FROM);
        mVersionTo = element.getAttribute(VERSION_TO);
        mUpdateDbList = new ArrayList<>();
        // 获取updateDb
        NodeList nodeList = element.getElementsByTagName(UPDATE_DB);
        for (int i = 0; i < nodeList.getLength(); i++) {
            // The cast holds because the nodes returned by a tag-name lookup are elements.
            Element updateDbElement = (Element) nodeList.item(i);
            UpdateDb updateDb = new UpdateDb(updateDbElement);
            mUpdateDbList.add(updateDb);
        }
    }

    public List<UpdateDb> getUpdateDbList() {
        return mUpdateDbList;
    }

    public String getVersionFrom() {
        return mVersionFrom;
    }

    public String getVersionTo() {
        return mVersionTo;
    }
}
