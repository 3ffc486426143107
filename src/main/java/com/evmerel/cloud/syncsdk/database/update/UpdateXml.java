/*
 * Parses a whole update document into a list of UpdateStep, one per updateStep element anywhere in
 * the document. The list keeps document order, which decides which step UpdateManager picks when
 * several share a versionFrom.
 */
package com.evmerel.cloud.syncsdk.database.update;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * xml解析，每一个UpdateXml就是一个xml文件，一个具体的UpdateStep就是每个版本的升级思路
 */
public class UpdateXml {
    public static final String UPDATE_STEP = "updateStep";
    /**
     * Set once by the constructor and never null afterwards. It is empty when the document has no
     * updateStep element.
     */
    List<UpdateStep> mUpdateStepList;

    public UpdateXml(Document document) {
        parseXml(document);
    }

    private void parseXml(Document document) {
        // 获取updateStep
        NodeList nodeList = document.getElementsByTagName(UPDATE_STEP);
        mUpdateStepList = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element stepElement = (Element) nodeList.item(i);
            UpdateStep updateStep = new UpdateStep(stepElement);
            mUpdateStepList.add(updateStep);
        }
    }

    public List<UpdateStep> getUpdateStepList() {
        return mUpdateStepList;
    }
}
