/*
 * Upgrades the SDK's SQLite schema from an XML script in the app's assets. startUpdateDb parses
 * the file into UpdateXml, then picks the single UpdateStep whose versionFrom matches the old
 * version. It then runs that step's add-column statements in XML order. Each statement goes
 * through executeSql in its own transaction, so each one commits separately.
 */
package com.evmerel.cloud.syncsdk.database.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 升级管理类
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    /**
     * to get update file from assets directory
     */
    public static final String UPDATE_XML_NAME = "SyncSdkDbUpdateXml.xml";

    /**
     * 分析对应的升级步骤，取versionFrom与oldVersion相同的step
     */
    private UpdateStep analyseUpdateStep(UpdateXml updateXml, String oldVersion) {
        // A null updateXml means readXml failed. An empty oldVersion could never match a step.
        if (updateXml == null || TextUtils.isEmpty(oldVersion)) {
            LogUtil.i(TAG, "update xml is null or oldVersion is empty");
            return null;
        }
        // 获取step
        List<UpdateStep> updateStepList = updateXml.getUpdateStepList();
        if (CollectionUtils.isEmpty(updateStepList)) {
            return null;
        }
        UpdateStep updateStep = null;
        // The first step in document order wins. For example, with steps from "1" and from "2",
        // oldVersion "1" runs only the first, so each call applies one step and no chain of steps.
        for (UpdateStep step : updateStepList) {
            if (oldVersion.equalsIgnoreCase(step.getVersionFrom())) {
                updateStep = step;
                break;
            }
        }
        return updateStep;
    }

    /**
     * All statements run in one transaction; if execSQL throws, the transaction is ended without
     * being marked successful, so it is rolled back.
     */
    private void executeSql(SQLiteDatabase database, String sqls[]) {
        if (sqls == null || sqls.length == 0) {
            return;
        }
        database.beginTransaction();
        try {
            for (String sql : sqls) {
                String originString = sql;
                // 去掉换行符
                originString = originString.replace("\r\n", " ");
                originString = originString.replace("\n", " ");
                // Statements that are blank after the newline replacement are skipped without
                // reaching the database.
                if (!"".equals(originString.trim())) {
                    database.execSQL(originString);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 读取asset下的文件
     */
    private UpdateXml readXml(Context context) {
        InputStream inputStream = null;
        try {
            // A missing asset and a parse failure both land in the catch and become null, which
            // analyseUpdateStep treats as nothing to upgrade.
            inputStream = context.getAssets().open(UPDATE_XML_NAME);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);
            if (document == null) {
                return null;
            }
            return new UpdateXml(document);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on the success path, the early-null path and the failure path alike, so the
            // asset stream is always closed.
            CloseUtil.close(inputStream);
        }
    }

    /**
     * 1.解析xml文件
     * 2.判断是否需要升级
     * 3.升级数据库
     */
    public void startUpdateDb(Context context, SQLiteDatabase sqLiteDatabase, String oldVersion) {
        // 解析xml
        UpdateXml updateXml = readXml(context);
        // 分析当前版本的升级需要做的sql
        UpdateStep updateStep = analyseUpdateStep(updateXml, oldVersion);
        if (updateStep == null) {
            LogUtil.w(TAG, "startUpdateDb updateStep is null");
            return;
        }
        List<UpdateDb> updateDbList = updateStep.getUpdateDbList();
        if (sqLiteDatabase == null) {
            LogUtil.w(TAG, "not found db file path");
            return;
        }
        // Exceptions from execSQL are not caught here. They propagate to the caller, which leaves
        // later statements unrun while earlier ones stay committed.
        for (UpdateDb updateDb : updateDbList) {
            String sql = updateDb.getSqlAddColumn();
            if (!TextUtils.isEmpty(sql)) {
                executeSql(sqLiteDatabase, new String[]{sql});
            }
        }
    }
}
