/*
 * Holds the route configuration as an OperSession singleton, parsed from JSON into groups of
 * operation items. The constructor loads a built-in default, and loadConfig can later swap in a
 * newly parsed session or an empty one. getClientOper then searches the current groups to map a
 * route code and operation type to its method type.
 */
package dcs.client;

import android.text.TextUtils;

import com.vivo.dcs.sdk.model.OperGroup;
import com.vivo.dcs.sdk.model.OperSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import dcs.common.DcsLog;

/**
 * 配置服务
 */
public class ConfigManager {

    private final static String TAG = "ConfigManager";

    /**
     * Replaced as a whole by loadConfig rather than edited in place; readers get it through
     * getConfig.
     */
    private OperSession config = new OperSession();
    private static volatile ConfigManager instance;

    private ConfigManager() {
        // The default covers routes 1000001 to 9999999 with two groups, each mapping type add to
        // method call; only the second has supportQry set.
        loadConfig("{\"endRoute\":9999999,\"startRoute\":1000001,\"supportDestination\":[{\"opers\":[{\"isClientOper\":1,\"methodType\":\"call\",\"perm\":0,\"type\":\"add\"}],\"routeCode\":1000001,\"supportQry\":false},{\"opers\":[{\"isClientOper\":1,\"methodType\":\"call\",\"perm\":0,\"type\":\"add\"}],\"routeCode\":1000002,\"supportQry\":true}]}");
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * These three readers return false, 0 or null for a null object or empty key; otherwise they
     * defer to the opt methods, which give false, 0 or an empty string when the key is missing.
     */
    private boolean readBoolean(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return jsonObject.optBoolean(key);
    }

    private int readInt(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return jsonObject.optInt(key);
    }

    private String readString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return jsonObject.optString(key);
    }

    /**
     * 更具code和value找出对应的key
     */
    public String getClientOper(int groupCode, String value) {
        // Returns null when there are no groups or no match; every group with the matching code is
        // scanned and the first item whose value matches wins, e.g. with the default config, code
        // 1000001 and value add give call.
        List<OperGroup> groups = config.getGroups();
        if (groups == null) {
            return null;
        }
        DcsLog.debug(TAG, "getClientOper " + groupCode + ":" + value);
        for (OperGroup group : groups) {
            if (group.getCode() == groupCode) {
                if (null != group.getItems()) {
                    for (OperGroup.OperItem item : group.getItems()) {
                        if (TextUtils.equals(value, item.getValue())) {
                            return item.getKey();
                        }
                    }
                }
            }
        }
        return null;
    }

    public OperSession getConfig() {
        return config;
    }

    public void loadConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            DcsLog.debug(TAG, "handleConfigInfo initServerConfigInfo is null");
            // An empty string installs a fresh empty session and calls clearGroups on the replaced
            // one, which any caller still holding it from getConfig shares.
            OperSession preSession = this.config;
            this.config = new OperSession();
            preSession.clearGroups();
            return;
        }
        DcsLog.debug(TAG, "handleConfigInfo start " + config);
        try {
            // Everything is parsed into a new session first; if parsing throws, the catch leaves
            // the current config in place.
            OperSession session = new OperSession();
            JSONObject json = new JSONObject(config);

            // A missing versionCode gives 0, and a missing startRoute or endRoute gives 0 through
            // readInt.
            session.setLastUpdate(json.optLong("versionCode"));
            session.setMinCode(readInt(json, "startRoute"));
            session.setMaxCode(readInt(json, "endRoute"));

            //客端opers信息
            if (json.has("supportDestination")) {
                JSONArray opers = json.getJSONArray("supportDestination");
                // An empty supportDestination array leaves the new session without setGroups being
                // called.
                if (opers != null && opers.length() > 0) {
                    //定义客户端oper回调对象
                    List<OperGroup> clientOpers = new ArrayList<>();
                    OperGroup.OperItem item = null;
                    for (int i = 0; i < opers.length(); i++) {
                        OperGroup operGroup = new OperGroup();
                        JSONObject subObject = opers.getJSONObject(i);
                        operGroup.setCode(readInt(subObject, "routeCode"));

                        operGroup.setEnabled(readBoolean(subObject, "supportQry"));

                        List<OperGroup.OperItem> items = new ArrayList<>();
                        //客户端回调对象取对应type视图列表
                        if (subObject.has("opers")) {
                            JSONArray items_opers = subObject.getJSONArray("opers");
                            // Each item is added to configs, and every item in configs is placed
                            // in items, so the group holds all of its opers.
                            if (items_opers.length() > 0) {
                                List<OperGroup.OperItem> configs = new ArrayList<>();
                                for (int j = 0; j < items_opers.length(); j++) {
                                    JSONObject detailObj = items_opers.getJSONObject(j);
                                    item = new OperGroup.OperItem();
                                    // The type field becomes the item value and methodType its
                                    // key, which is the direction getClientOper looks up.
                                    item.setValue(readString(detailObj, "type"));
                                    item.setKey(readString(detailObj, "methodType"));
                                    item.setStatus(readInt(detailObj, "isClientOper"));
                                    configs.add(item);
                                }
                                items.addAll(configs);
                            }
                        }
                        operGroup.setItems(items);

                        clientOpers.add(operGroup);
                    }
                    session.setGroups(clientOpers);
                }
            } else {
                DcsLog.debug(TAG, "handleConfigInfo has not  clientopers");
            }
            // Swapped only after a full parse; the old session's groups are then cleared as in the
            // empty case.
            OperSession preSession = this.config;
            this.config = session;
            preSession.clearGroups();
        } catch (Exception e) {
            DcsLog.errorWithThrowable(TAG, "parseConfigInfo ", e);
        }
        DcsLog.debug(TAG, "handleConfigInfo end");
    }
}
