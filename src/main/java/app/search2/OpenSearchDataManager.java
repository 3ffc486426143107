/*
 * Keeps an external search index in step with the app's recordings and turns search hits back into
 * AudioBean lists. One lazily created instance holds the chosen backend (searchSDKControl) and the
 * SearchSDKProxy that forwards index edits and queries to it. initSearch must run first: while
 * these are null, no index edit reaches a backend and searches report a null result. Index edits
 * load the recording through AudioProvider, then on a pooled thread build a DataRecordItem from
 * its marks, transcript, summary and origin, and pass it to the proxy. Hits come back through
 * parseSearchResult, which scores each one and records the matched categories in the shared
 * matchFlags; groupSearchList then merges them with local results and sorts by that score.
 */
package app.search2;

import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.AudioOriginUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.bean.SearchMatchTypeDTO;
import com.vivo.recordbase.core.bean.SummaryTextBean;
import com.vivo.recordbase.core.data.bean.MarkItemInfoBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audio2.AudioListCallback;
import app.audio2.AudioProvider;
import app.cloudsync2.CloudSyncSqliteHelper;
import audio.AudioOriginKeywords;
import search.data.DataRecordField;
import search.data.DataRecordItem;
import search.data.SearchData;
import sort.AudioBeanComparator;
import util.ThemeUtils;

/**
 * 开放搜索数据管理类
 */
public final class OpenSearchDataManager {
    private static final String TAG = "SR/OpenSearchDataManager";
    /**
     * Static and shared by every caller. Zero means unset, and getSearchRequestInterval then
     * reports 400.
     */
    private static int searchRequestInterval = 0;
    /**
     * One flag per match category seen in parsed results: index 0 title, 1 foreground transcript,
     * 2 background transcript, 3 label, file origin or yuyi search. parseSearchResult only ever
     * sets entries to 1; startSearch and resetMatchFlags replace the array with zeros.
     */
    public int[] matchFlags = new int[]{0, 0, 0, 0};
    /**
     * Backend assigned by initSearch, either an OpenSearchSdkControl or the DcsSearchControl
     * singleton; null before that and after release. Several methods cast it to DcsSearchControl
     * whenever it is not an OpenSearchSdkControl, which relies on initSearch assigning only these
     * two types.
     */
    private SearchProxy searchSDKControl;
    /**
     * Proxy bound to searchSDKControl that performs the index adds, updates, deletes and searches.
     * Every use checks it for null, because it stays null when no supported backend was found.
     */
    private SearchSDKProxy searchDataHandler;
    /**
     * Remaining attempts for retryDcsSearch. Each call that gets past the in-progress check spends
     * one, so at most three retries run.
     */
    private int faultTrierTmes = 3;

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialization guarantees that happens once, even across threads.
     */
    private static class InstanceHolder {
        private static final OpenSearchDataManager INSTANCE = new OpenSearchDataManager();
    }

    private OpenSearchDataManager() {
    }

    public static OpenSearchDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the index entry keyed by the recording id. The file itself is not read: marks come
     * from CloudSyncSqliteHelper, transcript lines from SoundSpeechSqliteHelper, the summary from
     * SmartSqliteHelper, and origin fields from addAppOriginFields. Runs database queries, so
     * callers invoke it on pooled threads. parseSearchResult later reads these same field names
     * back.
     */
    private DataRecordItem buildSearchItem(AudioBean audioBean) {
        Logger.debugTagged(TAG, "getSearchItem audioBean : " + audioBean.getId());
        DataRecordItem searchItem = new DataRecordItem(String.valueOf(audioBean.getId()));
        searchItem.addField(new DataRecordField("record_file_id", String.valueOf(audioBean.getId()), 0));
        searchItem.addField(new DataRecordField("record_path", audioBean.getPath(), 0));
        searchItem.addField(new DataRecordField("record_title", SoundRecordUtils.getParentPath(audioBean.getDiaplayName(), "."), 1));
        searchItem.addField(new DataRecordField("record_summary", "", 1));
        searchItem.addField(new DataRecordField("record_file_from", "", 0));
        searchItem.addField(new DataRecordField("record_yuyi_search", "", 1));

        // Mark names are concatenated so that one text field can match any label. Marks with empty
        // names are skipped.
        StringBuilder markStrBuilder = new StringBuilder();
        MarkItemInfoBean markInfo = CloudSyncSqliteHelper.getInstance().getMarkInfo(audioBean);
        if (markInfo != null && markInfo.getMarkItemList() != null) {
            Iterator it = markInfo.getMarkItemList().iterator();
            while (it.hasNext()) {
                MarkItem markItem = (MarkItem) it.next();
                if (!TextUtils.isEmpty(markItem.getMarkName())) {
                    // Entries are joined with the two-character text "/n", the same separator
                    // splitLines cuts on. Labels "intro" and "end" are stored as "intro/nend/n".
                    markStrBuilder.append(markItem.getMarkName()).append("/n");
                }
            }
        }
        searchItem.addField(new DataRecordField("record_label_name", markStrBuilder.toString(), 1));

        StringBuilder convertStrBuilder = new StringBuilder();
        StringBuilder convertSpeakerNameStrBuilder = new StringBuilder();
        // Only lines with non-empty text are kept. A speaker name is appended only for lines that
        // have text, so the speaker list can be shorter than the text list.
        List<ConvertTextBean> convertTextList = SoundSpeechSqliteHelper.getInstance().getConvertTexts(audioBean.getId(), 0);
        if (convertTextList != null && !convertTextList.isEmpty()) {
            Iterator convertTextIterator = convertTextList.iterator();
            while (convertTextIterator.hasNext()) {
                ConvertTextBean convertText = (ConvertTextBean) convertTextIterator.next();
                if (!TextUtils.isEmpty(convertText.getTextContent())) {
                    convertStrBuilder.append(convertText.getTextContent()).append("/n");
                    if (!TextUtils.isEmpty(convertText.getTextSpeakerName())) {
                        convertSpeakerNameStrBuilder.append(convertText.getTextSpeakerName()).append("/n");
                    }
                }
            }
            // The type comes from the first transcript line alone, and the field exists only when
            // transcript lines exist. For recordings without a transcript, parseSearchResult never
            // sets recordContentBackgroundMatch from it.
            searchItem.addField(new DataRecordField("record_content_type", String.valueOf(convertTextList.get(0).getIsBackground()), 1));
        }
        searchItem.addField(new DataRecordField("record_content_text", convertStrBuilder.toString(), 1));
        searchItem.addField(new DataRecordField("record_content_speaker_name", convertSpeakerNameStrBuilder.toString(), 1));
        // dateModified is held in seconds and the index stores milliseconds. For example,
        // 1700000000 becomes "1700000000000"; parseSearchResult divides by 1000 to get seconds
        // back. The cast to long keeps the product from overflowing int.
        String dateSecondsStr = String.valueOf(((long) audioBean.getDateModified()) * 1000);
        // Both time fields carry the same value, taken from dateModified.
        searchItem.addField(new DataRecordField("record_create_time", dateSecondsStr, 0));
        searchItem.addField(new DataRecordField("record_last_modified", dateSecondsStr, 0));
        searchItem.addField(new DataRecordField("record_size", String.valueOf(audioBean.getSize()), 0));
        searchItem.addField(new DataRecordField("record_time", String.valueOf(audioBean.getDuration()), 0));

        StringBuilder summaryStrBuilder = new StringBuilder();
        // Overseas builds concatenate every SummaryTextBean's content with no separator. Other
        // builds take the single RecognizeItem's content, or leave the summary empty when none
        // exists.
        if (OverseasUtils.isOverseas()) {
            List<SummaryTextBean> summaryTextBeanList = SmartSqliteHelper.getInstance().getTextContent(audioBean.getId());
            if (!summaryTextBeanList.isEmpty()) {
                for (SummaryTextBean summaryTextBean : summaryTextBeanList) {
                    summaryStrBuilder.append(summaryTextBean.getSummaryContent());
                }
            }
        } else {
            RecognizeItem recognizeItem = SmartSqliteHelper.getInstance().getRecognizeItem(audioBean.getId());
            if (recognizeItem != null) {
                summaryStrBuilder = new StringBuilder(recognizeItem.getContent());
            }
        }
        // record_summary was already added empty above. This adds the name again, this time with
        // the collected text.
        searchItem.addField(new DataRecordField("record_summary", summaryStrBuilder.toString(), 1));
        // Origin fields are added only when both the origin title and the path are non-empty;
        // otherwise the item has no record_file_from_* fields.
        addAppOriginFields(searchItem, audioBean.getOriginTitle(), audioBean.getPath());
        Logger.debugTagged(TAG, "getSearchItem searchItem : " + searchItem);
        return searchItem;
    }

    /**
     * Reverses the joining in buildSearchItem by splitting on the literal "/n". "a/nb/n" yields
     * [a, b], because String.split drops trailing empty strings. The returned list is fixed-size.
     */
    private List<String> splitLines(String content) {
        return Arrays.asList(content.split("/n"));
    }

    /**
     * Turns backend hits into AudioBeans carrying a sort weight, a SearchMatchTypeDTO and the
     * matched snippet, and sets matchFlags as it goes. Items whose file is missing or whose title
     * is empty are dropped and removed from the index. Returns an empty list for a null
     * searchData. The result goes into groupSearchList, which sorts on the weights added here.
     */
    public CopyOnWriteArrayList<AudioBean> parseSearchResult(SearchData searchData) {
        Logger.debugTagged(TAG, "parseSearchResult searchData : " + searchData);
        int onlyPlaySourceTag = 0;
        CopyOnWriteArrayList<AudioBean> audioBeanList = new CopyOnWriteArrayList();
        if (searchData != null) {
            List<DataRecordItem> datalist = searchData.getItems();
            ArrayList<String> searchDataTokenList = searchData.getTokenList();
            // Longest tokens first, so each keyword lookup below prefers the most specific token.
            // Tokens [meet, meeting] become [meeting, meet], and a title "meeting notes" records
            // "meeting" as its keyword.
            if (searchDataTokenList.size() > 1) {
                Collections.sort(searchDataTokenList, new Comparator<String>() {
                    public int compare(String o1, String o2) {
                        return Integer.compare(o2.length(), o1.length());
                    }
                });
            }
            Logger.debugTagged(TAG, " searchDataTokenList : " + searchDataTokenList);
            for (DataRecordItem item : datalist) {
                AudioBean audioBean = new AudioBean();
                try {
                    // A non-numeric id throws into the catch below; the bean is then still added
                    // with whatever was set before the failure.
                    audioBean.setId(Integer.parseInt(item.getId()));
                    Iterator it = item.getFields().iterator();
                    String searchMarkName = "";
                    String text = "";
                    while (it.hasNext()) {
                        DataRecordField field = (DataRecordField) it.next();
                        // A hit whose file no longer exists on disk is removed from the index
                        // through deleteSearchData, which runs asynchronously.
                        if (TextUtils.equals(field.getName(), "record_path")) {
                            audioBean.setPath((String) field.getTokens().get(0));
                            if (!FileUtils2.fileExists(audioBean.getPath())) {
                                deleteSearchData(audioBean.getId());
                                onlyPlaySourceTag = 1;
                                // The break leaves only the field loop. The stale entry is already
                                // queued for removal from the index, and the check after the catch
                                // skips this item.
                                break;
                            }
                        }
                        // An empty title is handled the same way as a missing file: removed from
                        // the index and flagged for skipping.
                        if (TextUtils.equals(field.getName(), "record_title")) {
                            audioBean.setTitle((String) field.getTokens().get(0));
                            if (TextUtils.isEmpty(audioBean.getTitle())) {
                                deleteSearchData(audioBean.getId());
                                onlyPlaySourceTag = 1;
                                break;
                            }
                        }
                        // Both time fields write dateModified; whichever appears later in the item
                        // wins. Millisecond text "1700000000000" becomes 1700000000 seconds.
                        if (TextUtils.equals(field.getName(), "record_create_time")) {
                            String createTimeStr = (String) field.getTokens().get(0);
                            if (!TextUtils.isEmpty(createTimeStr)) {
                                audioBean.setDateModified(Long.parseLong(createTimeStr) / 1000);
                            }
                        }
                        if (TextUtils.equals(field.getName(), "record_last_modified")) {
                            String lastModifyStr = (String) field.getTokens().get(0);
                            if (!TextUtils.isEmpty(lastModifyStr)) {
                                audioBean.setDateModified(Long.parseLong(lastModifyStr) / 1000);
                            }
                        }
                        // Kept until the match-type field arrives, which looks for a keyword
                        // inside these labels.
                        if (TextUtils.equals(field.getName(), "record_label_name")) {
                            searchMarkName = (String) field.getTokens().get(0);
                        }
                        if (TextUtils.equals(field.getName(), "record_content_text")) {
                            text = (String) field.getTokens().get(0);
                        }
                        if (TextUtils.equals(field.getName(), "record_size")) {
                            audioBean.setSize(Long.parseLong((String) field.getTokens().get(0)));
                        }
                        if (TextUtils.equals(field.getName(), "record_time")) {
                            audioBean.setDuration(Long.parseLong((String) field.getTokens().get(0)));
                        }
                        // Holds the first transcript line's isBackground value. It decides the
                        // content weight below only if this field comes earlier in the item than
                        // record_match_type.
                        if (TextUtils.equals(field.getName(), "record_content_type")) {
                            Logger.debugTagged(TAG, "parseSearchResult searchMatchTypeDTO : " + ((String) field.getTokens().get(0)));
                            SearchMatchTypeDTO searchMatchTypeDTO = audioBean.getSearchMatchTypeDTO();
                            if (searchMatchTypeDTO == null) {
                                searchMatchTypeDTO = new SearchMatchTypeDTO();
                            }
                            if (!TextUtils.isEmpty((CharSequence) field.getTokens().get(0))) {
                                searchMatchTypeDTO.recordContentBackgroundMatch = Integer.parseInt((String) field.getTokens().get(0));
                            }
                            audioBean.setSearchMatchTypeDTO(searchMatchTypeDTO);
                        }
                        // The tokens of this field name the fields that matched. The title, label
                        // and transcript lookups below read values set by earlier fields of the
                        // same item, so they rely on record_title, record_label_name and
                        // record_content_text coming first. A null title here throws into the
                        // catch, and the bean is still kept.
                        if (TextUtils.equals(field.getName(), "record_match_type")) {
                            SearchMatchTypeDTO searchMatchTypeDTO = audioBean.getSearchMatchTypeDTO();
                            if (searchMatchTypeDTO == null) {
                                searchMatchTypeDTO = new SearchMatchTypeDTO();
                            }
                            audioBean.setSearchMatchTypeDTO(searchMatchTypeDTO);
                            for (int i = 0; i < field.getTokens().size(); i++) {
                                int k;
                                Logger.debugTagged(TAG, "parseSearchResult matchType : " + ((String) field.getTokens().get(i)));
                                // A title hit adds weight 5, the highest of all categories, so
                                // title matches sort ahead of the rest.
                                if (TextUtils.equals((CharSequence) field.getTokens().get(i), "record_title")) {
                                    matchFlags[0] = 1;
                                    searchMatchTypeDTO.recordTitleMatch = true;
                                    audioBean.addSortWeight(5);
                                    // Keeps the first contained token, which after the sort above
                                    // is the longest one present in the title.
                                    for (k = 0; k < searchDataTokenList.size(); k++) {
                                        if (audioBean.getTitle().contains((CharSequence) searchDataTokenList.get(k))) {
                                            audioBean.getSearchMatchTypeDTO().titleBlearSearchKeyWord = (String) searchDataTokenList.get(k);
                                            break;
                                        }
                                    }
                                }
                                // Foreground transcript hits add 2 and set flag 1. Hits where
                                // recordContentBackgroundMatch is 1 add only 1 and set flag 2.
                                // With a title hit as well, a foreground hit totals 7.
                                if (TextUtils.equals((CharSequence) field.getTokens().get(i), "record_content_text")) {
                                    if (searchMatchTypeDTO.recordContentBackgroundMatch != 1) {
                                        audioBean.addSortWeight(2);
                                        matchFlags[1] = 1;
                                    } else {
                                        audioBean.addSortWeight(1);
                                        matchFlags[2] = 1;
                                    }
                                    searchMatchTypeDTO.recordContentMatch = true;
                                    // Scans the tokens longest first and, for each, the transcript
                                    // lines in order. The first line that contains a token becomes
                                    // the shown snippet, and recordContentTextKey ends both loops.
                                    List<String> convertLineText = splitLines(text);
                                    int recordContentTextKey = 0;
                                    k = 0;
                                    while (k < searchDataTokenList.size()) {
                                        for (int j = 0; j < convertLineText.size(); j++) {
                                            if (((String) convertLineText.get(j)).contains((CharSequence) searchDataTokenList.get(k))) {
                                                audioBean.setSearchConvertText((String) convertLineText.get(j));
                                                audioBean.getSearchMatchTypeDTO().convertBlearSearchKeyWord = (String) searchDataTokenList.get(k);
                                                recordContentTextKey = 1;
                                                break;
                                            }
                                        }
                                        if (recordContentTextKey != 0) {
                                            break;
                                        }
                                        k++;
                                    }
                                }
                                // A label hit adds weight 4. The matching label line is found the
                                // same way as the transcript snippet above; fillRecordStartTime
                                // later uses it to seek to that mark.
                                if (TextUtils.equals((CharSequence) field.getTokens().get(i), "record_label_name")) {
                                    matchFlags[3] = 1;
                                    searchMatchTypeDTO.recordLabelMatch = true;
                                    audioBean.addSortWeight(4);
                                    List<String> markNameLineText = splitLines(searchMarkName);
                                    int recordLabelKey = 0;
                                    k = 0;
                                    while (k < searchDataTokenList.size()) {
                                        int l = 0;
                                        while (l < markNameLineText.size()) {
                                            if (((String) markNameLineText.get(l)).contains((CharSequence) searchDataTokenList.get(k))) {
                                                audioBean.setSearchMarkName((String) markNameLineText.get(l));
                                                audioBean.getSearchMatchTypeDTO().labelBlearSearchKeyWord = (String) searchDataTokenList.get(k);
                                                recordLabelKey = 1;
                                                break;
                                            }
                                            l++;
                                        }
                                        if (recordLabelKey != 0) {
                                            break;
                                        }
                                        k++;
                                    }
                                }
                                // File-origin and yuyi hits each add weight 1 and share flag 3
                                // with label hits.
                                if (TextUtils.equals((CharSequence) field.getTokens().get(i), "record_file_from")) {
                                    matchFlags[3] = 1;
                                    searchMatchTypeDTO.recordFileFromMatch = true;
                                    audioBean.addSortWeight(1);
                                }
                                if (TextUtils.equals((CharSequence) field.getTokens().get(i), "record_yuyi_search")) {
                                    matchFlags[3] = 1;
                                    searchMatchTypeDTO.recordYuyiSearchMatch = true;
                                    audioBean.addSortWeight(1);
                                }
                            }
                            audioBean.setSearchMatchTypeDTO(searchMatchTypeDTO);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure ends work on this item only. The bean is then still added
                    // below, unless it was already flagged for skipping.
                    Logger.logError(TAG, "parseSearchResult error : " + e);
                }
                // onlyPlaySourceTag is reset for each item. An item whose file is gone or whose
                // title is empty is skipped, and later items are still parsed.
                if (onlyPlaySourceTag != 0) {
                    Logger.debugTagged(TAG, "invalidFileNeedBreak remove  audio.title : " + audioBean.getTitle());
                    onlyPlaySourceTag = 0;
                    continue;
                }
                // An item with no match fields gets an empty match record, which the result list
                // reads for every item.
                if (audioBean.getSearchMatchTypeDTO() == null) {
                    audioBean.setSearchMatchTypeDTO(new SearchMatchTypeDTO());
                }
                // Equivalent to: no title hit, and a label or transcript hit. Only then is a
                // playback start point looked up, since a title hit has no position inside the
                // recording.
                if (!(audioBean.getSearchMatchTypeDTO().recordTitleMatch || (!audioBean.getSearchMatchTypeDTO().recordLabelMatch && !audioBean.getSearchMatchTypeDTO().recordContentMatch))) {
                    Logger.debugTagged(TAG, "parseSearchResult getRecordStartTime  audioBean id : " + audioBean.getId());
                    fillRecordStartTime(audioBean);
                }
                Logger.debugTagged(TAG, "parseSearchResult audioBean : " + audioBean);
                audioBeanList.add(audioBean);
            }
        }
        return audioBeanList;
    }

    /**
     * Picks and connects a backend once. Later calls only reconnect an existing backend that has
     * lost its connection. After release, both references are null, so the next call chooses a
     * backend afresh.
     */
    public void initSearch() {
        Logger.debugTagged(TAG, "initSearch");
        if (this.searchSDKControl != null) {
            Logger.debugTagged(TAG, "initSearch " + this.searchSDKControl.isSearchConnected());
            if (!this.searchSDKControl.isSearchConnected()) {
                this.searchSDKControl.initSearch2();
                return;
            }
            return;
        }
        Logger.debugTagged(TAG, "initSearch ProductFlavorUtils" + OverseasUtils.isOverseas());
        // Overseas builds always use OpenSearchSdkControl. If it lacks record search, control and
        // handler stay assigned but the connection is never opened.
        if (OverseasUtils.isOverseas()) {
            this.searchSDKControl = new OpenSearchSdkControl();
            this.searchDataHandler = SearchSDKProxy.getInstance();
            this.searchDataHandler.setSearchProxy(this.searchSDKControl);
            if (((OpenSearchSdkControl) this.searchSDKControl).isSupportRecordSearch()) {
                this.searchSDKControl.initSearch2();
                return;
            }
            Logger.debugTagged(TAG, "initSearch not support search");
        } else {
            // On other builds the choice arrives through a callback. Until it runs
            // searchSDKControl stays null, so a second initSearch in that window starts another
            // support check.
            DcsSearchControl.getInstance().checkSupport(new DcsSearchControl.SupportCallback() {
                public void onResult(boolean support) {
                    Logger.debugTagged(OpenSearchDataManager.TAG, "initSearch onSupport" + support);
                    if (support) {
                        OpenSearchDataManager.this.searchSDKControl = DcsSearchControl.getInstance();
                    } else {
                        OpenSearchDataManager.this.searchSDKControl = new OpenSearchSdkControl();
                        if (!((OpenSearchSdkControl) OpenSearchDataManager.this.searchSDKControl).isSupportRecordSearch()) {
                            Logger.debugTagged(OpenSearchDataManager.TAG, "initSearch not support search");
                            return;
                        }
                    }
                    OpenSearchDataManager.this.searchDataHandler = SearchSDKProxy.getInstance();
                    OpenSearchDataManager.this.searchDataHandler.setSearchProxy(OpenSearchDataManager.this.searchSDKControl);
                    OpenSearchDataManager.this.searchSDKControl.initSearch2();
                }
            });
        }
    }

    /**
     * Releases backend and proxy, then nulls both, so initSearch must run again before any further
     * use.
     */
    public void release() {
        if (this.searchSDKControl != null) {
            this.searchSDKControl.releaseSearchSdk();
            this.searchSDKControl = null;
        }
        if (this.searchDataHandler != null) {
            this.searchDataHandler.releaseSearchSdk();
            this.searchDataHandler = null;
        }
    }

    /**
     * Re-indexes one recording by id, for example after its marks, transcript or summary change.
     * Ids of 0 or below are ignored. Loading is done by AudioProvider; building and sending happen
     * on a cached pooled thread. Only the first loaded bean is used.
     */
    public void refreshSearchData(int audioBean) {
        Logger.debugTagged(TAG, "updateSearchData audioBean : " + audioBean);
        if (audioBean <= 0) {
            Logger.debugTagged(TAG, "deleteSearchData mediaId <= 0");
        } else if (!isSearchUnsupported()) {
            AudioListCallback<AudioBean> audioListCallback = new AudioListCallback<AudioBean>() {
                public void onLoaded(List<AudioBean> dataList) {
                    ThreadPoolUtil.getInstance().executeOnCachedThread(() -> {
                        if (dataList != null && !dataList.isEmpty()) {
                            AudioBean audioBean = (AudioBean) dataList.get(0);
                            DataRecordItem item = OpenSearchDataManager.this.buildSearchItem(audioBean);
                            SearchData data = OpenSearchDataManager.this.createSearchData();
                            data.addItem(item);
                            if (OpenSearchDataManager.this.searchDataHandler != null) {
                                OpenSearchDataManager.this.searchDataHandler.updateSearchData(data);
                            }
                        }
                    });
                }
            };
            AudioProvider.getInstance().loadByRecordType(audioBean, audioListCallback);
        }
    }

    /**
     * Like refreshSearchData, but the loaded bean's path and display name are overwritten before
     * indexing. The entry therefore reflects a rename even if the loaded data still holds the old
     * values.
     */
    public void updateSearchDataPath(int audioBean, String newFilePath, String newFileName) {
        Logger.debugTagged(TAG, "updateSearchData audioBean : " + audioBean + " newFilePath : " + newFilePath + " newFileName : " + newFileName);
        if (audioBean <= 0) {
            Logger.debugTagged(TAG, "deleteSearchData mediaId <= 0");
        } else if (!isSearchUnsupported()) {
            AudioListCallback<AudioBean> audioListCallback = new AudioListCallback<AudioBean>() {
                public void onLoaded(List<AudioBean> dataList) {
                    ThreadPoolUtil.getInstance().executeOnCachedThread(() -> {
                        if (dataList != null && !dataList.isEmpty()) {
                            AudioBean audioBean = (AudioBean) dataList.get(0);
                            audioBean.setPath(newFilePath);
                            audioBean.setDiaplayName(newFileName);
                            DataRecordItem item = OpenSearchDataManager.this.buildSearchItem(audioBean);
                            SearchData data = OpenSearchDataManager.this.createSearchData();
                            data.addItem(item);
                            if (OpenSearchDataManager.this.searchDataHandler != null) {
                                OpenSearchDataManager.this.searchDataHandler.updateSearchData(data);
                            }
                        }
                    });
                }
            };
            AudioProvider.getInstance().loadByRecordType(audioBean, audioListCallback);
        }
    }

    /**
     * Adds one recording to the index. When has is true, the add waits until the bulk load in
     * addAllFileData has completed once, and the recording is left for that load to pick up.
     */
    public void addSearchData(int audioBean, boolean has) {
        Logger.debugTagged(TAG, "addSearchData mediaID : " + audioBean);
        // Passes whenever the control is not an OpenSearchSdkControl, including while it is still
        // null. In that case the item is built but dropped at the handler null check.
        if (!(this.searchSDKControl instanceof OpenSearchSdkControl) || !isSearchUnsupported()) {
            if (!has || SoundRecordSPUtils.isExitConvertDataAdded(AppFeature.getInstance())) {
                AudioListCallback<AudioBean> audioListCallback = new AudioListCallback<AudioBean>() {
                    public void onLoaded(List<AudioBean> dataList) {
                        ThreadPoolUtil.getInstance().executeOnCachedThread(() -> {
                            Logger.debugTagged(OpenSearchDataManager.TAG, "addSearchData listCallBack");
                            if (dataList == null || dataList.isEmpty()) {
                                Logger.debugTagged(OpenSearchDataManager.TAG, "addSearchData listCallBack dataList is empty or null");
                                return;
                            }
                            AudioBean audioBean = (AudioBean) dataList.get(0);
                            // Records the id through addDrataVoId unless isBackgroundGlobalId
                            // already reports it.
                            if (!SoundRecordSPUtils.isBackgroundGlobalId(AppFeature.getInstance(), audioBean.getId())) {
                                SoundRecordSPUtils.addDrataVoId(AppFeature.getInstance(), audioBean.getId());
                            }
                            DataRecordItem item = OpenSearchDataManager.this.buildSearchItem(audioBean);
                            SearchData data = OpenSearchDataManager.this.createSearchData();
                            data.addItem(item);
                            if (OpenSearchDataManager.this.searchDataHandler != null) {
                                OpenSearchDataManager.this.searchDataHandler.addSearchData(data);
                            }
                        });
                    }
                };
                AudioProvider.getInstance().loadByRecordType(audioBean, audioListCallback);
                return;
            }
            Logger.debugTagged(TAG, "data no add , use addAllExitFileDataToSearch");
        } else {
            Logger.debugTagged(TAG, "not support open search");
        }
    }

    /**
     * Removes one entry by id on a pooled thread, and also drops the id from the background id
     * list kept in SoundRecordSPUtils. Ids of 0 or below are ignored.
     */
    public void deleteSearchData(int audioBean) {
        Logger.debugTagged(TAG, "deleteSearchData mediaId : " + audioBean);
        if (audioBean <= 0) {
            Logger.debugTagged(TAG, "deleteSearchData mediaId <= 0");
        } else if (!isSearchUnsupported()) {
            ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {
                public void run() {
                    SoundRecordSPUtils.removeBackgroundGlobalId(AppFeature.getInstance(), audioBean);
                    // Read into a local once so that the null check and the call use the same
                    // reference even if release runs concurrently.
                    SearchSDKProxy handler = OpenSearchDataManager.this.searchDataHandler;
                    if (handler != null) {
                        handler.deleteSearchData(String.valueOf(audioBean));
                    }
                }
            });
        }
    }

    /**
     * Removes several entries in one proxy call; the int ids are turned into their decimal strings
     * to match the keys buildSearchItem uses.
     */
    public void deleteSearchDataByIds(int[] idList) {
        if (idList != null) {
            Logger.debugTagged(TAG, "deleteSearchData idList length : " + idList.length);
        }
        if (!isSearchUnsupported()) {
            ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {
                public void run() {
                    ArrayList<String> ids = new ArrayList();
                    for (int id : idList) {
                        ids.add(String.valueOf(id));
                    }
                    if (OpenSearchDataManager.this.searchDataHandler != null) {
                        OpenSearchDataManager.this.searchDataHandler.deleteSearchDataList(ids);
                    }
                }
            });
        }
    }

    /**
     * Empties the whole index and the background id list together, on a pooled thread.
     */
    public void clearAllSearchData() {
        if (!isSearchUnsupported()) {
            ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {
                public void run() {
                    SoundRecordSPUtils.clearBackgroundGlobalIdList(AppFeature.getInstance());
                    if (OpenSearchDataManager.this.searchDataHandler != null) {
                        OpenSearchDataManager.this.searchDataHandler.deleteAllSearchData();
                    }
                }
            });
        }
    }

    /**
     * Every path that cannot search still calls onSearchResult with null, so callers always get an
     * answer. The search itself runs on a cached pooled thread, and results arrive through the
     * callback from the handler.
     */
    public void startSearch(String token, AudioListCallback<AudioBean> audioListCallback) {
        if (this.searchSDKControl == null) {
            if (audioListCallback != null) {
                audioListCallback.onSearchResult(null);
            }
            return;
        }
        if (this.searchSDKControl instanceof OpenSearchSdkControl) {
            if (isSearchUnsupported()) {
                if (audioListCallback != null) {
                    audioListCallback.onSearchResult(null);
                }
                return;
            }
        } else if (!((DcsSearchControl) this.searchSDKControl).isDcsSupported()) {
            Logger.debugTagged(TAG, "startSearch not support DCSSearch");
            if (audioListCallback != null) {
                audioListCallback.onSearchResult(null);
            }
            return;
        }
        ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {
            public void run() {
                // Flags start from zeros for each query, so getMatchFlagsString reports only
                // categories hit since this search began.
                OpenSearchDataManager.this.matchFlags = new int[]{0, 0, 0, 0};
                // Without a handler the search cannot run, so the callback gets an empty result.
                SearchSDKProxy handler = OpenSearchDataManager.this.searchDataHandler;
                if (handler == null) {
                    if (audioListCallback != null) {
                        audioListCallback.onSearchResult(null);
                    }
                    return;
                }
                handler.startSearch(token, audioListCallback);
            }
        });
    }

    /**
     * Merges backend hits with local results into allSearchList, clearing it first. The backend
     * copy wins when both contain the same id. Afterwards both input lists are emptied. Always
     * returns true.
     */
    public boolean groupSearchList(CopyOnWriteArrayList<AudioBean> openSearchList, CopyOnWriteArrayList<AudioBean> localSearchList, CopyOnWriteArrayList<AudioBean> allSearchList) {
        Logger.debugTagged(TAG, "groupSearchList ");
        allSearchList.clear();
        if (openSearchList == null || openSearchList.size() == 0) {
            Logger.debugTagged(TAG, "groupSearchList openSearchList is null");
            if (!(localSearchList == null || localSearchList.isEmpty())) {
                allSearchList.addAll(localSearchList);
            }
        } else if (localSearchList == null || localSearchList.size() == 0) {
            Logger.debugTagged(TAG, "groupSearchList localSearchList is null");
            if (!openSearchList.isEmpty()) {
                allSearchList.addAll(openSearchList);
            }
        } else {
            // Removing from localSearchList while iterating it is allowed because a
            // CopyOnWriteArrayList iterator walks a snapshot. An id present in both lists leaves
            // only the backend bean, which carries the match data.
            Iterator<AudioBean> it = localSearchList.iterator();
            while (it.hasNext()) {
                AudioBean audioBean = (AudioBean) it.next();
                for (int i = 0; i < openSearchList.size(); i++) {
                    if (audioBean.getId() == ((AudioBean) openSearchList.get(i)).getId()) {
                        localSearchList.remove(audioBean);
                    }
                }
            }
            Logger.debugTagged(TAG, "groupSearchList openSearchList.size : " + openSearchList.size() + " localSearchList.size : " + localSearchList.size());
            allSearchList.addAll(openSearchList);
            allSearchList.addAll(localSearchList);
        }
        if (openSearchList != null) {
            openSearchList.clear();
        }
        if (localSearchList != null) {
            localSearchList.clear();
        }
        // When the isDrataVoOpen setting is off, beans that matched only through background
        // transcript text are dropped; isDrataVoMatch decides this bean by bean.
        if (!SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance())) {
            Iterator iterator = allSearchList.iterator();
            while (iterator.hasNext()) {
                AudioBean audioBean = (AudioBean) iterator.next();
                if (isDrataVoMatch(audioBean)) {
                    Logger.debugTagged(TAG, "needRemoveDrataVo audioBean : " + audioBean);
                    allSearchList.remove(audioBean);
                }
            }
        }
        sortSearchList(allSearchList);
        Logger.debugTagged(TAG, "groupSearchList allSearchList.size : " + allSearchList.size());
        return true;
    }

    /**
     * True only for a hit on background transcript content with no title or label hit, and only
     * while the isDrataVoOpen setting is off.
     */
    private boolean isDrataVoMatch(AudioBean audioBean) {
        return !SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance()) && audioBean.getSearchMatchTypeDTO() != null && !audioBean.getSearchMatchTypeDTO().recordTitleMatch && !audioBean.getSearchMatchTypeDTO().recordLabelMatch && audioBean.getSearchMatchTypeDTO().recordContentMatch && audioBean.getSearchMatchTypeDTO().recordContentBackgroundMatch == 1;
    }

    /**
     * Orders first by the user's sort type, then by descending weight. Sort type 1 is oldest
     * first, 2 uses AudioBeanComparator, anything else newest first.
     */
    private void sortSearchList(List<AudioBean> allSearchList) {
        Logger.debugTagged(TAG, "sortSearchList GlobalUtils.sortType ： " + ThemeUtils.sortType);
        int sortingItem = ThemeUtils.sortType;
        if (sortingItem == 1) {
            allSearchList.sort(new Comparator<AudioBean>() {
                public int compare(AudioBean t0, AudioBean t1) {
                    return Long.compare(t0.getDateModified(), t1.getDateModified());
                }
            });
        } else if (sortingItem == 2) {
            allSearchList.sort(new AudioBeanComparator());
        } else {
            allSearchList.sort(new Comparator<AudioBean>() {
                public int compare(AudioBean t0, AudioBean t1) {
                    return Long.compare(t1.getDateModified(), t0.getDateModified());
                }
            });
        }
        // List.sort is stable, so beans with equal weight keep the date order from the first pass.
        // Two weight-5 title hits therefore stay newest first under the default type.
        allSearchList.sort((t0, t1) -> {
            return Integer.compare(t1.getSortWeight(), t0.getSortWeight());
        });
    }

    /**
     * Indexes every loaded recording, sending items in chunks as they are built, then marks the
     * bulk load done in SoundRecordSPUtils. Runs on a non-core pooled thread. The same SearchData
     * is reused, its item list cleared after each send.
     */
    private void addAllFileData(List<AudioBean> dataList) {
        Logger.debugTagged(TAG, "doAddAllFileDataToSearch listCallBack");
        if (dataList == null || dataList.isEmpty()) {
            Logger.debugTagged(TAG, "datalist is null");
            return;
        }
        SearchData data = createSearchData();
        int requestFlag = 1;
        for (int i = 0; i < dataList.size(); i++) {
            data.addItem(buildSearchItem((AudioBean) dataList.get(i)));
            // hand the items over in batches of about 100
            if (i == requestFlag * 100) {
                // The first send fires at i = 100 with 101 items, then one every 100. For 250
                // recordings that is 101 at i = 100, 100 at i = 200, and 49 in the final send
                // below. With exactly 101 items the final send is empty.
                requestFlag++;
                if (this.searchDataHandler != null) {
                    this.searchDataHandler.addSearchData(data);
                }
                data.getItems().clear();
            }
        }
        if (this.searchDataHandler != null) {
            this.searchDataHandler.addSearchData(data);
        }
        // The flag is set even when the handler was null and nothing was sent.
        SoundRecordSPUtils.setExitConvertDataAdded(AppFeature.getInstance(), true);
        Logger.debugTagged(TAG, "doAddAllFileDataToSearch over");
    }

    /**
     * Rebuilds the whole index when the bulk load has never finished or the backend reports no
     * index. It clears the index first, so the rebuild does not add to stale entries.
     */
    public void addAllExistFileDataToSearch() {
        Logger.debugTagged(TAG, "addAllExistFileDataToSearch");
        if (!isSearchUnsupported()) {
            Logger.debugTagged(TAG, "addAllExistFileDataToSearch :" + SoundRecordSPUtils.isExitConvertDataAdded(AppFeature.getInstance()) + " , " + isRecordIndexExist());
            if (!SoundRecordSPUtils.isExitConvertDataAdded(AppFeature.getInstance()) || !isRecordIndexExist()) {
                clearAllSearchData();
                AudioListCallback<AudioBean> audioListCallback = new AudioListCallback<AudioBean>() {
                    public void onLoaded(List<AudioBean> dataList) {
                        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
                            OpenSearchDataManager.this.addAllFileData(dataList);
                        });
                    }
                };
                AudioProvider.getInstance().loadList(1, 0, 0, audioListCallback);
            } else {
                Logger.debugTagged(TAG, "addAllExistFileDataToSearch is add");
            }
        }
    }

    /**
     * Every add, update and bulk load creates its container here, tagged with this app's package
     * name.
     */
    private SearchData createSearchData() {
        return new SearchData(AppInfoUtils.getAppPackageName(), 82);
    }

    /**
     * The DCS backend counts as available without any further check; the other backend uses the
     * same support test as the index methods.
     */
    public boolean isSearchAvailable() {
        if (this.searchSDKControl instanceof DcsSearchControl) {
            return true;
        }
        return !isSearchUnsupported();
    }

    /**
     * Returns true when there is no usable backend, so the rebuild in addAllExistFileDataToSearch
     * is not triggered by the missing backend alone.
     */
    public boolean isRecordIndexExist() {
        Logger.debugTagged(TAG, "isRecordIndexExit");
        if (this.searchSDKControl == null || isSearchUnsupported()) {
            return true;
        }
        boolean isIndexExists = this.searchSDKControl.isRecordIndexExist();
        Logger.debugTagged(TAG, "isRecordIndexExit : " + isIndexExists);
        return isIndexExists;
    }

    /**
     * True when no backend is set, or when the backend is an OpenSearchSdkControl that reports no
     * open search support. The DCS backend is never reported unsupported here.
     */
    private boolean isSearchUnsupported() {
        if (this.searchSDKControl == null) {
            Logger.debugTagged(TAG, "isNotSupportOpenSearch mSearchSDKControl is null");
            return true;
        } else if (!(this.searchSDKControl instanceof OpenSearchSdkControl) || ((OpenSearchSdkControl) this.searchSDKControl).isSupportOpenSearch()) {
            return false;
        } else {
            Logger.debugTagged(TAG, "addSearchData not support search");
            return true;
        }
    }

    /**
     * Adds the source app's display name and package to the entry, choosing them from the origin
     * type that AudioOriginUtils derives from the path and origin title. Types it does not
     * recognize fall back to this app's own name and package.
     */
    private void addAppOriginFields(DataRecordItem searchItem, String audioFileOriginTitle, String audioFilePath) {
        Logger.debugTagged(TAG, "updateSearchAppInfo audioBean : " + audioFileOriginTitle + ", audioPath=" + audioFilePath);
        if (searchItem != null && !TextUtils.isEmpty(audioFileOriginTitle) && !TextUtils.isEmpty(audioFilePath)) {
            String audioFileOriginType = AudioOriginUtils.getAudioOrigin(audioFilePath, audioFileOriginTitle);
            Logger.debugTagged(TAG, "updateAudioOrigin audioFileOriginType=" + audioFileOriginTitle + ", audioFileOriginType=" + audioFilePath);
            if (TextUtils.equals(audioFileOriginType, "AINotetaking")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AppFeature.getInstance().getString(R.string.other_app_screenagent_name), 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", "com.vivo.screenagent", 0));
            } else if (TextUtils.equals(audioFileOriginType, "Mobileqq")) {
                // Each third-party type reads the same index from both AudioOriginKeywords arrays,
                // so names and packages at one index must describe the same app.
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[0], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[0], 0));
            } else if (TextUtils.equals(audioFileOriginType, "Wechat")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[1], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[1], 0));
            } else if (TextUtils.equals(audioFileOriginType, "Wework")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[2], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[2], 0));
            } else if (TextUtils.equals(audioFileOriginType, "DingTalk")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[3], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[3], 0));
            } else if (TextUtils.equals(audioFileOriginType, "Tim")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[4], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[4], 0));
            } else if (TextUtils.equals(audioFileOriginType, "Lark")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[5], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[5], 0));
            } else if (TextUtils.equals(audioFileOriginType, "Wemeet")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[6], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[6], 0));
            } else if (TextUtils.equals(audioFileOriginType, "CloudLink")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AudioOriginKeywords.appNames[7], 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AudioOriginKeywords.packageNames[7], 0));
            } else if (TextUtils.equals(audioFileOriginType, "Call")) {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AppFeature.getInstance().getString(R.string.call), 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", "com.android.contacts", 0));
            } else {
                searchItem.addField(new DataRecordField("record_file_from_app_name", AppFeature.getInstance().getString(R.string.app_name), 0));
                searchItem.addField(new DataRecordField("record_file_from_package_name", AppInfoUtils.getAppPackageName(), 0));
            }
        }
    }

    /**
     * Asks the DCS backend to check support again, passing no callback, so neither the control nor
     * the handler changes. Runs only while isAiSearchAvailable is false. The counter falls on
     * every such call: values 3, 2 and 1 proceed, and from 0 on it returns early.
     */
    public void retryDcsSearch() {
        if (!isSearchInProgress()) {
            int remainingTries = this.faultTrierTmes;
            this.faultTrierTmes = remainingTries - 1;
            if (remainingTries < 1) {
                return;
            }
            if (this.searchSDKControl instanceof DcsSearchControl) {
                ((DcsSearchControl) this.searchSDKControl).checkSupport(null);
            }
        }
    }

    /**
     * For DCS this reports the backend's isAiSearchAvailable value; any other backend, or none,
     * gives false.
     */
    public boolean isSearchInProgress() {
        if (this.searchSDKControl instanceof DcsSearchControl) {
            return ((DcsSearchControl) this.searchSDKControl).isAiSearchAvailable();
        }
        return false;
    }

    public void resetMatchFlags() {
        this.matchFlags = new int[]{0, 0, 0, 0};
    }

    /**
     * Joins the flags with '&'. Title and label hits, for example, give "1&0&0&1".
     */
    public String getMatchFlagsString() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            int[] flags = this.matchFlags;
            if (i < flags.length) {
                sb.append(flags[i]);
                if (i < this.matchFlags.length - 1) {
                    sb.append('&');
                }
                i++;
            } else {
                return sb.toString();
            }
        }
    }

    /**
     * Sets the playback start point for a hit found in a label or transcript line. A label snippet
     * wins over a transcript snippet; with neither, nothing is set.
     */
    public void fillRecordStartTime(AudioBean audioBean) {
        Logger.debugTagged(TAG, "getRecordStartTime id : " + audioBean.getId());
        if (!TextUtils.isEmpty(audioBean.getSearchMarkName())) {
            MarkItemInfoBean markInfo = CloudSyncSqliteHelper.getInstance().getMarkInfo(audioBean);
            if (markInfo != null) {
                // The first mark whose name equals the label snippet supplies the time, and the
                // method returns.
                for (MarkItem markItem : markInfo.getMarkItemList()) {
                    if (audioBean.getSearchMarkName().equals(markItem.getMarkName())) {
                        if (audioBean.getSearchMatchTypeDTO() == null) {
                            audioBean.setSearchMatchTypeDTO(new SearchMatchTypeDTO());
                        }
                        audioBean.getSearchMatchTypeDTO().playStartTime = markItem.getMarkTime();
                        Logger.debugTagged(TAG, "getRecordStartTime mark time : " + markItem.getMarkTime());
                        return;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(audioBean.getSearchConvertText())) {
            // Re-reads the transcript and compares whole lines with the snippet. Every equal line
            // overwrites the start time, so the last equal line wins. Foreground lines
            // (isBackground 0) also turn on isShowTextTab.
            for (ConvertTextBean convertTextBean : SoundSpeechSqliteHelper.getInstance().getConvertTexts(audioBean.getId(), 0)) {
                if (audioBean.getSearchConvertText().equals(convertTextBean.getTextContent())) {
                    if (audioBean.getSearchMatchTypeDTO() == null) {
                        audioBean.setSearchMatchTypeDTO(new SearchMatchTypeDTO());
                    }
                    audioBean.getSearchMatchTypeDTO().playStartTime = convertTextBean.getTextStartTime();
                    Logger.debugTagged(TAG, "getRecordStartTime convert Time : " + convertTextBean.getTextStartTime());
                    if (convertTextBean.getIsBackground() == 0) {
                        audioBean.getSearchMatchTypeDTO().isShowTextTab = true;
                        Logger.debugTagged(TAG, "getRecordStartTime isTextTab = true");
                    }
                }
            }
        }
    }

    /**
     * Values of 0 or below are ignored, so once set, the interval can only be replaced with
     * another positive value.
     */
    public void setSearchRequestInterval(int interval) {
        Logger.debugTagged(TAG, "setSearchRequestInterval: " + searchRequestInterval + " , interval: " + interval);
        if (interval > 0) {
            searchRequestInterval = interval;
        }
    }

    /**
     * Falls back to 400 while no positive interval has been set.
     */
    public int getSearchRequestInterval() {
        Logger.debugTagged(TAG, "getSearchRequestInterval: " + searchRequestInterval);
        return searchRequestInterval <= 0 ? 400 : searchRequestInterval;
    }

    public boolean isSearchRequestIntervalSet() {
        return searchRequestInterval > 0;
    }
}
