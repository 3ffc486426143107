/*
 * Builds lists of recording records (AudioBean) from three sources: the media audio content URI
 * through the inherited queryList and readRow, the record database's trash tables through raw SQL,
 * and paged cloud results parsed from JSON. Local, search and trash loads go through
 * loadAudioList, which wraps queryAudioList in the inherited runAsync. queryAudioList then picks
 * trash SQL, a weighted title/content/label search, or a media query filtered by type and sorted.
 * Cloud loads start in getCloudList, which clears the matching in-memory list on the first page
 * and registers a JsonCallback mapped to the caller's AudioListCallback; each response appends
 * parsed beans, notifies on the main thread, and requests the next page while hasMore is true. The
 * four synchronized bean lists, hasMore and isRecycle are singleton state shared by all of these
 * calls.
 */
package app.audio2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Audio.AudioColumns;

import androidx.annotation.NonNull;

import callback.JsonCallback;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.constant.PlayConstants;
import com.vivo.recordbase.core.constant.PlayConstants.RecordUris;
import com.vivo.recordbase.core.data.db.DaoUtils;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import report.RequestReporter;

import app.cloudsync2.CloudSyncHelper;
import app.search2.OpenSearchDataManager;
import app.thread2.ThreadUtils;
import app.ui.AppStateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recording data provider; local and trash queries run in background tasks.
 */
public final class AudioProvider extends AudioListQuery<AudioBean> {
    private final static String TAG = "SR/AudioProvider";
    /**
     * Lazily created single instance; volatile so that a thread seeing it non-null also sees a
     * fully constructed object, as getInstance's double-checked locking requires.
     */
    private static volatile AudioProvider instance;
    /**
     * Cloud results for list type 0 and for any type other than 1, 2 or 3 when notifying. Wrapped
     * with synchronizedList because onResult appends to it while main-thread listeners already
     * hold the same list object.
     */
    private List<AudioBean> allBeans = Collections.synchronizedList(new ArrayList<>());
    /**
     * Cloud results for list type 1: paths with neither a call/smart-answer segment nor an app
     * segment, plus app-segment records while the app is not in the foreground.
     */
    private List<AudioBean> normalBeans = Collections.synchronizedList(new ArrayList<>());
    /**
     * Cloud results for list type 2, holding only paths that contain /Record/Call or
     * /Record/SmartAnswer, compared case-insensitively.
     */
    private List<AudioBean> callBeans = Collections.synchronizedList(new ArrayList<>());
    /**
     * Cloud results for list type 3, holding only paths containing /Record/App; for type 1 it also
     * serves as the duplicate check for app-path records.
     */
    private List<AudioBean> appBeans = Collections.synchronizedList(new ArrayList<>());

    /**
     * Fetched lazily from RecordDbHelper on first use by getRecordDbList or getTrashList; shared
     * by both afterwards.
     */
    private RecordDbHelper database;
    /**
     * Set from data.hasMore of each successfully parsed cloud page and read by notifyListener to
     * decide whether to request page + 1; one field shared by every in-flight cloud load.
     */
    private boolean hasMore;
    /**
     * Recycle flag of the latest first-page cloud load. Responses whose own flag differs are
     * dropped without parsing or notifying, and when it is true parsed beans take the related-info
     * modified time as their date.
     */
    private boolean isRecycle = false;

    //监听云上录音页面加载数据的回调，通过 queryCloudPageData2 方法绑定到监听上。
    Map<JsonCallback, AudioListCallback<AudioBean>> callbacks = new HashMap<>();

    /**
     * Private so the only instance comes from getInstance.
     */
    private AudioProvider() {
    }

    /**
     * 单例构造（双重校验锁，配合 volatile 关键字）。
     *
     * @return AudioProvider 单例
     */
    public static AudioProvider getInstance() {
        if (instance == null) {
            synchronized (AudioProvider.class) {
                // The second check under the class lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new AudioProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 普通列表的搜索，处理查询到的搜索bean
     *
     * @param searchName 搜索名称
     * @param recordType 录音类型
     * @return 搜索bean列表
     */
    private List<AudioBean> searchNormal(String searchName, int recordType) {
        // Null or empty search text returns null rather than an empty list, and queryAudioList
        // passes that null straight to the callback.
        if (searchName == null || "".equals(searchName)) {
            return null;
        }

        RecorderLog.debugTagged(TAG, "getNormalSearchList searchName : " + searchName);
        // Preloads one bean per matching id with mark name, converted text and background flag
        // already set; the key set is then passed with the search text and type to
        // querySearchList.
        HashMap<Integer, AudioBean> audioBeanMap = buildIdBeanMap(searchName);
        Set<Integer> mediaIds = audioBeanMap.keySet();
        Cursor localCursor = MediaSqliteHelper.getInstance().querySearchList(searchName, mediaIds, recordType);
        List<AudioBean> tmpAudioBeans = new CopyOnWriteArrayList<>();
        if (localCursor != null && !localCursor.isClosed()) {
            if (localCursor.moveToFirst()) {
                do {
                    int idIndex = localCursor.getColumnIndex("_id");
                    // A missing _id column ends the whole loop, not just this row, so the result
                    // is empty; the same holds for _display_name below.
                    if (idIndex == -1) {
                        break;
                    }
                    // Rows whose id was preloaded reuse that bean, keeping its mark name and
                    // converted text for the checks below; other rows get a fresh bean with no
                    // search text, so only a title match can mark them.
                    AudioBean audioBean = audioBeanMap.get(localCursor.getInt(idIndex));
                    RecorderLog.debugTagged(TAG, "getNormalSearchList saveAudioBean : " + audioBean);
                    if (audioBean == null) {
                        audioBean = new AudioBean();
                    }
                    audioBean.setId(localCursor.getInt(idIndex));
                    int nameIndex = localCursor.getColumnIndex("_display_name");
                    if (nameIndex == -1) {
                        break;
                    }
                    String diaplayname = localCursor.getString(nameIndex);
                    audioBean.setDiaplayName(diaplayname);
                    // The title comes from SoundRecordUtils.getParentPath on the display name with
                    // "." as separator, and the title check matches against this value rather than
                    // the raw display name.
                    String title = SoundRecordUtils.getParentPath(diaplayname, ".");
                    audioBean.setTitle(title);
                    // Weights add up per match: title 5, label 4, foreground content 2, background
                    // content 1. For example, a row matching title and label scores 9 and sorts
                    // ahead of one matching only content at 2. The shared matchFlags entries are
                    // only ever set to 1 here: index 0 for title, 1 for content, 2 for background
                    // content, 3 for label.
                    if (audioBean.getTitle() != null && audioBean.getTitle().contains(searchName)) {
                        RecorderLog.debugTagged(TAG, "getNormalSearchList recordTitleMatch");
                        OpenSearchDataManager.getInstance().matchFlags[0] = 1;
                        audioBean.getSearchMatchTypeDTO().recordTitleMatch = true;
                        audioBean.addSortWeight(5);
                    }
                    int pathIndex = localCursor.getColumnIndex("_data");
                    if (pathIndex != -1) {
                        audioBean.setPath(localCursor.getString(pathIndex));
                    }
                    int durationIndex = localCursor.getColumnIndex("duration");
                    if (durationIndex != -1) {
                        audioBean.setDuration(localCursor.getLong(durationIndex));
                    }
                    int updateTimeIndex = localCursor.getColumnIndex("date_modified");
                    if (updateTimeIndex != -1) {
                        audioBean.setDateModified(localCursor.getLong(updateTimeIndex));
                    }
                    // recordContentBackgroundMatch comes from convert_is_background in
                    // buildIdBeanMap; the value 1 gives weight 1 and flag index 2, and any other
                    // value gives weight 2 and flag index 1.
                    if (audioBean.getSearchConvertText() != null && audioBean.getSearchConvertText().contains(searchName)) {
                        RecorderLog.debugTagged(TAG, "getNormalSearchList recordContentMatch");
                        audioBean.getSearchMatchTypeDTO().recordContentMatch = true;
                        if (audioBean.getSearchMatchTypeDTO().recordContentBackgroundMatch == 1) {
                            OpenSearchDataManager.getInstance().matchFlags[2] = 1;
                            audioBean.addSortWeight(1);
                        } else {
                            OpenSearchDataManager.getInstance().matchFlags[1] = 1;
                            audioBean.addSortWeight(2);
                        }
                    }
                    if (audioBean.getSearchMarkName() != null && audioBean.getSearchMarkName().contains(searchName)) {
                        RecorderLog.debugTagged(TAG, "getNormalSearchList recordLabelMatch");
                        OpenSearchDataManager.getInstance().matchFlags[3] = 1;
                        audioBean.getSearchMatchTypeDTO().recordLabelMatch = true;
                        audioBean.addSortWeight(4);
                    }
                    tmpAudioBeans.add(audioBean);
                } while (localCursor.moveToNext());
            }
            // Reached only when the cursor was open on entry; a null or already closed cursor
            // skips reading and yields an empty list.
            CursorUtils.close(localCursor);
        }

        // Sorts by descending weight; List.sort is stable, so rows with equal weights keep the
        // cursor's order.
        tmpAudioBeans.sort((audioBean1, audioBean2) -> compareSortWeight(audioBean1, audioBean2));
        return tmpAudioBeans;
    }

    /**
     * All audio matching buildRecordAudioWhereClause, newest modification first; the final 1 fills
     * the same queryList argument that queryAudioList fills with recordType.
     */
    private List queryAll(Context context) {
        String orderClause = "date_modified DESC";
        return queryList(context, RecordUris.audioContentUri, DaoUtils.getAudioColumns(), DaoUtils.buildRecordAudioWhereClause(),
                null, orderClause, 1);

    }

    /**
     * 根据传入的列表类型查询回收站列表、搜索列表或本地录音列表
     *
     * @param listType   列表类型（2 为回收站列表）
     * @param searchName 搜索名称
     * @param recordType 录音类型
     * @param sortWay    排序方式
     * @return 存放录音的List
     */
    private List queryAudioList(int listType, String searchName, int recordType, int sortWay) {

        /**
         * 通过recordType  进行和条件拼接，找出自己所需要的列表
         */
        String selection;
        String order;
        // List type 2 reads trash tables from the record database. Both branches hand the SQL to
        // getRecordDbList, which weights and sorts only for a non-empty searchName; sortWay
        // reaches only the non-search SQL.
        if (2 == listType) {
            String sql;
            if (searchName != null) {
                sql = DaoUtils.buildTrashSearchSql(searchName, recordType);
                return getRecordDbList(sql, searchName);
            } else {
                sql = DaoUtils.buildTrashListSqlForType(sortWay, recordType);
                return getRecordDbList(sql, searchName);
            }
        } else {
            // Any non-trash list with a search name goes to searchNormal; an exception there is
            // logged and the callback then receives null.
            if (searchName != null) {//搜索模式直接返回数据
                List<AudioBean> tmpAudioBeans = null;
                try {
                    tmpAudioBeans = searchNormal(searchName, recordType);
                } catch (Exception e) {
                    RecorderLog.debugTagged(TAG, "getAudioList Exception-1 " + e);
                }
                return tmpAudioBeans;
            }
        }

        // Reached only for non-trash lists without a search name, so this is the plain filtered
        // and sorted media listing.
        selection = getSelection(recordType);

        order = getSortOrder(sortWay);
        // recordType both shapes the selection through getSelection and is passed as the last
        // queryList argument.
        return queryList(AppFeature.getInstance(), RecordUris.audioContentUri, DaoUtils.getAudioColumns(), selection, null, order, recordType);

    }

    /**
     * Filters the audio URI by DaoUtils.buildIdSelection(recordType) with no sort order, passing 1
     * as the last queryList argument whatever recordType is.
     */
    private List queryByRecordType(int recordType) {
        String selection = DaoUtils.buildIdSelection(recordType);
        return queryList(AppFeature.getInstance(), RecordUris.audioContentUri, DaoUtils.getAudioColumns(), selection, null, null, 1);
    }

    /**
     * The arguments are swapped to give descending order. For weights 9 and 5, Integer.compare(5,
     * 9) is -1, so the bean with 9 sorts first.
     */
    private static int compareSortWeight(AudioBean o1, AudioBean o2) {
        return Integer.compare(o2.getSortWeight(), o1.getSortWeight());
    }

    /**
     * Same descending-weight rule, applied to trash search results in getRecordDbList.
     */
    private static int compareSortWeightTrash(AudioBean o1, AudioBean o2) {
        return Integer.compare(o2.getSortWeight(), o1.getSortWeight());
    }

    /**
     * Reference comparison, so removeCallback drops only entries whose value is that exact
     * callback object.
     */
    private static boolean isSameListener(AudioListCallback callback, Map.Entry entry) {
        return callback == entry.getValue();
    }

    /**
     * allBeans 这个集合中是否还不存在相应的录音文件对象。
     *
     * @param guid 云录音文件的全局id
     * @return true 不存在 false 存在
     */
    private boolean isAbsentFromAll(long guid) {
        if (allBeans == null) {
            return true;
        }
        // Linear scan by guid, so each parsed item costs one pass over the list; a null list
        // counts as absent.
        for (AudioBean bean : allBeans) {
            if (bean.getGuid() == guid) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same guid scan over appBeans; parseCloudJson uses it for list type 3 and for app-path items
     * of list type 1.
     */
    private boolean isAbsentFromApp(long guid) {
        if (appBeans == null) {
            return true;
        }
        for (AudioBean bean : appBeans) {
            if (bean.getGuid() == guid) {
                return false;
            }
        }
        return true;
    }

    /**
     * callBeans  这个集合中是否已经存在了相应的 录音文件对象。
     *
     * @param guid 云录音文件的全局id
     * @return true 不存在，将录音记录对象放入 callBeans
     * false 已经存在，就不重复进行添加 callBeans
     */
    private boolean isAbsentFromCall(long guid) {
        // A null list is treated as absent, so the caller would add the bean.
        if (callBeans == null) {
            return true;
        }
        for (AudioBean bean : callBeans) {
            if (bean.getGuid() == guid) {
                return false;
            }
        }
        return true;
    }

    /**
     * normalBeans 这个集合中是否还不存在相应的录音文件对象。
     *
     * @param guid 云录音文件 的全局Id
     * @return true 不存在 false 存在
     */
    private boolean isAbsentFromNormal(long guid) {
        if (normalBeans == null) {
            return true;
        }
        // Beans compare only by guid; two beans with the same guid but different content count as
        // present.
        for (AudioBean bean : normalBeans) {
            if (bean.getGuid() == guid) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解析云端返回的数据，然后追加到对应的列表对象中
     *
     * @param jsonArray   json数组
     * @param listType    列表类型
     */
    private void parseCloudJson(JSONArray jsonArray, int listType) {

        // A null array leaves every list unchanged, but the caller still notifies listeners
        // afterwards.
        if (jsonArray != null) {
            // getString, getJSONObject and getLong throw JSONException on a missing key. An item
            // lacking moduleData, mMediaRecordRelatedInfoBean, mAudioBean, guid or cloudVersion
            // therefore ends parsing of it and all later items, while beans added earlier stay in
            // their lists.
            try {
                RecorderLog.debugTagged(TAG, "jsonArray:" + jsonArray.toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    RecorderLog.debugTagged(TAG, "object:" + object.toString());
                    String moduleData = object.getString("moduleData");
                    AudioBean audioBean = null;
                    RecorderLog.debugTagged(TAG, "moduleData:" + moduleData);
                    if (moduleData != null) {
                        // moduleData is itself a JSON string that holds the related-info object
                        // and the serialized bean, so it is parsed a second time here.
                        JSONObject amMediaJo = new JSONObject(moduleData);
                        long mMediaRecordRelatedInfoModifiedTime = 0;
                        JSONObject mMediaRecordRelatedInfoBeanJObject = amMediaJo.getJSONObject("mMediaRecordRelatedInfoBean");
                        if (mMediaRecordRelatedInfoBeanJObject != null) {
                            mMediaRecordRelatedInfoModifiedTime = mMediaRecordRelatedInfoBeanJObject.getLong("mMediaRecordRelatedInfoModifiedTime");
                        }

                        JSONObject audioBeanObject = amMediaJo.getJSONObject("mAudioBean");
                        RecorderLog.debugTagged(TAG, "audioBeanObject:" + audioBeanObject);
                        if (audioBeanObject != null) {
                            // Bean fields come from Gson over mAudioBean. guid and cloudVersion
                            // are then overwritten from the outer item, so the duplicate checks
                            // below use the outer guid.
                            audioBean = FileUtils2.GSON.fromJson(audioBeanObject.toString(), AudioBean.class);
                            audioBean.setGuid(object.getLong("guid"));
                            audioBean.setCloudVersion(object.getLong("cloudVersion"));
                            String path = audioBean.getMediaFileOriginalPath();
                            // Only recycle loads replace the date, and only with a positive
                            // related-info time; a time of 0 keeps the value from Gson.
                            if (mMediaRecordRelatedInfoModifiedTime > 0 && isRecycle == true) {
                                audioBean.setDateModified(mMediaRecordRelatedInfoModifiedTime);
                            }
                            RecorderLog.debugTagged(TAG, "audioBean:" + path);
                            // Both sides are lowercased, so any casing of the segment matches. For
                            // example, a path ending in /record/CALL/a.m4a counts as
                            // call-or-smart, and a null path matches neither test.
                            final boolean pathContainsCallOrSmart = path != null && (path.toLowerCase().contains("/Record/Call".toLowerCase()) || path.toLowerCase().contains("/Record/SmartAnswer".toLowerCase()));
                            boolean pathContainsApp = path != null && (path.toLowerCase().contains("/Record/App".toLowerCase()));
                            RecorderLog.debugTagged(TAG, "parseJsonObject audioBean=" + audioBean + ", pathContainsCallOrSmart=" + pathContainsCallOrSmart
                                    + ", pathContainsApp=" + pathContainsApp);
                            // The list type picks the target: 0 takes every item, 1 normal, 2
                            // call/smart only, 3 app only, and other types add nothing. Each add
                            // first checks that the guid is absent, so a repeated page does not
                            // duplicate entries.
                            if ((0 == listType) && isAbsentFromAll(audioBean.getGuid())) {
                                allBeans.add(audioBean);
                            }
                            if ((1 == listType) && isAbsentFromNormal(audioBean.getGuid()) && !pathContainsCallOrSmart && !pathContainsApp) {
                                normalBeans.add(audioBean);
                            }
                            // For type 1, app-path items join normalBeans only while the app is
                            // not in the foreground, and their duplicate check runs against
                            // appBeans.
                            if ((1 == listType) && isAbsentFromApp(audioBean.getGuid()) && pathContainsApp && !AppStateUtils.isAppForeground()) {
                                RecorderLog.debugTagged(TAG, "parseJsonObject audioNormalBeans : " + normalBeans.size() + " audioBean ： " + audioBean);
                                normalBeans.add(audioBean);
                            }
                            if ((2 == listType) && isAbsentFromCall(audioBean.getGuid()) && pathContainsCallOrSmart) {
                                callBeans.add(audioBean);
                            }
                            if ((3 == listType) && isAbsentFromApp(audioBean.getGuid()) && pathContainsApp) {
                                appBeans.add(audioBean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, "parseJsonObject Exception = " + e);
            }
        }
    }

    @NonNull
    private HashMap<Integer, AudioBean> buildIdBeanMap(String searchName) {
        // The 0 is passed unchanged as the second argument; the returned rows carry the id plus
        // optional mark name, converted text and background flag columns.
        Cursor mediaIdsCursor = MediaSqliteHelper.getInstance().getSearchLocalDbMediaIds(searchName, 0);
        RecorderLog.debugTagged(TAG, "getAudioBeanHashMap mediaIdsCursor : " + mediaIdsCursor);
        // Keyed by _id. A later row with the same id updates the same bean, so non-null strings
        // from the last such row win.
        HashMap<Integer, AudioBean> saveAudioBeanHashMap = new HashMap<>();
        if (mediaIdsCursor != null && !mediaIdsCursor.isClosed()) {
            if (mediaIdsCursor.moveToFirst()) {
                do {
                    int idIndex = mediaIdsCursor.getColumnIndex("_id");
                    if (idIndex == -1) {
                        break;
                    }
                    AudioBean saveAudioBean = saveAudioBeanHashMap.get(mediaIdsCursor.getInt(idIndex));
                    if (saveAudioBean == null) {
                        saveAudioBean = new AudioBean();
                    }
                    saveAudioBean.setId(mediaIdsCursor.getInt(idIndex));
                    int markNameIndex = mediaIdsCursor.getColumnIndex("_mark_name");
                    if (markNameIndex != -1) {
                        String markName = mediaIdsCursor.getString(markNameIndex);
                        // Null strings are skipped so they do not overwrite a value set by an
                        // earlier row with the same id.
                        if (markName != null) {
                            saveAudioBean.setSearchMarkName(markName);
                        }
                    }
                    int textContentIndex = mediaIdsCursor.getColumnIndex("_text_content");
                    if (textContentIndex != -1) {
                        String convertText = mediaIdsCursor.getString(textContentIndex);
                        if (convertText != null) {
                            saveAudioBean.setSearchConvertText(convertText);
                        }
                    }
                    int backgroundIndex = mediaIdsCursor.getColumnIndex("convert_is_background");
                    if (backgroundIndex != -1) {
                        // Unlike the strings, the background flag is overwritten on every row that
                        // has the column, including with 0.
                        saveAudioBean.getSearchMatchTypeDTO().recordContentBackgroundMatch = mediaIdsCursor.getInt(backgroundIndex);
                    }
                    saveAudioBeanHashMap.put(saveAudioBean.getId(), saveAudioBean);
                } while (mediaIdsCursor.moveToNext());
            }
            CursorUtils.close(mediaIdsCursor);
        }
        return saveAudioBeanHashMap;
    }

    /**
     * 根据  localCursor  中的数据，一列列的读出来，转换成  AudioBean  集合
     *
     * @param searchName
     * @param isSearching
     * @param localCursor
     * @return list中每一个记录代表通过数据库查询出来的一条数据。
     */
    @NonNull
    private List<AudioBean> readTrashList(String searchName, boolean isSearching, Cursor localCursor) {
        // Returns an empty list, never null, for a null or closed cursor.
        List<AudioBean> tmpAudioBeans = new CopyOnWriteArrayList<>();
        if (localCursor != null && !localCursor.isClosed()) {

            RecorderLog.logError(TAG, " localCursor " + localCursor.getCount());
            if (localCursor.moveToFirst()) {
                do {
                    AudioBean audioBean = new AudioBean();
                    // A missing required column (_trash_id, _add_trashed_time,
                    // _media_display_name, _media_duration or _trash_data) ends the loop, dropping
                    // this row and all later ones; _mark_name is optional.
                    int idIndex = localCursor.getColumnIndex("_trash_id");
                    if (idIndex == -1) {
                        break;
                    }

                    audioBean.setId(localCursor.getInt(idIndex));
                    int timeTrashedIndex = localCursor.getColumnIndex("_add_trashed_time");
                    if (timeTrashedIndex == -1) {
                        break;
                    }
                    //一个时间值，放到bean中
                    audioBean.setDateModified(localCursor.getLong(timeTrashedIndex));
                    int nameIndex = localCursor.getColumnIndex("_media_display_name");
                    if (nameIndex == -1) {
                        break;
                    }
                    String diaplayname = localCursor.getString(nameIndex);
                    audioBean.setDiaplayName(diaplayname);
                    String title = SoundRecordUtils.getParentPath(diaplayname, ".");
                    audioBean.setTitle(title);
                    // Weighting happens only while searching: title 5 and mark name 4, with no
                    // content match in the trash search.
                    if (isSearching && audioBean.getTitle() != null && audioBean.getTitle().contains(searchName)) {
                        audioBean.addSortWeight(5);
                    }
                    int durationIndex = localCursor.getColumnIndex("_media_duration");
                    if (durationIndex == -1) {
                        break;
                    }
                    audioBean.setDuration(localCursor.getLong(durationIndex));

                    int pathIndex = localCursor.getColumnIndex("_trash_data");
                    if (pathIndex == -1) {
                        break;
                    }
                    audioBean.setPath(localCursor.getString(pathIndex));
                    // Size is read from the file on disk; File.length gives 0 for a missing file.
                    // A null _trash_data value makes new File throw NullPointerException, which
                    // getRecordDbList catches, returning null for the whole list.
                    audioBean.setSize(new File(audioBean.getPath()).length());
                    if (isSearching) {
                        int markNameIndex = localCursor.getColumnIndex("_mark_name");
                        if (markNameIndex != -1) {
                            String markName = localCursor.getString(markNameIndex);
                            audioBean.setSearchMarkName(markName);
                            if (markName != null && markName.contains(searchName)) {
                                audioBean.addSortWeight(4);
                            }
                        }
                    }

                    tmpAudioBeans.add(audioBean);
                } while (localCursor.moveToNext());
            }
            CursorUtils.close(localCursor);
        }
        return tmpAudioBeans;
    }

    /**
     * 按 DaoUtils.buildIdSelection 生成的条件，从录音数据库表中
     * 查询数据。
     *
     * @param recordType 录音类型
     * @param callback   回调
     * @return 异步任务
     */
    public AsyncTask loadByRecordType(int recordType, AudioListCallback<AudioBean> callback) {
        // Hands queryByRecordType to the inherited runAsync together with the callback and returns
        // the AsyncTask it produces.
        return runAsync(callback, () -> {
            return queryByRecordType(recordType);
        });
    }

    /**
     * 按照列表类型分页查询云端录音，结果通过回调返回
     *
     * @param listType   列表类型
     * @param isRecycle  是否是回收站
     * @param page       页码
     * @param mCallback 回调
     */
    public void getCloudList(int listType, boolean isRecycle, int page, AudioListCallback<AudioBean> mCallback) {
        RecorderLog.debugTagged(TAG, "getCloudList listType:" + listType + " isRecyle:" + isRecycle + " page:" + page);
        //第一页的话，先把内存中的各数据集合进行clear。
        if (page <= 1) {
            // Only the list for this listType is cleared. Type 1 also clears appBeans unless
            // GlobalUtils.isVoipBbkRecordEnabled() returns true, and any type other than 1 to 3
            // clears allBeans.
            if (listType == 1) {
                normalBeans.clear();
                if (!GlobalUtils.isVoipBbkRecordEnabled()) {
                    appBeans.clear();
                }
            } else if (listType == 2) {
                callBeans.clear();
            } else if (listType == 3) {
                appBeans.clear();
            } else {
                allBeans.clear();
            }
            // Updated only on the first page, so later pages and stale responses are compared
            // against the flag of the most recent first-page load.
            this.isRecycle = isRecycle;
        }

        //JsonCallback 接口有2个方法： 结果回调，异常回调
        //结果回调中解析数据，然后调用notifyListener
        JsonCallback jsonCallback = new JsonCallback() {
            /**
             * 通知监听者们
             * @param listType
             * @param isRecycle
             * @param page
             */
            private void notifyListener(int listType, boolean isRecycle, int page) {
                // Looks up this JsonCallback's caller. After removeCallback has dropped it, the
                // response is only logged and no further page is requested.
                if (callbacks != null && callbacks.get(this) != null) {
                    AudioListCallback callback = callbacks.get(this);
                    RecorderLog.debugTagged(TAG, "getCloudList listType " + listType + " audioAppBeans.size() : " + appBeans.size());
                    if (listType == 1) {
                        // Listeners receive the shared list itself, not a copy, so later pages
                        // keep appending to the object they already hold.
                        callback.onLoaded(normalBeans);
                    } else if (listType == 2) {
                        callback.onLoaded(callBeans);
                    } else if (listType == 3) {
                        callback.onLoaded(appBeans);
                    } else {
                        callback.onLoaded(allBeans);
                    }
                    RecorderLog.debugTagged(TAG, "getCloudList onResult callBack  listType : " + listType
                            + " audioAllBeans : " + allBeans.size() + " audioNormalBeans : " + normalBeans.size() + " audioCallBeans : " + callBeans.size() + " audioAppBeans : " + appBeans.size());

                    // Requests page + 1 with the same caller callback. Each page registers a new
                    // JsonCallback entry, and removeCallback clears all of them for that caller.
                    if (hasMore) {
                        //还有更多数据，继续加载下一页
                        getCloudList(listType, isRecycle, page + 1, callback);
                    }
                } else {
                    RecorderLog.debugTagged(TAG, "getCloudList onResult callback is null.");
                }
            }

            /**
             * @param code     状态码
             * @param errorMsg 错误信息
             */
            @Override
            public void onError(int code, String errorMsg) {
                // Errors are only logged: no listener is notified and no further page is
                // requested.
                RecorderLog.debugTagged(TAG, "getCloudList queryCloudPageData onError: " + code + "  errorMsg:" + errorMsg);
            }

            /**
             * 解析，然后放到内存的各个对应列表中，最后在主线程通知监听者。
             * @param resultJson json相应体
             */
            @Override
            public void onResult(JSONObject resultJson) {
                try {
                    // A response whose recycle flag no longer matches the provider's latest one
                    // returns here, before parsing and before the main-thread notification.
                    if (isRecycle != AudioProvider.this.isRecycle) {
                        return;
                    }
                    RecorderLog.debugTagged(TAG, "getCloudList onResult status：" + resultJson.getInt("status"));
                    RecorderLog.debugTagged(TAG, "getCloudList resultJson:" + resultJson);
                    // A non-200 status skips parsing and leaves hasMore unchanged, but listeners
                    // are still notified with the current list contents.
                    if (resultJson.getInt("status") == 200) {
                        JSONObject data = resultJson.getJSONObject("data");
                        int afterCount = data.getInt("afterCount");
                        hasMore = data.getBoolean("hasMore");
                        JSONObject dataList = data.getJSONObject("dataList");
                        RecorderLog.debugTagged(TAG, "getCloudList afterCount:" + afterCount + " hasMore:" + hasMore);
                        if (dataList != null) {
                            JSONArray jsonArray = dataList.getJSONArray("addList");
                            parseCloudJson(jsonArray, listType);
                        }
                    } else {
                        RecorderLog.debugTagged(TAG, "getCloudList onResult error.");
                    }
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "getCloudList Exception = " + e);
                }
                // Posted to the main thread even after a parse exception, so the caller sees
                // whatever was added before it.
                ThreadUtils.postMain(() -> notifyListener(listType, isRecycle, page));
            }
        };
        //登记回调，收到服务端响应后通过它通知上层
        callbacks.put(jsonCallback, mCallback);
        // The mapping was put into callbacks just before this request starts, so notifyListener
        // can find the caller once the response comes back.
        CloudSyncHelper.getInstance().queryCloudPageData2(isRecycle, page, jsonCallback);
    }

    /**
     * 获取排序顺序
     *
     * @param sortWay 排序方式
     * @return 生成的排序顺序
     */
    @NonNull
    public String getSortOrder(int sortWay) {
        // 按时间倒序
        return sortWay == 0 ? "date_modified DESC" :
                // 按时间正序
                1 == sortWay ? "date_modified ASC" :
                        //按名称正序 排序
                        "_display_name ASC";
    }

    /**
     * 获取回收站录音列表数据
     *
     * @param sql        执行的sql语句
     * @param searchName 搜索名称
     * @return 录音记录列表
     */
    public List<AudioBean> getRecordDbList(String sql, String searchName) {

        // Lazy lookup shared with getTrashList.
        if (database == null) {
            database = RecordDbHelper.getInstance();
        }

        // An empty string counts as not searching, so no weighting and no sort apply.
        boolean isSearching = searchName != null && !"".equals(searchName);

        Cursor localCursor = null;

        //此次查询的结果未被使用
        try {
            CursorUtils.close(database.rawQuery(sql, null));
        } catch (Exception e) {
            RecorderLog.logError(TAG, e.toString());
        }

        List<AudioBean> tmpAudioBeans = null;
        try {
            localCursor = database.rawQuery(sql, null);
            // readTrashList closes the cursor itself. If rawQuery or reading throws, the error is
            // reported and the method returns null instead of a list.
            tmpAudioBeans = readTrashList(searchName, isSearching, localCursor);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getRecordDBList Exception:" + e);
            RequestReporter.report("10043_27", 3, 0, 1);
        }

        //如果在列表中有数据，并且isSearching 为搜索的时候

        if (isSearching && tmpAudioBeans != null) {
            // Sorts only non-null search results, by descending weight; plain trash listings keep
            // the order of the SQL.
            tmpAudioBeans.sort((audioBean1, audioBean2) -> compareSortWeightTrash(audioBean1, audioBean2));
        }
        return tmpAudioBeans;
    }

    /**
     * Types 1, 2 and 3 pick the audio, call and app clauses over the _data column; any other value
     * selects the all-audio clause.
     */
    public String getSelection(int recordType) {
        String selection;
        RecorderLog.debugTagged(TAG, "getSelection recordType : " + recordType);
        if (1 == recordType) {
            selection = DaoUtils.buildAudioWhereClause("_data");
        } else if (2 == recordType) {
            selection = DaoUtils.buildCallWhereClause("_data");
        } else if (3 == recordType) {
            selection = DaoUtils.buildAppWhereClause("_data");
        } else {
            selection = DaoUtils.buildAllAudioWhereClause("_data");
        }
        return selection;
    }

    /**
     * Reads like readTrashList without search weighting, but also requires _media_data, stored as
     * the original media path. A missing column ends reading, and an exception is logged and
     * returns the rows read so far.
     */
    public List<AudioBean> getTrashList(String sql) {
        if (database == null) {
            database = RecordDbHelper.getInstance();
        }
        List<AudioBean> tmpAudioBeans = new CopyOnWriteArrayList<>();
        try {
            Cursor localCursor = database.rawQuery(sql, null);
            if (localCursor != null && !localCursor.isClosed()) {
                RecorderLog.logError(TAG, " localCursor " + localCursor.getCount());
                if (localCursor.moveToFirst()) {
                    do {
                        AudioBean audioBean = new AudioBean();
                        int idIndex = localCursor.getColumnIndex("_trash_id");
                        if (idIndex == -1) {
                            break;
                        }
                        audioBean.setId(localCursor.getInt(idIndex));
                        int timeTrashedIndex = localCursor.getColumnIndex("_add_trashed_time");
                        if (timeTrashedIndex == -1) {
                            break;
                        }
                        audioBean.setDateModified(localCursor.getLong(timeTrashedIndex));
                        int nameIndex = localCursor.getColumnIndex("_media_display_name");
                        if (nameIndex == -1) {
                            break;
                        }
                        String diaplayname = localCursor.getString(nameIndex);
                        audioBean.setDiaplayName(diaplayname);
                        String title = SoundRecordUtils.getParentPath(diaplayname, ".");
                        audioBean.setTitle(title);
                        int durationIndex = localCursor.getColumnIndex("_media_duration");
                        if (durationIndex == -1) {
                            break;
                        }
                        audioBean.setDuration(localCursor.getLong(durationIndex));

                        int pathIndex = localCursor.getColumnIndex("_trash_data");
                        if (pathIndex == -1) {
                            break;
                        }
                        audioBean.setPath(localCursor.getString(pathIndex));
                        audioBean.setSize(new File(audioBean.getPath()).length());
                        int mediaPathInDb = localCursor.getColumnIndex("_media_data");
                        if (mediaPathInDb == -1) {
                            break;
                        }
                        audioBean.setMediaFileOriginalPath(localCursor.getString(mediaPathInDb));
                        tmpAudioBeans.add(audioBean);
                    } while (localCursor.moveToNext());
                }
                CursorUtils.close(localCursor);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, e.toString());
        }
        return tmpAudioBeans;
    }

    /**
     * 根据回调 移除对应关系
     *
     * @param mCallback
     */
    public void removeCallback(AudioListCallback<AudioBean> mCallback) {
        // A null or empty map returns at once, so calling this for an unknown callback has no
        // effect.
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        // Removes every entry mapped to this exact callback, including those registered for later
        // pages of the same cloud load.
        callbacks.entrySet().removeIf(entry -> isSameListener(mCallback, entry));
    }

    /**
     * 在本地audio视角，检查录音表中是否存在该本地录音
     *
     * @param context context
     * @param fileId  file ID
     * @return 本地数据库中是否存在该文件id
     */
    public boolean checkFileIdExist(Context context, int fileId) {
        Cursor cursor = null;
        boolean result = false;

        try {
            if (context == null) {
                RecorderLog.logError(TAG, "checkFileIdExist context is null.");
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            Bundle queryArgs = new Bundle();
            // fileId is an int concatenated into the selection, so the clause holds a plain
            // integer. LIMIT 1 with OFFSET 0 caps the cursor at one row.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, AudioColumns._ID + " = " + fileId);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            // An empty projection is enough because only the row count is used.
            cursor = resolver.query(PlayConstants.RecordUris.audioContentUri, new String[]{}, queryArgs, null);
            if (cursor == null || cursor.isClosed()) {
                return result;
            }
            RecorderLog.logError(TAG, " checkFileIdExist count : " + cursor.getCount());
            // Any count of 1 or more means present; a null or closed cursor returned above means
            // false.
            result = 1 <= cursor.getCount();
        } catch (Exception e) {
            RecorderLog.logError(TAG, "Exception = " + e);
            // Failure is reported and returns false; the finally block closes the cursor on this
            // path and on every early return.
            RequestReporter.report("10043_12", 1, 1, 1);
            return result;
        } finally {
            CursorUtils.close(cursor);

        }
        return result;
    }

    /**
     * 读取cursor当前行游标位置指向的数据，转变为AudioBean
     *
     * @param context context
     * @param cursor  本地数据cursor
     * @return AudioBean   {@link android.provider.MediaStore.Audio.Media}
     */
    @Override
    public AudioBean readRow(Context context, Cursor cursor) {
        AudioBean audioBean = new AudioBean();
        // Every bean read through this cursor is given media type 1.
        audioBean.setMediaType(1);

        // Each missing column gets a default: -1 for id, size, duration and album id, null for
        // strings, and 0 for the date.
        int idIndex = cursor.getColumnIndex(AudioColumns._ID);
        if (idIndex != -1) {
            audioBean.setId(cursor.getInt(idIndex));
        } else {
            audioBean.setId(-1);
        }

        int sizeIndex = cursor.getColumnIndex(AudioColumns.SIZE);
        if (sizeIndex != -1) {
            audioBean.setSize(cursor.getLong(sizeIndex));
        } else {
            audioBean.setSize(-1);
        }

        int pathIndex = cursor.getColumnIndex(AudioColumns.DATA);
        if (pathIndex != -1) {
            audioBean.setPath(cursor.getString(pathIndex));
        } else {
            audioBean.setPath(null);
        }

        int titleIndex = cursor.getColumnIndex(AudioColumns.TITLE);
        if (titleIndex != -1) {
            audioBean.setOriginTitle(cursor.getString(titleIndex));
        } else {
            audioBean.setOriginTitle(null);
        }

        int diaplayNameIndex = cursor.getColumnIndex(AudioColumns.DISPLAY_NAME);
        if (diaplayNameIndex != -1) {
            audioBean.setDiaplayName(cursor.getString(diaplayNameIndex));
        } else {
            audioBean.setDiaplayName(null);
        }

        int namePinyinIndex = cursor.getColumnIndex(AudioColumns.TITLE_KEY);
        if (namePinyinIndex != -1) {
            String title = cursor.getString(namePinyinIndex);
            if (title != null) {
                // Each "." in the title key becomes two spaces, for example "a.b" becomes "a  b".
                audioBean.setNameQuanPin(title.replace(".", "  "));
            } else {
                audioBean.setNameQuanPin(null);
            }
        } else {
            audioBean.setNameQuanPin(null);
        }

        int durationIndex = cursor.getColumnIndex(AudioColumns.DURATION);
        if (durationIndex != -1) {
            audioBean.setDuration(cursor.getInt(durationIndex));
        } else {
            audioBean.setDuration(-1);
        }

        int typeIndex = cursor.getColumnIndex(AudioColumns.MIME_TYPE);
        if (typeIndex != -1) {
            audioBean.setMimeType(cursor.getString(typeIndex));
        } else {
            audioBean.setMimeType(null);
        }

        int albumIndex = cursor.getColumnIndex(AudioColumns.ALBUM_ID);
        if (albumIndex != -1) {
            audioBean.setAlbumId(cursor.getInt(albumIndex));
        } else {
            audioBean.setAlbumId(-1);
        }

        int artistIndex = cursor.getColumnIndex(AudioColumns.ARTIST);
        if (artistIndex != -1) {
            audioBean.setArtist(cursor.getString(artistIndex));
        } else {
            audioBean.setArtist(null);
        }

        int dateIndex = cursor.getColumnIndex(AudioColumns.DATE_MODIFIED);
        if (dateIndex != -1) {
            audioBean.setDateModified(cursor.getInt(dateIndex));
        } else {
            audioBean.setDateModified(0);
        }
        return audioBean;
    }


    public void loadAllRecords(Context context, AudioListCallback<AudioBean> callback) {
        // Unlike the other loaders, the AsyncTask from runAsync is not returned to the caller.
        runAsync(callback, () -> queryAll(context));
    }

    /**
     * 根据列表类型，执行异步请求录音列表
     *
     * @param listType   列表类型
     * @param recordType 录音类型 全部录音 普通录音 通话录音 应用内录录音...
     * @param sortWay    排序方式
     * @param callback   回调
     * @return 异步执行任务
     */
    public AsyncTask loadList(final int listType, int recordType, int sortWay, AudioListCallback<AudioBean> callback) {
        // With a null search name, queryAudioList lists trash for type 2 and otherwise runs the
        // sorted media query.
        return loadAudioList(listType, recordType, null, sortWay, callback);
    }

    /**
     * 按照录音类型和排序，加载本地音频列表数据 或搜索音频列表数据
     *
     * @param listType   列表类型
     * @param recordType 数据类型 全部录音 普通录音 通话录音 应用内录录音...
     * @param searchName 搜索关键字
     * @param sortWay    排序方式
     * @param callback   回调
     * @return 异步任务
     */
    public AsyncTask loadAudioList(final int listType, final int recordType, String searchName, int sortWay, AudioListCallback<AudioBean> callback) {
        // The arguments are captured by the lambda and used only when the task runs.
        RecorderLog.debugTagged(TAG, "getAudioList listType:" + listType + "  recordType:" + recordType + "  searchName:" + searchName + "  order:" + sortWay);
        /**
         * 异步任务，查询数据库，得到结果后回调
         */
        return runAsync(callback, () -> queryAudioList(listType, searchName, recordType, sortWay));
    }

    /**
     * 加载本地或回收站的搜索数据
     *
     * @param listType   列表类型
     * @param searchName 搜索关键字
     * @param callback   回调
     * @return 异步任务
     */
    public AsyncTask searchList(int listType, String searchName, AudioListCallback<AudioBean> callback) {
        // recordType 0 and sortWay -1 are fixed. Type 0 goes into buildTrashSearchSql for trash or
        // into querySearchList for normal search, and sortWay is unused on both search paths.
        return loadAudioList(listType, 0, searchName, -1, callback);
    }
}
