/*
 * Builds SQLite selection strings and complete query text for recordings in the media store and in
 * the recordertrash and recordermarks tables. Path filters are LIKE terms over a column name
 * supplied by the caller, rooted at storageRoot and at each entry of sdCardRoots, using the save
 * folder from DeviceUtils2 and an older folder name built from marker bytes. buildSelection
 * chooses one path filter by record type, and the search and trash builders wrap a filter in
 * parentheses behind an AND so its OR terms stay grouped. User text passes through
 * escapeLikePattern before it is placed inside quotes with escape '/'. The shared static state is
 * set during class initialization, and no method here writes it.
 */
package com.vivo.recordbase.core.data.db;

import android.provider.MediaStore;

import androidx.annotation.NonNull;

import app.PlaybackManager;
import app.storage.RecordStorageConfig;

import com.vivo.recordbase.core.constant.Constants;
import com.vivo.recordbase.core.constant.PlayConstants;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DAO 工具类，组装 SQL 查询的 WHERE 语句
 */
public class DaoUtils {
    private static final String TAG = "SDK/DaoUtils";
    /**
     * Internal storage root, read once at class load from RecordStorageConfig; every path filter
     * except buildSearchSelection starts its phone-side terms from it.
     */
    public static String storageRoot = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath();
    /**
     * Removable storage roots; each path builder adds one or more OR terms per entry, so an empty
     * list yields phone-only filters.
     */
    public static List<String> sdCardRoots = new ArrayList<>();

    /**
     * Projection for video queries: 9 columns, or 10 when "quanpin" is added on non-tablet
     * devices, so code that reads columns by index must allow for both layouts.
     */
    public static ArrayList<String> videoColumns = new ArrayList<>();
    /**
     * Projection for audio queries, exposed through getAudioColumns; 11 columns, in the order they
     * are added below.
     */
    public static ArrayList<String> audioColumns = new ArrayList<>();
    public static ArrayList<String> fileColumns = new ArrayList<>();

    static {
        // The SD root list is handed to RecordStorageConfig to be filled before any builder runs,
        // because the builders only read sdCardRoots.
        RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).addExternalStorage(sdCardRoots);
        videoColumns.add(MediaStore.MediaColumns._ID);
        videoColumns.add(MediaStore.MediaColumns.SIZE);
        videoColumns.add(MediaStore.MediaColumns.DATA);
        videoColumns.add(MediaStore.MediaColumns.DURATION);
        videoColumns.add(MediaStore.MediaColumns.MIME_TYPE);
        videoColumns.add(MediaStore.MediaColumns.RESOLUTION);
        videoColumns.add(MediaStore.MediaColumns.DISPLAY_NAME);
        // Tablets get no "quanpin" column, so the columns after it shift down one position.
        if (!DeviceUtils3.isTablet()) {
            videoColumns.add("quanpin");
        }
        videoColumns.add(MediaStore.MediaColumns.ORIENTATION);
        videoColumns.add(MediaStore.MediaColumns.DATE_MODIFIED);

        audioColumns.add(MediaStore.MediaColumns._ID);
        audioColumns.add(MediaStore.MediaColumns.SIZE);
        audioColumns.add(MediaStore.MediaColumns.DATA);
        audioColumns.add(MediaStore.MediaColumns.DURATION);
        audioColumns.add(MediaStore.MediaColumns.MIME_TYPE);
        audioColumns.add(MediaStore.Audio.AudioColumns.ALBUM_ID);
        audioColumns.add(MediaStore.Audio.AudioColumns.TITLE);
        audioColumns.add(MediaStore.MediaColumns.DISPLAY_NAME);
        audioColumns.add(MediaStore.Audio.AudioColumns.TITLE_KEY);
        audioColumns.add(MediaStore.Audio.AudioColumns.ARTIST);
        audioColumns.add(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
    }

    /**
     * Matches every recording under the save folder on the phone and on each SD root, plus
     * anything under the older folder, with no subfolder exclusions; buildSelection uses it for
     * any record type other than 1, 2 or 3.
     */
    public static String buildAllAudioWhereClause(String uriForData) {
        // new String(byte[]) decodes with the platform default charset, and the folder name is
        // rebuilt on each call rather than cached.
        String oldVersionDir = new String(PlayConstants.markerBytes);

        String storageLocPhone = storageRoot + File.separator + DeviceUtils2.getExportSaveDir();
        String storageLocSDCard;
        StringBuffer whereClause = new StringBuffer();
        String storageLocOldVerPhone = storageRoot + File.separator + oldVersionDir;
        String storageLocOldVerSDCard;
        StringBuffer sdCardWhereClause = new StringBuffer();
        // For each SD root, one term for the save folder and one for the older folder are
        // collected in separate buffers, so all save-folder terms end up before all older-folder
        // terms.
        for (int id = 0; id < sdCardRoots.size(); id++) {
            storageLocSDCard = sdCardRoots.get(id) + File.separator + DeviceUtils2.getExportSaveDir();
            whereClause.append(" OR " + uriForData + " like '%" + storageLocSDCard + "%'");
            RecorderLog.info(TAG, "storageLocSDCard: " + storageLocSDCard);

            storageLocOldVerSDCard = sdCardRoots.get(id) + File.separator + oldVersionDir;
            sdCardWhereClause.append(" OR " + uriForData + " like '%" + storageLocOldVerSDCard + "%'");
            RecorderLog.info(TAG, "storageLocOldVerSDCard: " + storageLocOldVerSDCard);
        }
        // The phone save-folder term is a substring match ('%path%'), while the phone older-folder
        // term is a prefix match ('path/%') anchored at storageRoot. With root /r and save folder
        // S, the first term reads "_data like '%/r/S%'".
        String ret = getNotLikeFlPrefix(uriForData)
                +
                uriForData + " like '%" + storageLocPhone + "%' OR " + uriForData + " like '" + storageLocOldVerPhone + "/%' "
                + whereClause + sdCardWhereClause;
        RecorderLog.debugTagged(TAG, " findAllAudioWhereClause  whereClause=" + ret);
        return ret;
    }

    /**
     * Matches recordings in the App/ subfolder of the save folder on the phone and each SD root,
     * plus the App/ folders of both older layouts.
     */
    public static String buildAppWhereClause(String tableFields) {
        RecorderLog.debugTagged(TAG, "findAppWhereClause tableFields : " + tableFields);

        String oldVersionDir = new String(PlayConstants.markerBytes);

        String storageAppLocPhone = storageRoot + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + "App/";
        // The Record_old/App/ path is built only when DeviceUtils2.hasOldVersionDir is set;
        // otherwise this variable is null.
        String storageAppOldVersionLocPhone =
                DeviceUtils2.hasOldVersionDir ?
                        storageRoot + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + "Record_old" + File.separator + "App/" : null;
        String storageLocOldVerPhone = storageRoot + File.separator + oldVersionDir;
        RecorderLog.debugTagged(TAG, "findAppWhereClause oldVersionDir " + oldVersionDir + " storageLocPhone: " + storageAppLocPhone
                + " storageLocOldVerPhone : " + storageLocOldVerPhone);
        String storageAppLocSDCard;
        StringBuffer whereClause = new StringBuffer();
        String storageLocOldVerSDCard;
        StringBuffer sdCardWhereClause = new StringBuffer();
        for (int i = 0; i < sdCardRoots.size(); i++) {
            storageAppLocSDCard = sdCardRoots.get(i) + File.separator + DeviceUtils2.getExportSaveDir() + File.separator
                    + "App/";
            whereClause.append(" OR " + tableFields + " like '%" + storageAppLocSDCard + "%'");
            RecorderLog.debugTagged(TAG, "storageLocSDCard: " + storageAppLocSDCard);
            // On SD roots the older folder is matched as a whole, not just its App/ part, unlike
            // the phone term built below.
            storageLocOldVerSDCard = sdCardRoots.get(i) + File.separator + oldVersionDir;
            sdCardWhereClause.append(" OR " + tableFields + " like '%" + storageLocOldVerSDCard + "%'");
            RecorderLog.debugTagged(TAG, "findAppWhereClause storageLocOldVerSDCard: " + storageLocOldVerSDCard);
        }
        // Term order is phone App/, SD App/ terms, Record_old/App/, older-folder App/, then SD
        // older-folder terms, all joined with OR.
        String ret = getNotLikeFlPrefix(tableFields) +
                tableFields + " like '%" + storageAppLocPhone + "%'" + whereClause
                + " OR " + tableFields + " like '%" + storageAppOldVersionLocPhone + "%' "
                + "OR " + tableFields + " like '%" + storageLocOldVerPhone + "/App/%'"
                + sdCardWhereClause;
        RecorderLog.debugTagged(TAG, " findAppWhereClause 1 whereClause=" + ret);
        return ret;
    }

    /**
     * Returns a new array on each call, so callers may change it without touching audioColumns.
     */
    public static String[] getAudioColumns() {
        return audioColumns.toArray(new String[audioColumns.size()]);
    }

    /**
     * A negative id yields an empty selection; for example 5 gives "_id = 5".
     */
    public static String buildIdSelection(int recordingId) {
        if (recordingId < 0) {
            return "";
        }
        return MediaStore.MediaColumns._ID + " = " + recordingId;
    }

    /**
     * 构造条件语句
     */
    public static String buildNullableIdClause(long id) {
        // Zero is treated as "no id" and becomes " IS NULL"; any other value, including a negative
        // one, gives " = id". For example, 7 gives " = 7". The caller supplies the column name in
        // front.
        if (id == 0) {
            return " IS NULL";
        } else {
            return " = " + id;
        }
    }

    /**
     * Same shape as buildAudioWhereClause, but the column is fixed to _data and the folder is the
     * literal "Record" rather than DeviceUtils2.getExportSaveDir().
     */
    public static String buildRecordAudioWhereClause() {
        String oldVersionDir = new String(PlayConstants.markerBytes);

        // The phone and SD terms are substring matches on this path with no trailing separator.
        String storageLocPhone = storageRoot + File.separator + "Record";
        String storageLocSDCard;
        StringBuffer whereClause = new StringBuffer();
        String storageLocOldVerPhone = storageRoot + File.separator + oldVersionDir;
        String storageLocOldVerSDCard;
        StringBuffer sdCardWhereClause = new StringBuffer();
        // SD terms here carry no SmartAnswer, Call or App exclusions; only the phone groups below
        // exclude those folders.
        for (int id = 0; id < sdCardRoots.size(); id++) {
            storageLocSDCard = sdCardRoots.get(id) + File.separator + "Record";
            whereClause.append(" OR _data like '%" + storageLocSDCard + "%'");
            storageLocOldVerSDCard = sdCardRoots.get(id) + File.separator + oldVersionDir;
            sdCardWhereClause.append(" OR _data like '%" + storageLocOldVerSDCard + "%'");
        }
        // The phone group also excludes "_data not like '<phone>/Record/App/%'", so files in that
        // folder are left out.
        String ret = "" +
                getNotLikeFlPrefix("_data") +
                "(_data like '%" + storageLocPhone + "%' AND _data not like '" + storageLocPhone + "/SmartAnswer/%' AND _data not like '" + storageLocPhone + "/Call/%' AND _data not like '" + storageLocPhone + "/App/%') OR (_data like '" + storageLocOldVerPhone + "/%' AND _data NOT LIKE '" + storageLocOldVerPhone + "/SmartAnswer/%' AND _data NOT LIKE '" + storageLocOldVerPhone + "/Call/%')"
                + whereClause + sdCardWhereClause;
        RecorderLog.debugTagged(TAG, " findAudioWhereClause  whereClause=" + ret);
        return ret;
    }

    /**
     * Ordinary recordings: everything under the save folder and the older folder, minus the
     * SmartAnswer/, Call/ and App/ subfolders on each root. Used for record type 1 by
     * buildSelection and the trash builders.
     */
    public static String buildAudioWhereClause(String tableFields) {
        String oldVersionDir = new String(PlayConstants.markerBytes);

        String storageLocPhone = storageRoot + File.separator + DeviceUtils2.getExportSaveDir();
        // The Record_old Call and SmartAnswer paths are built only when
        // DeviceUtils2.hasOldVersionDir is set, and they are excluded by prefix in the phone group
        // below.
        String storageCall = DeviceUtils2.hasOldVersionDir ? storageRoot + File.separator + DeviceUtils2.getExportSaveDir()
                + File.separator + "Record_old" + File.separator + "Call" : null;
        String storageSmartAnswer = DeviceUtils2.hasOldVersionDir ? storageRoot + File.separator + DeviceUtils2.getExportSaveDir()
                + File.separator + "Record_old" + File.separator + "SmartAnswer" : null;
        String storageLocSDCard;
        StringBuffer whereClause = new StringBuffer();
        String storageLocOldVerPhone = storageRoot + File.separator + oldVersionDir;
        String storageLocOldVerSDCard;
        StringBuffer sdCardWhereClause = new StringBuffer();
        // Each SD root gets its own parenthesized group, so its exclusions bind only to that
        // root's like term under SQL's AND-before-OR precedence.
        for (int id = 0; id < sdCardRoots.size(); id++) {
            storageLocSDCard = sdCardRoots.get(id) + File.separator + DeviceUtils2.getExportSaveDir();
            whereClause.append(" OR (" + tableFields + " like '%" + storageLocSDCard + "%'"
                    + " AND " + tableFields + " not like '" + storageLocSDCard + "/SmartAnswer/%'"
                    + " AND " + tableFields + " not like '" + storageLocSDCard + "/Call/%'"
                    + " AND " + tableFields + " not like '" + storageLocSDCard + "/App/%')");
            RecorderLog.info(TAG, "storageLocSDCard: " + storageLocSDCard);
            storageLocOldVerSDCard = sdCardRoots.get(id) + File.separator + oldVersionDir;
            sdCardWhereClause.append(" OR (" + tableFields + " like '%" + storageLocOldVerSDCard + "%'"
                    + " AND " + tableFields + " NOT LIKE '" + storageLocOldVerSDCard + "/SmartAnswer/%'"
                    + " AND " + tableFields + " NOT LIKE '" + storageLocOldVerSDCard + "/App/%'"
                    + " AND " + tableFields + " NOT LIKE '" + storageLocOldVerSDCard + "/Call/%')");
            RecorderLog.info(TAG, "storageLocOldVerSDCard: " + storageLocOldVerSDCard);
        }
        // The phone-side and SD card terms are each grouped in parentheses with their own
        // exclusions.
        String ret =
                getNotLikeFlPrefix(tableFields) +
                        "(" + tableFields + " like '%" + storageLocPhone + "%' " +
                        "AND " + tableFields + " not like '" + storageLocPhone + "/SmartAnswer/%' " +
                        "AND " + tableFields + " not like '" + storageLocPhone + "/Call/%' " +
                        " AND " + tableFields + " not like '" + storageLocPhone + "/App/%' " +
                        " AND " + tableFields + " not like '" + storageCall + "%'" + " AND " + tableFields + " not like '" + storageSmartAnswer + "%'" +
                        ")" +
                        " OR (" + tableFields + " like '" + storageLocOldVerPhone + "/%' " +
                        "AND " + tableFields + " NOT LIKE '" + storageLocOldVerPhone + "/SmartAnswer/%' " +
                        "AND " + tableFields + " NOT LIKE '" + storageLocOldVerPhone + "/App/%' " +
                        "AND " + tableFields + " NOT LIKE '" + storageLocOldVerPhone + "/Call/%')"
                        + whereClause
                        + sdCardWhereClause;
        RecorderLog.debugTagged(TAG, "findAudioWhereClause  whereClause=" + ret);
        return ret;
    }

    /**
     * Call recordings: the Call/ and SmartAnswer/ subfolders of the save folder on the phone and
     * each SD root, and of both older layouts. Used for record type 2.
     */
    public static String buildCallWhereClause(String tableFields) {
        String oldVersionDir = new String(PlayConstants.markerBytes);

        String storageCallLocPhone = storageRoot + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + "Call/";
        String storageSmartAnswerLocPhone = storageRoot + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + "SmartAnswer/";
        // As in buildAppWhereClause, the Record_old paths exist only when
        // DeviceUtils2.hasOldVersionDir is set.
        String storageCallOldVersionLocPhone =
                DeviceUtils2.hasOldVersionDir ?
                        storageRoot + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + "Record_old/Call/" : null;
        String storageSmartAnswerOldVersionLocPhone =
                DeviceUtils2.hasOldVersionDir ?
                        storageRoot + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + "Record_old/SmartAnswer/" : null;
        RecorderLog.info(TAG, "storageLocPhone: " + storageCallLocPhone
                + "----storageSmartAnswer" + storageSmartAnswerLocPhone);
        String storageLocOldVerPhone = storageRoot + File.separator + oldVersionDir;
        String storageCallLocSDCard;
        StringBuffer whereClause = new StringBuffer();
        String storageLocOldVerSDCard;
        StringBuffer sdCardWhereClause = new StringBuffer();
        String storageSmartAnswerLocSDCard;
        StringBuffer sdSmartAnswerWhereClause = new StringBuffer();
        String storageLocOldVerSDCardNotLike;
        StringBuffer sdCardWhereClauseNotLike = new StringBuffer();
        // Each SD root contributes a Call/ term, a SmartAnswer/ term and a whole-older-folder
        // term.
        for (int i = 0; i < sdCardRoots.size(); i++) {
            storageCallLocSDCard = sdCardRoots.get(i) + File.separator + DeviceUtils2.getExportSaveDir() + File.separator
                    + "Call/";
            whereClause.append(" OR " + tableFields + " like '%" + storageCallLocSDCard + "%'");
            RecorderLog.info(TAG, "storageLocSDCard: " + storageCallLocSDCard);
            storageLocOldVerSDCard = sdCardRoots.get(i) + File.separator + oldVersionDir;
            sdCardWhereClause.append(" OR " + tableFields + " like '%" + storageLocOldVerSDCard + "%'");
            RecorderLog.info(TAG, "storageLocOldVerSDCard: " + storageLocOldVerSDCard);
            storageSmartAnswerLocSDCard = sdCardRoots.get(i) + File.separator + DeviceUtils2.getExportSaveDir() + File.separator
                    + "SmartAnswer/";
            sdSmartAnswerWhereClause.append(" OR " + tableFields + " like '%" + storageSmartAnswerLocSDCard + "%'");
            RecorderLog.info(TAG, "storageSmartAnswerLoc: " + storageSmartAnswerLocSDCard);
            storageLocOldVerSDCardNotLike = sdCardRoots.get(i) + File.separator + oldVersionDir;
            sdCardWhereClauseNotLike.append(" AND " + tableFields + " not like '" + storageLocOldVerSDCardNotLike + "%'");
            RecorderLog.info(TAG, "storageLocOldVerSDCardNotLike: " + storageLocOldVerSDCardNotLike);
        }
        // Term order is phone Call/, SD Call/, both Record_old folders, older-folder Call/ and
        // SmartAnswer/, SD older-folder terms, phone SmartAnswer/, then SD SmartAnswer/, all
        // joined with OR.
        String ret = "" +
                getNotLikeFlPrefix(tableFields) +
                tableFields + " like '%" + storageCallLocPhone + "%'" + whereClause
                + " OR " + tableFields + " like '%" + storageCallOldVersionLocPhone + "%' "
                + "OR " + tableFields + " like '%" + storageSmartAnswerOldVersionLocPhone + "%' "
                + "OR " + tableFields + " like '%" + storageLocOldVerPhone + "/Call/%' "
                + "OR " + tableFields + " like '%" + storageLocOldVerPhone + "/SmartAnswer/%'" + sdCardWhereClause
                + " OR " + tableFields + " like '%" + storageSmartAnswerLocPhone + "%'" + sdSmartAnswerWhereClause;

        RecorderLog.debugTagged(TAG, " findCallWhereClause 1 whereClause=" + ret);
        return ret;
    }

    /**
     * 回收站中未过期且处于回收站状态的条件语句
     */
    public static String buildTrashedTimeSearchSelection() {
        // _add_trashed_time is compared with an epoch-second cutoff from DateTimeUtils, so only
        // rows trashed within the last 30 days pass.
        String selection = "_add_trashed_time > " + DateTimeUtils.get30DaysAgoEpochSecond() + "  AND _file_state_type = 2";
        RecorderLog.debugTagged(TAG, "getConvertTextBeanByMediaId selection: " + selection);
        return selection;
    }

    public static String buildConvertTextSelection(Integer fileId, int fileStateType) {
        // fileId is written as a quoted literal; _text_content IS NOT NULL drops rows that have no
        // text.
        String selection = "_text_refile_id='" + fileId + "' "
                + " AND _file_state_type = " + fileStateType
                + " AND _text_content IS NOT NULL";
        RecorderLog.debugTagged(TAG, "getConvertTextBeanByMediaId selection: " + selection);
        return selection;
    }

    public static String buildConvertTextSearchSelection(int fileId, String key, int fileStateType) {
        // The key is escaped first and the clause declares escape '/', matching the escape
        // character escapeLikePattern inserts; the two must change together.
        String selection = "_text_refile_id='" + fileId + "' "
                + " AND _file_state_type = " + fileStateType
                + " AND _text_content IS NOT NULL AND _text_content LIKE '%" + escapeLikePattern(key) + "%' escape '/' ";
        RecorderLog.debugTagged(TAG, "getConvertTextBeanByMediaId selection: " + selection);
        return selection;
    }

    @NonNull
    private static String getNotLikeFlPrefix(String tableFields) {
        // Excludes paths ending in ".fl". Because SQL AND binds tighter than OR, the prefix joins
        // only the first alternative written after it, not the whole OR chain.
        return tableFields + " NOT LIKE '%.fl' AND ";
    }

    public static String buildMarkSelection(Integer mediaId, int fileStateType) {
        // Marks belong to one recording file id and one file state; both must match.
        String selection = "_mark_recfile_id='" + mediaId + "' "
                + " AND _file_state_type = " + fileStateType;
        RecorderLog.debugTagged(TAG, "getMarkBeanByMediaId selection: " + selection);
        return selection;
    }

    public static String buildMediaRelatedInfoSelection(Integer fileId, String filePath, int fileStateType) {
        // The path is escaped and matched as a substring anywhere in _file_path, alongside exact
        // id and state matches.
        String selection = "_file_id='" + fileId + "' "
                + " AND _file_state_type = " + fileStateType
                + " AND _file_path LIKE '%" + escapeLikePattern(filePath) + "%' escape '/' ";
        RecorderLog.debugTagged(TAG, "getMediaRelatedInfoBeanByFileIdAndPath selection: " + selection);
        return selection;
    }

    public static String buildPhotoUriSelection(Integer fileId, int fileStateType) {
        // Only rows that actually hold a photo URI are returned for the given file and state.
        String selection = "_recfile_id='" + fileId + "' "
                + " AND _file_state_type = " + fileStateType
                + " AND _photo_uri IS NOT NULL";
        RecorderLog.debugTagged(TAG, "getPhotoUrisById selection: " + selection);
        return selection;
    }

    /**
     * Covers the save folder on the phone and each SD root only: no ".fl" prefix, no older folders
     * and no subfolder exclusions.
     */
    public static String buildAllRecordFilePathSelection() {
        String storageRecordLocPhone = storageRoot + File.separator + DeviceUtils2.getExportSaveDir();
        String storageRecordLocSDCard;
        StringBuffer duplicateWhereClause = new StringBuffer();
        for (int i = 0; i < sdCardRoots.size(); i++) {
            storageRecordLocSDCard = sdCardRoots.get(i) + File.separator + DeviceUtils2.getExportSaveDir();
            duplicateWhereClause.append(" OR " + MediaStore.MediaColumns.DATA + " like '%" + storageRecordLocSDCard + "%'");
            RecorderLog.debugTagged(TAG, "storageLocSDCard: " + storageRecordLocSDCard);
        }
        String selection = MediaStore.MediaColumns.DATA + " like '%" + storageRecordLocPhone + "%'" + duplicateWhereClause;

        RecorderLog.debugTagged(TAG, "getRecordAllFilePath selection: " + selection);
        return selection;
    }

    /**
     * Search rows whose display name contains the key, or whose id is in ids, restricted to the
     * path filter for recordType. For example, key "a_b", ids {4} and type 2 give "(SUBSTR(...)
     * LIKE '%a/_b%' escape '/'  OR _id IN(4)) AND (<call clause> )".
     */
    public static String buildSearchSelection(String key, Set<Integer> ids, int recordType) {
        // Unlike the other builders, roots come from getInternalFile() and the single path from
        // FileUtils2.getRemovableStoragePath(), and the older folder name comes from
        // Constants.markerBytes.
        String storageLocOldVerPhone2 = new String(Constants.markerBytes);
        String internalStoragePath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalFile().toString() + File.separator;
        String externalStoragePath = FileUtils2.getRemovableStoragePath() + File.separator;
        String storageLocPhone2 = internalStoragePath + DeviceUtils2.getExportSaveDir();
        String storageLocSDCard2 = externalStoragePath + DeviceUtils2.getExportSaveDir();
        String storageLocOldVerPhone = internalStoragePath + storageLocOldVerPhone2;
        String storageLocOldVerSDCard = externalStoragePath + storageLocOldVerPhone2;
        RecorderLog.debugTagged(TAG, "storageLocPhone2: " + storageLocPhone2 + "storageLocSDCard: " + storageLocSDCard2
                + "storageLocOldVerPhone: " + storageLocOldVerPhone + "storageLocOldVerSDCard: " + storageLocOldVerPhone);

        String sbIds = null;
        // A null or empty set adds no id alternative, leaving only the name match.
        if (ids != null && ids.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer id : ids) {
                sb.append(id);
                sb.append(",");
            }
            // Drops the trailing comma; {3, 8} becomes "3,8", in the set's iteration order, which
            // IN ignores.
            sb.deleteCharAt(sb.length() - 1);
            sbIds = sb.toString();
        }
        RecorderLog.debugTagged(TAG, "getSearchSelection: sbIds=" + sbIds);
        // The display name is matched with its last characters cut off by SUBSTR, so the key is
        // searched in the name without its tail.
        String selection = "SUBSTR( _display_name, 0, LENGTH( _display_name ) - 3 ) LIKE '%" + escapeLikePattern(key) + "%' escape '/' ";
        if (sbIds != null && !"".equals(sbIds)) {
            // The name and id alternatives are parenthesized so the AND that follows applies to
            // both.
            selection = "(" + selection;
            selection = selection + " OR _id IN(" + sbIds + "))";
        }

        // The name and id part is held aside while the path part is built, then placed first.
        String andSelection = selection;
        selection = " AND (" + buildSelection(recordType) + " )";

        final String WHERE_CHUNK_CALL = " AND " + MediaStore.MediaColumns.DATA + " NOT LIKE '" + storageLocPhone2 + "/Call%' AND " + MediaStore.MediaColumns.DATA
                + " NOT LIKE '" + storageLocSDCard2 + "/Call%' AND " + MediaStore.MediaColumns.DATA + " NOT LIKE '" + storageLocOldVerPhone + "/Call%' AND "
                + MediaStore.MediaColumns.DATA + " NOT LIKE '" + storageLocOldVerSDCard + "/Call%' ";
        // Call-folder exclusions are added only on overseas builds where call recording is
        // unsupported, on top of whatever the type filter already allows.
        if (OverseasUtils.isOverseas() && !SoundRecordSPUtils.isCallRecordSupported()) {
            selection = selection + WHERE_CHUNK_CALL;
        }
        // Final layout: name/id part, " AND (" type filter " )", then optional call exclusions.
        selection = andSelection + selection;
        RecorderLog.debugTagged(TAG, "getSearchSelection: " + selection);
        return selection;
    }

    /**
     * 获得查询条件语句 select * from recordfiles where selection;
     * 如果需要自定义条件，使用 buildAudioWhereClause(), buildCallWhereClause()等方法
     * 或者使用 buildTrashedTimeSearchSelection()
     */
    public static String buildSelection(int recordType) {
        RecorderLog.debugTagged(TAG, "getSelection recordType : " + recordType);
        String selection;
        // Type 1 is ordinary audio, 2 is call, 3 is app; any other value, including 0 or a
        // negative one, gets the all-audio filter.
        if (1 == recordType) {
            selection = buildAudioWhereClause("_data");
        } else if (2 == recordType) {
            selection = buildCallWhereClause("_data");
        } else if (3 == recordType) {
            selection = buildAppWhereClause("_data");
        } else {
            selection = buildAllAudioWhereClause("_data");
        }
        return selection;
    }

    /**
     * 回收站，实际搜索列表
     * 排除特殊字符，[]、_、%
     */
    public static String buildTrashSearchSql(String key, int recordType) {
        // The key is escaped once and reused in both the mark subquery and the name match.
        key = escapeLikePattern(key);
        // GROUP BY _mark_recfile_id keeps one mark row per trashed file, so a file with several
        // matching marks appears once after the join.
        String trashMarkSelect = "SELECT _mark_name,_mark_recfile_id FROM recordermarks WHERE _file_state_type = 2 AND _mark_name like '%"
                + key + "%' escape '/' GROUP BY _mark_recfile_id";
        // LEFT JOIN keeps trash rows that have no matching mark; m._mark_name is null for them.
        String tables = "recordertrash r LEFT JOIN ( " + trashMarkSelect + ") m ON r._trash_id = m._mark_recfile_id";
        // A row matches when it was trashed within 30 days and either its name contains the key or
        // one of its marks matched.
        String selection = "_add_trashed_time > " + DateTimeUtils.get30DaysAgoEpochSecond()
                + " AND (SUBSTR(_media_display_name,0,LENGTH( _media_display_name)- 3) like '%" + key
                + "%' escape '/' OR   m._mark_name IS NOT NULL)";
        // Types other than 1, 2 and 3 add no path filter here, unlike buildSelection, which falls
        // back to the all-audio filter.
        if (1 == recordType) {
            selection += " AND (" + buildAudioWhereClause("_media_data") + ")";
        } else if (2 == recordType) {
            selection += " AND (" + buildCallWhereClause("_media_data") + ")";
        } else if (3 == recordType) {
            selection = selection + " AND (" + buildAppWhereClause("_media_data") + ")";
        }
        String querySql = "SELECT _trash_id,_add_trashed_time,_media_display_name,_trash_data,_media_duration,_mark_name FROM "
                + tables + " WHERE " + selection;
        RecorderLog.debugTagged(TAG, " getTrashListSearchSql  querySql = " + querySql);
        return querySql;
    }

    /**
     * 回收站，实际视图列表
     */
    public static String buildTrashListSql(int recordType) {
        String tables = "recordertrash";

        String selection = "_add_trashed_time > " + DateTimeUtils.get30DaysAgoEpochSecond() + " ";
        // Type 0 lists all trash within 30 days; any value other than 0, 2 or 3 gets the
        // ordinary-audio filter. Results are ordered newest first.
        if (0 == recordType) {
            // 类型为 0 时不附加路径条件
        } else if (2 == recordType) {
            selection = selection + " AND (" + buildCallWhereClause("_media_data") + ")";
        } else if (3 == recordType) {
            selection = selection + " AND (" + buildAppWhereClause("_media_data") + ")";
        } else {
            selection = selection + " AND (" + buildAudioWhereClause("_media_data") + ")";
        }
        String querySql = "SELECT _trash_id,_add_trashed_time,_media_display_name,_trash_data,_media_data,_media_duration FROM "
                + tables + " WHERE " + selection + " ORDER BY _add_trashed_time  DESC";
        RecorderLog.debugTagged(TAG, " getTrashListSql  querySql = " + querySql);
        return querySql;
    }

    /**
     * Only newRecordType picks the filter: 1, 2 and 3 as in buildSelection, any other value lists
     * all trash within 30 days. The projection omits _media_data, unlike buildTrashListSql.
     */
    public static String buildTrashListSqlForType(int oldRecordType, int newRecordType) {
        String tables = "recordertrash";

        String selection = "_add_trashed_time > " + DateTimeUtils.get30DaysAgoEpochSecond() + " ";

        if (1 == newRecordType) {
            selection = selection + " AND (" + buildAudioWhereClause("_media_data") + ")";
        } else if (2 == newRecordType) {
            selection = selection + " AND (" + buildCallWhereClause("_media_data") + ")";
        } else if (3 == newRecordType) {
            selection = selection + " AND (" + buildAppWhereClause("_media_data") + ")";
        }

        String querySql = "SELECT _trash_id,_add_trashed_time,_media_display_name,_trash_data,_media_duration FROM "
            + tables + " WHERE " + selection + " ORDER BY _add_trashed_time  DESC";
        RecorderLog.debugTagged(TAG, " getTrashListSql  querySql = " + querySql);
        return querySql;
    }

    /**
     * 百分号 转换为 /%
     * 下划线 转换为 /_
     * []  左中括号改为/[ 右中括号改为/]
     * & 字符改为 /&
     *  ' 改为 ''
     *  (  需要转义
     *  )  需要转义
     *
     * 转义列表
     * "/" to "//
     * "'" to "''
     * "[" to "/["
     * "]" to "/]"
     * "%" to "/%"
     * "&" to "/&"
     * "_" to "/_"
     * "(" to "/("
     * ")" to "/)"
     */
    public static String escapeLikePattern(String searchText) {
        // "/" must be doubled first; doing it later would double the "/" escapes added by the next
        // steps. For example, "50%_a'b" becomes "50/%/_a''b". A null text throws
        // NullPointerException.
        searchText = searchText.replace("/", "//");
        searchText = searchText.replace("'", "''");
        searchText = searchText.replace("[", "/[");
        searchText = searchText.replace("]", "/]");
        searchText = searchText.replace("%", "/%");
        searchText = searchText.replace("&", "/&");
        searchText = searchText.replace("_", "/_");
        searchText = searchText.replace("(", "/(");
        searchText = searchText.replace(")", "/)");
        return searchText;
    }
}
