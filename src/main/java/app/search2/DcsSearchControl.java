/*
 * Connects the sound recorder's search to an on-device data service SDK and relays index updates,
 * searches and deletions to it. A single instance is created through getInstance; its constructor
 * initialises the SDK, and initSearch2 registers a connection listener. When the service connects,
 * the listener records the state, queries which features are supported, asks whether the index
 * exists and then pushes all existing files into search. startSearch builds a JSON request,
 * realSearch sends it, and handleResponse turns the reply into a DCSKitSearchDataBean whose
 * records parseAudioBean converts into AudioBean objects. Records whose files are gone are
 * collected in invalidIds and then deleted from the index. The connected, permissionCode and
 * pendingKeyword fields link these steps, and each request needs a live connection.
 */
package app.search2;

import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.search.DCSKitSearchDataBean;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vivo.dcs.sdk.DataManager;
import com.vivo.dcs.sdk.model.DataResponse;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.SearchMatchTypeDTO;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import logging.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import speech.ConnectionListener;

import app.account.AccountManager2;
import app.audio2.AudioListCallback;
import app.dcs.DcsService;
import app.dcs.ResponseCallback;
import app.dcs.ResultCallback;
import soundrecord.query.SoundRecordFileManager;
import search.data.SearchData;
import search.data.SearchDataConverter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the SearchProxy backed by the SDK. Most of its methods do nothing, or return early,
 * while the connection flag is false.
 */
public final class DcsSearchControl implements SearchProxy {

    /**
     * Holds the single instance for double-checked locking; releaseSearchSdk sets it back to null
     * so the next getInstance builds a fresh control.
     */
    private static volatile DcsSearchControl instance = null;
    /**
     * When set, releaseConnectListener returns at once and leaves the SDK registered.
     */
    public static volatile boolean sDisabled;
    /**
     * Holds the id that realSearch hands to the SDK alongside the request body; buildRequestJson
     * puts a separately generated id inside the body.
     */
    String requestId;
    String lastKeyword;
    private final boolean supportPhone;//是否支持产品形态
    private SearchConnectListener listener;
    private boolean connected = false;//sdk是否连接
    /**
     * Stays at -1 when no permission error is pending. setPermissionCode stores a code,
     * buildRequestJson reads it, and realSearch resets it after the body is built, so a stored
     * code shapes only the next request.
     */
    private int permissionCode = -1;//DCS 因权限问题请求失败的错误码
    private boolean dcsSupported = false;//是否支持DCS ，intent的type=82
    private boolean aiSearchSupported = false;//是否支持Ai搜索，intent的type=82
    private boolean aiSearchReady = false;//Ai搜索是否就绪
    private boolean indexExist = true;//AI数据库索引是否存在
    /**
     * Tracks whether DataManager has been initialised, so the release methods only unregister and
     * release when init has run.
     */
    private volatile boolean sdkInited = false;
    /**
     * Marks one keyword whose next search should skip the AISum path; buildRequestJson clears it
     * after the first match.
     */
    private String pendingKeyword;

    /**
     * Receives connection changes from the SDK. It also carries the steps that must run once a
     * connection is up.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnected(boolean conntectd) {
            Logger.e("DCSKitControl", "onConnected conntectd = " + conntectd);

            // The listener is told before the field changes, so a listener that reads
            // isSearchConnected during this call still sees the previous state.
            if (listener != null) {
                listener.onConnected(conntectd);
            }

            // The flag must be set before checkSupport runs, because checkSupport only asks for
            // ai_search_ready while connected.
            connected = conntectd;

            if (connected) {
                checkSupport(null);

                // The existing files are added only after the index-exist reply, or the failure
                // path, has run, because requestIndexExist always fires its callback once a
                // response comes back.
                requestIndexExist(() -> addExistFileData());
            }
        }

        // Asks OpenSearchDataManager to push every recording already on disk into the search
        // index.
        private static void addExistFileData() {
            OpenSearchDataManager.getInstance().addAllExistFileDataToSearch();
        }
    };

    /**
     * Initialises the SDK on first use. supportPhone is true on devices where isProductX holds and
     * the device is not foldable, or on any tablet; isAiSearchAvailable and buildRequestJson read
     * this flag.
     */
    private DcsSearchControl() {
        DataManager.getInstance().init(AppFeature.getInstance());
        supportPhone = (DeviceUtils3.isProductX() && !DeviceUtils3.isFoldable()) || DeviceUtils3.isTablet();
        Logger.e("DCSKitControl", "DCSKitControl isSupportPhone : " + this.supportPhone);
        sdkInited = true;
    }

    /**
     * Converts one record object from a search reply into an AudioBean. It returns null when the
     * file is missing on disk, when SoundRecordFileManager does not know the id, or when any parse
     * step throws. It also sets matchFlags and adds sort weights for each match type listed in
     * recordMatchType.
     */
    private AudioBean parseAudioBean(DCSKitSearchDataBean bean, JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        AudioBean audioBean = new AudioBean();
        // Any exception in this block leads to a null result, including a non-numeric id or size
        // and a missing recordMatchType field, so one bad record drops only itself.
        try {
            //获取recordFileId
            if (jsonObject.get("recordFileId") != null) {
                audioBean.setId(Integer.parseInt(jsonObject.get("recordFileId").getAsString()));
            }
            //获取recordPath
            if (jsonObject.get("recordPath") != null) {
                audioBean.setPath(jsonObject.get("recordPath").getAsString());
            }

            // The checks run before the title and other fields are read, so a stale record costs
            // no further parsing. Its id is queued for deletion once handleResponse has gone
            // through every record.
            if (!FileUtils2.fileExists(audioBean.getPath())) {
                invalidIds.add(String.valueOf(audioBean.getId()));
                return null;
            } else if (!SoundRecordFileManager.getInstance().containsId(audioBean.getId())) {
                invalidIds.add(String.valueOf(audioBean.getId()));
                return null;
            }
            //获取recordTitle
            if (jsonObject.get("recordTitle") != null) {
                audioBean.setTitle(jsonObject.get("recordTitle").getAsString());
            }
            //获取recordTime
            if (jsonObject.get("recordTime") != null) {
                audioBean.setDuration(Long.parseLong(jsonObject.get("recordTime").getAsString()));
            }
            //获取recordCreateTime
            if (jsonObject.get("recordCreateTime") != null) {
                // The value is divided by 1000 before it is stored as the modified date; for
                // example, 12345000 becomes 12345.
                audioBean.setDateModified(Long.parseLong(jsonObject.get("recordCreateTime").getAsString()) / 1000);
            }
            //获取recordSize
            if (jsonObject.get("recordSize") != null) {
                audioBean.setSize(Long.parseLong(jsonObject.get("recordSize").getAsString()));
            }
            //获取recordLabelName
            String recordLabelName = "";
            if (jsonObject.get("recordLabelName") != null) {
                recordLabelName = jsonObject.get("recordLabelName").getAsString();
            }
            //获取content
            String content = "";
            if (jsonObject.get("recordContentText") != null) {
                content = jsonObject.get("recordContentText").getAsString();
            }
            //获取recordContentType
            SearchMatchTypeDTO searchMatchTypeDTO = audioBean.getSearchMatchTypeDTO();
            if (searchMatchTypeDTO == null) {
                searchMatchTypeDTO = new SearchMatchTypeDTO();
            }
            if (jsonObject.get("recordContentType") != null) {
                searchMatchTypeDTO.recordContentBackgroundMatch = Integer.parseInt(jsonObject.get("recordContentType").getAsString());
            }
            // The DTO has to be attached before the loop, because the title, label and content
            // branches write to it through audioBean.getSearchMatchTypeDTO().
            audioBean.setSearchMatchTypeDTO(searchMatchTypeDTO);
            String string = jsonObject.get("recordMatchType").getAsString();
            // Turns a list text such as "[record_title, record_content_text]" into the two entries
            // record_title and record_content_text. With content type 0, this record gains weight
            // 5 plus 2, which is 7, and sets matchFlags[0] and matchFlags[1].
            String[] split = string.replace("[", "").replace("]", "").split(", ");

            for (int i = 0; i < split.length; i++) {
                String matchType = split[i];
                // A title match adds weight 5, the highest of any type. The first token from the
                // reply's token list found in the title becomes the title keyword.
                if (TextUtils.equals(matchType, "record_title")
                ) {
                    matchFlags[0] = 1;
                    searchMatchTypeDTO.recordTitleMatch = true;
                    audioBean.addSortWeight(5);
                    for (int j = 0; j < bean.getTokenList().size(); j++) {
                        String token = bean.getTokenList().get(j);
                        if (audioBean.getTitle().contains(token)) {
                            audioBean.getSearchMatchTypeDTO().titleBlearSearchKeyWord = token;
                            break;
                        }
                    }
                }

                // A label match adds weight 3. The tokens are tried in order, and the first label
                // piece that contains the current token gives both the mark name and the keyword,
                // ending both loops.
                if (TextUtils.equals(matchType, "record_label_name")
                ) {
                    matchFlags[3] = 1;
                    searchMatchTypeDTO.recordLabelMatch = true;
                    audioBean.addSortWeight(3);
                    // Breaks the label text at each "/n" sequence. A text without it gives a
                    // single piece, and an empty label gives one empty piece.
                    List<String> nameList = splitLabelText(recordLabelName);
                    boolean found = false;
                    for (int j = 0; j < bean.getTokenList().size(); j++) {
                        String token = bean.getTokenList().get(j);
                        for (int k = 0; k < nameList.size(); k++) {
                            if (nameList.get(k).contains(token)) {
                                audioBean.setSearchMarkName(nameList.get(k));
                                audioBean.getSearchMatchTypeDTO().labelBlearSearchKeyWord = token;
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                }

                // A content match adds weight 1 and sets matchFlags[2] when recordContentType was
                // 1; otherwise it adds weight 2 and sets matchFlags[1]. It then finds the first
                // transcript piece that contains a token, in the same way as labels.
                if (TextUtils.equals(matchType, "record_content_text")
                ) {
                    if (searchMatchTypeDTO.recordContentBackgroundMatch == 1) {
                        audioBean.addSortWeight(1);
                        matchFlags[2] = 1;
                    } else {
                        audioBean.addSortWeight(2);
                        matchFlags[1] = 1;
                    }
                    searchMatchTypeDTO.recordContentMatch = true;
                    //匹配转写词
                    List<String> keywordList = splitLabelText(content);
                    boolean found = false;
                    for (int j = 0; j < bean.getTokenList().size(); j++) {
                        String token = bean.getTokenList().get(j);
                        for (int k = 0; k < keywordList.size(); k++) {
                            if (keywordList.get(k).contains(token)) {
                                audioBean.setSearchConvertText(keywordList.get(k));
                                audioBean.getSearchMatchTypeDTO().convertBlearSearchKeyWord = token;
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                }
                // A summary match reads its text from the record_summary field of this record and
                // shares matchFlags[3] with labels, file source and yuyi matches.
                if (TextUtils.equals(matchType, "record_summary")
                ) {
                    String recordSummary = "";
                    if (jsonObject.get("record_summary") != null) {
                        recordSummary = jsonObject.get("record_summary").getAsString();
                    }
                    matchFlags[3] = 1;
                    searchMatchTypeDTO.searchSummaryText = recordSummary;
                    searchMatchTypeDTO.recordSummaryMatch = true;
                    audioBean.addSortWeight(1);
                }
                // The file-source and yuyi matches only set their DTO flag, matchFlags[3] and
                // weight 1.
                if (TextUtils.equals(matchType, "record_file_from")
                ) {
                    matchFlags[3] = 1;
                    searchMatchTypeDTO.recordFileFromMatch = true;
                    audioBean.addSortWeight(1);
                }
                if (TextUtils.equals(matchType, "record_yuyi_search")
                ) {
                    matchFlags[3] = 1;
                    searchMatchTypeDTO.recordYuyiSearchMatch = true;
                    audioBean.addSortWeight(1);
                }
            }
            audioBean.setSearchMatchTypeDTO(searchMatchTypeDTO);

        } catch (Exception e) {
            Logger.e("DCSKitControl", "handlerResponse parse record " + e);
            return null;
        }
        Logger.e("DCSKitControl", "parseAudioData audioBean : " + audioBean);
        return audioBean;
    }

    /**
     * 真实搜索方法
     */
    private void realSearch(JSONObject jsonObject, AudioListCallback<AudioBean> audioListCallback) {
        // When not connected, the callback gets null at once. When the SDK returns no service, the
        // method returns without calling the callback at all.
        if (!connected) {
            if (audioListCallback != null) {
                audioListCallback.onSearchResult(null);
            }
            return;
        }
        Logger.e("DCSKitControl", "realSearch request: " + jsonObject.toString());

        // The pending permission code has already been written into the body by buildRequestJson,
        // so it is reset here to keep the next search a plain one.
        permissionCode = -1;
        requestId = UUID.randomUUID().toString();//每次搜索生成唯一请求id
        DcsService dcsService = getDataOperator();
        if (dcsService == null) return;
        dcsService.requestWithParams(1001001,
                AppInfoUtils.getAppPackageName(),
                requestId,
                jsonObject.toString(), new ResponseCallback() {
                    @Override
                    public void onResponse(DataResponse response) {
                        handleResponse(response, audioListCallback);
                    }
                });
    }

    /**
     * Calls init on the SDK each time and marks it as initialised before fetching the service.
     * Requests made after a release therefore re-initialise the SDK, and the result may be null,
     * which every caller checks.
     */
    private DcsService getDataOperator() {
        DataManager.getInstance().init(AppFeature.getInstance());
        sdkInited = true;
        DcsService dcsService = DataManager.getInstance().getSystemDataOperInter();
        return dcsService;
    }

    /**
     * Uses double-checked locking on the volatile field, so only one thread runs the constructor
     * and its SDK init.
     */
    public static DcsSearchControl getInstance() {
        if (instance == null) {
            synchronized (DcsSearchControl.class) {
                if (instance == null) {
                    instance = new DcsSearchControl();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fixed-size list built from Arrays.asList; callers only read from it.
     */
    private List<String> splitLabelText(String text) {
        String[] array = text.split("/n");

        List<String> nameList = Arrays.asList(array);
        return nameList;
    }

    /**
     * Asks the service whether the record index exists. Only a response with code 1000 and data
     * updates indexExist, so it keeps its previous value, true at start, when the reply fails or
     * lacks the key. The callback runs whenever the service answers, whatever the outcome.
     */
    private void requestIndexExist(IndexExistCallback callback) {
        JSONObject jsonObjectRecord = new JSONObject();
        try {
            jsonObjectRecord.put("requestId", UUID.randomUUID());
            jsonObjectRecord.put("requestCode", 911);
            jsonObjectRecord.put("type", 82);
            jsonObjectRecord.put("packageName", AppInfoUtils.getAppPackageName());
        } catch (Exception e) {
            Logger.logError("DCSKitControl", "initIndexExist Request Exception: " + e);
        }

        Logger.e("DCSKitControl", "initIndexExist Request: " + jsonObjectRecord);

        DcsService dcsService = getDataOperator();
        if (dcsService == null) return;
        dcsService.requestNmt(
                1001002
                , jsonObjectRecord.toString()
                , new ResponseCallback() {
                    @Override
                    public void onResponse(DataResponse response) {
                        Logger.e("DCSKitControl", "initIndexExist Response: " + response);
                        if (response != null
                                && response.getCode() == 1000
                                && response.getData() != null) {
                            try {
                                Logger.e("DCSKitControl", "initIndexExist Response Data: " + response.getData());
                                JSONObject jsonObject = new JSONObject(response.getData());
                                if (jsonObject.has("indexExist")) {
                                    indexExist = jsonObject.getBoolean("indexExist");
                                }
                            } catch (Exception e) {
                                Logger.logError("DCSKitControl", "initIndexExist Response Exception: " + e);
                            }
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Reflects the last successful checkSupport reply and is false until one arrives.
     */
    public boolean isDcsSupported() {
        return dcsSupported;
    }

    /**
     * Stores the error code from a permission failure and asks SearchRequestManager to rerun the
     * search. The next buildRequestJson then adds a permissionType and may extend the timeout.
     */
    public void setPermissionCode(int permissionCode) {
        this.permissionCode = permissionCode;
        SearchRequestManager.getInstance().retrySearch();
    }

    /**
     * Records a keyword whose next search omits the AISum path. buildRequestJson consumes it on
     * the first matching keyword.
     */
    public void setPendingKeyword(String pendingKeyword) {
        this.pendingKeyword = pendingKeyword;
    }

    /**
     * Unregisters and releases the SDK only if it was initialised. It then calls
     * onConnected(false) by hand, so the outer listener is told and connected becomes false.
     * Unlike releaseSearchSdk, it keeps the instance.
     */
    public synchronized void releaseConnectListener() {
        if (sDisabled) return;
        Logger.e("DCSKitControl", "unRegisterConnectListener: " + connected);
        if (sdkInited) {
            DataManager.getInstance().unRegisterConnectListener(connectionListener);
            DataManager.getInstance().release();
        }
        sdkInited = false;

        connectionListener.onConnected(false);
    }

    /**
     * The keyword is saved before the request is built. Building it first also consumes
     * pendingKeyword and reads the current permissionCode.
     */
    @Override
    public void startSearch(String keyword, AudioListCallback<AudioBean> callback) {
        lastKeyword = keyword;
        JSONObject jsonObject = buildRequestJson(keyword);
        realSearch(jsonObject, callback);
    }

    @Override
    public void setConnectListener(SearchConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a changed recording to the index through requestNlp, with the same body addSearchData
     * uses. When converting searchData throws, the error is logged and the body goes out without
     * its data field.
     */
    @Override
    public void updateSearchData(SearchData searchData) {
        if (!connected) return;
        if (searchData == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObj = new JSONObject(SearchDataConverter.toJson(searchData));
            jsonObject.put("data", dataObj);
            jsonObject.put("type", 82);
        } catch (Exception e) {
            Logger.e("DCSKitControl", "addSearchData: " + e);
        }
        Logger.e("DCSKitControl", "updateSearchData request: " + jsonObject);
        DcsService dcsService = getDataOperator();
        if (dcsService == null) return;
        dcsService.requestNlp(
                1001001
                , jsonObject.toString()
                , new ResponseCallback() {
                    @Override
                    public void onResponse(DataResponse response) {
                        if (response != null) {
                            Logger.e("DCSKitControl", "updateSearchData onResult: " + response.toString());
                        }
                    }
                });
    }

    /**
     * Clears the connection flag and the singleton, so the next getInstance runs the constructor
     * again, then releases the SDK only if it was initialised.
     */
    @Override
    public synchronized void releaseSearchSdk() {

        connected = false;
        instance = null;
        if (sdkInited) {
            DataManager.getInstance().unRegisterConnectListener(connectionListener);
            DataManager.getInstance().release();
        }
        sdkInited = false;
    }

    /**
     * Adds a recording to the index through requestCv with the same body shape as
     * updateSearchData. When not connected or given null, it only logs.
     */
    @Override
    public void addSearchData(SearchData searchData) {
        if (connected && searchData != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject dataObj = new JSONObject(SearchDataConverter.toJson(searchData));
                jsonObject.put("data", dataObj);
                jsonObject.put("type", 82);
            } catch (Exception e) {
                Logger.e("DCSKitControl", "addSearchData: " + e);
            }
            Logger.e("DCSKitControl", "addSearchData request: " + jsonObject);
            DcsService dcsService = getDataOperator();
            if (dcsService == null) return;
            dcsService.requestCv(1001001
                    , jsonObject.toString()
                    , new ResponseCallback() {
                        @Override
                        public void onResponse(DataResponse response) {
                            if (response != null) {
                                Logger.e("DCSKitControl", "addSearchData onResult: " + response.toString());
                            }
                        }
                    });

        } else {
            Logger.e("DCSKitControl", "addSearchData mConnected : " + connected);
        }
    }

    @Override
    public boolean isSearchConnected() {
        return connected;
    }

    /**
     * Relies on deleteSearchDataList sending a body with no idList when given null.
     */
    @Override
    public void deleteAllSearchData() {
        deleteSearchDataList(null);
    }

    /**
     * Builds a body with type 82 and, only for a non-empty list, an idList array, then sends it
     * through requestScene. A null or empty list gives the same body deleteAllSearchData uses.
     * Nothing is sent while disconnected, which includes the invalidIds cleanup from
     * handleResponse.
     */
    @Override
    public void deleteSearchDataList(ArrayList<String> idList) {
        Logger.e("DCSKitControl", "deleteSearchData idList : " + idList
                + " mConnected : " + connected);
        if (connected) {
            JSONArray jsonArray = null;
            JSONObject jsonObject = new JSONObject();
            if (idList != null && !idList.isEmpty()) {
                jsonArray = new JSONArray();
                for (int i = 0; i < idList.size(); i++) {
                    jsonArray.put(idList.get(i));
                }
            }
            try {
                if (jsonArray != null) {
                    jsonObject.put("idList", jsonArray);
                }
                jsonObject.put("type", 82);
            } catch (Exception e) {
                return;
            }
            Logger.e("DCSKitControl", "deleteSearchData request: " + jsonObject);
            DcsService dcsService = getDataOperator();
            if (dcsService == null) return;
            dcsService.requestScene(
                    1001001
                    , jsonObject.toString()
                    , new ResponseCallback() {
                        @Override
                        public void onResponse(DataResponse response) {
                            if (response != null) {
                                Logger.e("DCSKitControl", "deleteSearchData onResult: " + response.toString());
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isRecordIndexExist() {
        return indexExist;
    }

    /**
     * The single id is copied into a new ArrayList, because deleteSearchDataList takes an
     * ArrayList and Collections.singletonList gives an immutable list.
     */
    @Override
    public void deleteSearchData(String singleId) {
        if (!connected || TextUtils.isEmpty(singleId)) {
            return;
        }
        deleteSearchDataList(new ArrayList<>(Collections.singletonList(singleId)));
    }

    /**
     * Initialises the SDK and registers the connection listener only while not connected. Once
     * connected, the listener's onConnected runs the support, index and full-data steps.
     */
    @Override
    public synchronized void initSearch2() {
        DataManager.getInstance().init(AppFeature.getInstance());
        sdkInited = true;
        if (!connected) {
            Logger.e("DCSKitControl", "initSearch: registerConnectListener");
            DataManager.getInstance().registerConnectListener(connectionListener);
        }
    }

    /**
     * Builds the search body: intent ["82"], a 30000 ms timeout, a fresh requestId, the package
     * name, the keyword, typesInfo, and a searchPath of either ["AISum","LOCAL"] or ["LOCAL"]. A
     * JSON error is logged, and whatever was built up to that point is returned.
     */
    public JSONObject buildRequestJson(String keyword) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject customParamsJsonObj = new JSONObject();
            JSONArray typeJsonArray = new JSONArray();
            typeJsonArray.put("82");
            customParamsJsonObj.put("intent", typeJsonArray);
            customParamsJsonObj.put("timeout", 30000);
            // When logged in, code 3004 gives permissionType 2 with a 90000 ms timeout, 3009 gives
            // 4, 3014 gives 3, and other codes add nothing. When logged out, any stored code gives
            // permissionType 2 with 90000 ms.
            if (permissionCode != -1) {
                if (AccountManager2.getInstance().isLoggedIn()) {
                    if (permissionCode == 3004) {
                        jsonObject.put("permissionType", 2);
                        customParamsJsonObj.put("timeout", 90000);
                    } else if (permissionCode == 3009) {
                        jsonObject.put("permissionType", 4);
                    } else if (permissionCode == 3014) {
                        jsonObject.put("permissionType", 3);
                    }
                } else {
                    jsonObject.put("permissionType", 2);
                    customParamsJsonObj.put("timeout", 90000);
                }
            }
            jsonObject.put("customParams", customParamsJsonObj);
            jsonObject.put("requestId", UUID.randomUUID().toString());
            jsonObject.put("packageName", AppInfoUtils.getAppPackageName());
            jsonObject.put("keyword", keyword);
            JSONArray searchPathJsonArray = new JSONArray();
            //支持语义功能的产品形态,添加AISum字段
            boolean isSummaryAIShow = !SoundRecordSPUtils.isSmartSearchEnabled(AppFeature.getInstance());
            Logger.e("DCSKitControl", "getRequestJson AISum: " + isAiSearchAvailable() + " , " + isSummaryAIShow);
            if (!isSummaryAIShow && SoundRecordUtils.isSmartServiceOpen() && supportPhone) {
                searchPathJsonArray.put("AISum");
            }
            //与待处理关键词相同时，移除AISum路径
            if (TextUtils.equals(keyword, pendingKeyword)) {
                if (searchPathJsonArray.length() > 0) {
                    searchPathJsonArray.remove(0);
                }
                pendingKeyword = null;
            }
            searchPathJsonArray.put("LOCAL");
            jsonObject.put("searchPath", searchPathJsonArray);
            JSONArray typesInfoJsonArray = new JSONArray();
            JSONObject typesInfoJsonObj = new JSONObject();
            typesInfoJsonObj.put("type", 82);
            typesInfoJsonArray.put(typesInfoJsonObj);
            jsonObject.put("typesInfo", typesInfoJsonArray);

        } catch (Exception e) {
            Logger.e("DCSKitControl", "getRequestJson: " + e);
        }
        return jsonObject;
    }

    /**
     * Asks the SDK which features it supports. ai_search_ready is requested only while connected.
     * A successful reply updates each of the three flags whose key is present, and then the
     * callback gets dcsSupported. On failure, only the error is logged and the callback is not
     * called.
     */
    public void checkSupport(SupportCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("dcs_support");
        jsonArray.put("support_ai_search");
        if (connected) jsonArray.put("ai_search_ready");

        try {
            jsonObject.put("queryInfo", jsonArray);
            jsonObject.put("pkgName", AppInfoUtils.getAppPackageName());
            JSONObject customParamsJsonObj = new JSONObject();
            JSONArray aiIntentJsonArray = new JSONArray();
            aiIntentJsonArray.put(82);
            customParamsJsonObj.put("aiIntentTypes", aiIntentJsonArray);
            jsonObject.put("customParams", customParamsJsonObj);
        } catch (Exception e) {
            Logger.e("DCSKitControl", "isSupportDCSSearch: " + e.getMessage());
        }
        Logger.e("DCSKitControl", "isSupportDCSSearch request: " + jsonObject);
        // The service is fetched here to make sure the SDK is initialised and present; the query
        // itself goes through DataManager.getSupportInfo.
        DcsService dcsService = getDataOperator();
        if (dcsService == null) return;
        DataManager.getInstance()
                .getSupportInfo(jsonObject.toString(), new ResultCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Logger.e("DCSKitControl", "isSupportDCSSearch onFailure: " + errorCode + " , " + errorMsg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Logger.e("DCSKitControl", "isSupportDCSSearch result: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("support_ai_search")) {
                                aiSearchSupported = jsonObject.getBoolean("support_ai_search");
                            }
                            if (jsonObject.has("dcs_support")) {
                                dcsSupported = jsonObject.getBoolean("dcs_support");
                            }
                            if (jsonObject.has("ai_search_ready")) {
                                aiSearchReady = jsonObject.getBoolean("ai_search_ready");
                            }
                        } catch (Exception e) {
                            Logger.e("DCSKitControl", "isSupportDCSSearch:onSuccess " + e.getMessage());
                        }
                        if (callback != null) {
                            callback.onResult(isDcsSupported());
                        }
                    }
                });
    }

    /**
     * True only when the device form passes the supportPhone check and the last support reply
     * reported ai_search_ready as true.
     */
    public boolean isAiSearchAvailable() {
        return supportPhone && aiSearchReady;
    }

    /**
     * Turns an SDK reply into a bean for the callback. A null reply gives null. Code 3013 triggers
     * a retry and skips the callback. Unparseable data gives a bean holding only the code, request
     * id and oper. Otherwise it fills tokens, source ids, records and AISum step fields. Parse
     * errors set the exception flag, and the partial bean is still delivered.
     */
    public void handleResponse(DataResponse response, AudioListCallback<AudioBean> audioListCallback) {
        Logger.e("DCSKitControl", "handlerResponse: " + response);

        if (response == null) {
            if (audioListCallback != null) {
                audioListCallback.onSearchResult(null);
            }
            return;
        } else if (3013 == response.getCode()) {
            SearchRequestManager.getInstance().retrySearch();
            return;
        }
        DCSKitSearchDataBean bean = new DCSKitSearchDataBean();
        bean.setCode(response.getCode());
        bean.setRequestId(response.getRequestId());
        bean.setOper(response.getOper());
        JsonObject responseData = null;
        try {
            responseData = new Gson().fromJson(response.getData(), JsonObject.class);
        } catch (Exception e) {
            Logger.e("DCSKitControl", "handlerResponse Gson: " + e);
        }
        Logger.e("DCSKitControl", "handlerResponse responseData:" + (responseData == null));
        if (responseData == null) {
            if (audioListCallback != null) {
                audioListCallback.onSearchResult(bean);
            }
            return;
        }
        // A nested code of 400 reports an empty result as null, but only when there is a callback;
        // without one, parsing continues.
        try {   //400，返回结果为空
            if (responseData.has("code")) {
                int code = responseData.get("code").getAsInt();
                if (code == 400 && audioListCallback != null) {
                    audioListCallback.onSearchResult(null);
                    return;
                }
            }
            //间隔请求时间，由服务器动态返回
            if (!OpenSearchDataManager.getInstance().isSearchRequestIntervalSet() && responseData.has("requestGap")) {
                OpenSearchDataManager.getInstance().setSearchRequestInterval(responseData.get("requestGap").getAsInt());
            }
            //返回的业务类型
            if (responseData.has("modelType")) {
                bean.setModelType(responseData.get("modelType").getAsInt());
            }
            //message
            if (responseData.has("message")) {
                bean.setMessage(responseData.get("message").getAsString());
            }

            // Tokens have to be read before the records, because parseAudioBean matches them
            // against titles, labels and transcripts.
            if (responseData.has("extra") && responseData.get("extra").isJsonObject()) {
                JsonObject extraData = responseData.getAsJsonObject("extra");
                if (extraData.has("tokenList")
                        && extraData.get("tokenList").isJsonArray()
                        && !extraData.get("tokenList").getAsJsonArray().isEmpty()) {
                    JsonArray tokenListArray = extraData.get("tokenList").getAsJsonArray();
                    Logger.e("DCSKitControl", "handlerResponse tokenList : " + tokenListArray);

                    List<String> tokenList = new ArrayList<>();
                    for (int i = 0; i < tokenListArray.size(); i++) {
                        String token = tokenListArray.get(i).getAsString();
                        tokenList.add(token);
                    }
                    bean.setTokenList(tokenList);
                }
            }
            //返回的来源
            if (responseData.has("searchPath")) {
                String searchPath = responseData.get("searchPath").getAsString();
                bean.setSearchPath(searchPath);
                //解析返回的结果
                if (responseData.has("result")) {
                    JsonObject resultData = responseData.get("result").getAsJsonObject();
                    //解析sourceList，得到idList
                    if (resultData.has("sourceList")) {
                        // Only the first source entry's idList is read. Ids that do not parse as
                        // integers are logged and skipped one by one.
                        JsonArray sourceList = resultData.get("sourceList").getAsJsonArray();
                        if (sourceList != null && !sourceList.isEmpty()) {
                            JsonObject jsonElement = sourceList.get(0).getAsJsonObject();
                            if (jsonElement.has("idList") && jsonElement.get("idList").isJsonArray()) {
                                JsonArray recordArray = jsonElement.get("idList").getAsJsonArray();
                                if (recordArray != null && !recordArray.isEmpty()) {
                                    bean.setSourcesIdList(new ArrayList<>(recordArray.size()));
                                    for (JsonElement record : recordArray) {
                                        try {
                                            int recordFileId = Integer.parseInt(record.getAsString());
                                            bean.getSourcesIdList().add(recordFileId);
                                        } catch (Exception e) {
                                            Logger.e("DCSKitControl", "handlerResponse parseInt " + e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (resultData.has("record") && resultData.get("record").isJsonArray()) {
                        JsonArray recordArray = resultData.get("record").getAsJsonArray();
                        if (recordArray != null && !recordArray.isEmpty()) {
                            bean.setSearchDataList(new ArrayList<>(recordArray.size()));
                            // invalidIds is shared between calls, so it is cleared before each
                            // batch. parseAudioBean refills it, and the stale ids found are sent
                            // for deletion once the loop ends.
                            invalidIds.clear();
                            for (JsonElement jsonElement : recordArray) {
                                if (jsonElement == null || jsonElement.getAsJsonObject() == null) {
                                    continue;
                                }
                                Logger.e("DCSKitControl", "handlerResponse jsonElement = " + jsonElement);

                                AudioBean audioBean = parseAudioBean(bean, jsonElement);
                                if (audioBean != null) {
                                    bean.getSearchDataList().add(audioBean);
                                }
                            }
                            if (!invalidIds.isEmpty()) {
                                deleteSearchDataList(invalidIds);
                            }
                        }
                    }
                    // Step fields are read only for AISum replies. SORT takes hasPlaceholder and
                    // taskCode from the top level of the reply, while AI_SUMMARY takes taskCode,
                    // streamStatus and summary from the result object.
                    if ("AISum".equals(searchPath)) {
                        if (responseData.has("step")) {
                            String step = responseData.get("step").getAsString();
                            bean.setStep(step);
                            if ("SORT".equals(step)) {
                                if (responseData.has("hasPlaceholder")) {
                                    bean.setHasPlaceholder(responseData.get("hasPlaceholder").getAsBoolean());
                                }
                                if (responseData.has("taskCode")) {
                                    bean.setTaskCode(responseData.get("taskCode").getAsInt());
                                }
                            }
                            if ("AI_SUMMARY".equals(step)) {
                                if (resultData.has("taskCode")) {
                                    bean.setTaskCode(resultData.get("taskCode").getAsInt());
                                }
                                if (resultData.has("streamStatus")) {
                                    bean.setStreamStatus(resultData.get("streamStatus").getAsString());
                                }
                                if (resultData.has("summary")) {
                                    bean.setSummary(resultData.get("summary").getAsString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("DCSKitControl", "handlerResponse Exception " + e);
            bean.setParasException(true);
        }
        if (audioListCallback != null) {
            audioListCallback.onSearchResult(bean);
        }
    }

    /**
     * Collects the ids of records whose files no longer exist, filled by parseAudioBean and
     * drained through deleteSearchDataList.
     */
    private ArrayList<String> invalidIds = new ArrayList<>();
    /**
     * Records which match kinds were seen: index 0 title, 1 foreground content, 2 background
     * content, 3 label, summary, file source or yuyi. Entries are set to 1 here and never reset to
     * 0.
     */
    public int[] matchFlags = new int[]{0, 0, 0, 0};

    /**
     * Lets a caller of checkSupport get dcsSupported after a successful reply.
     */
    public interface SupportCallback {
        void onResult(boolean dcsSupported);
    }

    /**
     * Signals that the index-exist request has got an answer, whether it succeeded or not.
     */
    private interface IndexExistCallback {
        void onComplete();
    }
}
