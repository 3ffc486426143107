/*
 * Runs the recorder's global search path against GlobalSearchApp, an in-process binder registered
 * for the global search package. initSearch hands the recordings from MediaStoreStandIn to the
 * app's index. A query through SearchRequestManager then comes back as AudioBeans through
 * onGlobalSearchResult. GlobalSearchApp answers startSearch at once by scanning its indexed tokens
 * and calling each registered SearchCallback with SearchData as JSON. The test then deletes one
 * indexed recording's file and checks that a query matching both recordings returns only the other
 * one.
 */
package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.android.bbksoundrecorder.search.DCSKitSearchDataBean;
import com.vivo.recordbase.core.bean.AudioBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import opensearch.client.OpenSearchService;
import opensearch.client.SearchCallback;
import search.data.DataRecordField;
import search.data.DataRecordItem;
import search.data.SearchData;
import search.data.SearchDataConverter;

import app.audio.MediaStoreStandIn;

/**
 * The recorder answering the system's global search: when the search page connects to the global
 * search app (OpenSearchDataManager → OpenSearchSdkControl → OpenSearchClient), the recordings on
 * the device go into its index; a query then comes back from the search app as the matching
 * recordings (SearchRequestManager's global results). A device without the data-center search
 * (no system data service), so the search page falls back to the global search app, which serves
 * record search (own sandbox: the real AppFeature runs once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "app.search2")
public class GlobalSearchTest {

    @Test
    public void queryFromGlobalSearchReturnsMatchingRecordings() throws Exception {
        // the device's internal storage, where the recordings folder is
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Registers a mounted, primary, emulated volume at the external storage directory, so the
        // recordings folder lies on a volume the storage manager reports.
        Shadows.shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("emulated;0", Environment.getExternalStorageDirectory(),
                        "Internal storage", android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());
        MediaStoreStandIn.install();
        // now is in seconds, so the two recordings are dated one hour (3 600 s) and one day (86
        // 400 s) back.
        long now = System.currentTimeMillis() / 1000;
        MediaStoreStandIn.add(1, "Meeting notes.m4a", 65_000L, now - 3_600);
        MediaStoreStandIn.add(2, "Birthday song.m4a", 30_000L, now - 86_400);

        // Installs the search package with its record search capability flag and makes binds to
        // its service action return this object.
        GlobalSearchApp searchApp = GlobalSearchApp.install();

        // The search page opens: the recorder connects and hands its recordings to the index.
        OpenSearchDataManager.getInstance().initSearch();
        // Polls up to 100 rounds of looper idle plus 100 ms sleep until both ids are in the index;
        // the assert message lists the ids that did arrive.
        for (int i = 0; i < 100 && searchApp.index.size() < 2; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(searchApp.index.keySet().toString(), 2, searchApp.index.size());

        // Capacity 4 leaves room for repeated answers; add would throw if more than four answers
        // piled up unpolled.
        BlockingQueue<List<AudioBean>> results = new ArrayBlockingQueue<>(4);
        SearchRequestManager.getInstance().addSearchResultCallback(new SearchRequestManager.SearchResultCallback() {
            @Override
            public void onLocalSearchResult(String keyword, List<AudioBean> audioBeans) {
            }

            @Override
            public void onGlobalSearchResult(String keyword, List<AudioBean> audioBeans) {
                // A null list is stored as empty, because the queue takes no null, and so the loop
                // can tell an answer with no recordings from no answer yet.
                results.add(audioBeans == null ? new ArrayList<>() : audioBeans);
            }

            @Override
            public void onSearchDataResult(String keyword, DCSKitSearchDataBean searchDataBean) {
            }
        });
        // A query typed in the home search (state 103), which asks the global search too.
        SearchRequestManager.getInstance().startOrUpdateSearch("Meeting", true);
        // Each round idles 200 ms of looper time before polling, so posts delayed on the main
        // looper get to run.
        List<AudioBean> found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            found = results.poll();
            Thread.sleep(100);
        }
        assertNotNull("no answer from global search", found);
        // Only recording 1 matches "Meeting"; its title comes back without the .m4a extension and
        // flagged as a title match.
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getId());
        assertEquals("Meeting notes", found.get(0).getTitle());
        assertTrue(found.get(0).getSearchMatchTypeDTO().recordTitleMatch);

        // The recording the search app answers first has its file deleted outside the recorder;
        // a query matching both recordings still brings the other one.
        String goneId = searchApp.index.keySet().iterator().next();
        // index is a LinkedHashMap, so its first key is the first item handed over; the file to
        // delete is chosen by that id.
        String goneName = "1".equals(goneId) ? "Meeting notes.m4a" : "Birthday song.m4a";
        // The delete must succeed; otherwise the file would still exist and the second query would
        // test nothing.
        assertTrue(new java.io.File(MediaStoreStandIn.recordings(), goneName).delete());
        // Clears answers left over from the first query so they are not read as answers to the
        // second.
        results.clear();
        // "ng" occurs in both "Meeting" and "Birthday song", so only the deletion can cut the
        // result to a single recording.
        SearchRequestManager.getInstance().startOrUpdateSearch("ng", true);
        found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            found = results.poll();
            Thread.sleep(100);
        }
        assertNotNull("no answer from global search", found);
        assertEquals(1, found.size());
        // The result is whichever id was not deleted: 2 if recording 1 went, otherwise 1.
        assertEquals("1".equals(goneId) ? 2 : 1, found.get(0).getId());
    }

    /**
     * The global search app's open search service: it keeps the items apps give it and answers a
     * query with the items one of whose tokens holds the keyword, naming the matched fields.
     */
    static class GlobalSearchApp extends Binder implements OpenSearchService {
        /**
         * Items are kept by id in insertion order; a second put with the same id replaces the item
         * and keeps its place.
         */
        final Map<String, DataRecordItem> index = new LinkedHashMap<>();
        final List<SearchCallback> callbacks = new ArrayList<>();

        GlobalSearchApp() {
            // attachInterface makes asInterface on this binder return the object itself, so
            // in-process calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        static GlobalSearchApp install() {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = "com.vivo.globalsearch";
            info.metaData = new Bundle();
            info.metaData.putInt("global_search_support_record_search_capability", 1);
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = info.packageName;
            pkg.applicationInfo = info;
            pkg.versionCode = 52030;
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
            GlobalSearchApp app = new GlobalSearchApp();
            Intent intent = new Intent("com.vivo.globalsearch.OpenSearchService").setPackage(info.packageName);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(info.packageName, "com.vivo.globalsearch.OpenSearchService"), app);
            return app;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Parses the JSON into SearchData. Data that does not parse returns false and leaves the
         * index unchanged; otherwise each item is stored under its id. The lock is shared with
         * startSearch and the other methods that change the index.
         */
        private synchronized boolean put(String json) {
            SearchData data = SearchDataConverter.fromJson(json);
            if (data == null) {
                return false;
            }
            for (DataRecordItem item : data.getItems()) {
                index.put(item.getId(), item);
            }
            return true;
        }

        @Override
        public boolean setConfig(String packageName, int type, String data) {
            // setConfig and updateItem both go through put, so either call adds to the index.
            return put(data);
        }

        @Override
        public boolean updateItem(String packageName, int type, String data) {
            return put(data);
        }

        @Override
        public void registerCallback(SearchCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(SearchCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void startSearch(String packageName, String keyword, int type, String[] pkgs, String[] except,
                                Bundle extras) throws android.os.RemoteException {
            // The answer carries the keyword as its only token.
            SearchData answer = new SearchData(packageName, type);
            ArrayList<String> tokens = new ArrayList<>();
            tokens.add(keyword);
            answer.setTokenList(tokens);
            synchronized (this) {
                for (DataRecordItem item : index.values()) {
                    ArrayList<String> matched = new ArrayList<>();
                    for (DataRecordField field : item.getFields()) {
                        for (String token : field.getTokens()) {
                            // A field counts only when its weight is positive and one of its
                            // tokens contains the keyword as a substring. Each field name is
                            // listed once, however many of its tokens match.
                            if (field.getWeight() > 0 && token.contains(keyword) && !matched.contains(field.getName())) {
                                matched.add(field.getName());
                            }
                        }
                    }
                    if (!matched.isEmpty()) {
                        // The hit copies every field of the item and adds record_match_type, which
                        // lists the matched field names, at weight 0.
                        DataRecordItem hit = new DataRecordItem(item.getId());
                        item.getFields().forEach(hit::addField);
                        hit.addField(new DataRecordField("record_match_type", matched, 0));
                        answer.addItem(hit);
                    }
                }
            }
            // Callbacks are called on a copy of the list and outside the lock, so a callback that
            // registers or unregisters does not disturb the loop.
            for (SearchCallback callback : new ArrayList<>(callbacks)) {
                callback.onSearchCompleteByType(true, keyword, packageName, type, SearchDataConverter.toJson(answer), 0);
            }
        }

        @Override
        public void clearHistory(String packageName) {
        }

        @Override
        public void removeItem(String packageName) {
        }

        @Override
        public boolean isReady(String keyword) {
            // Reports ready for every keyword.
            return true;
        }

        @Override
        public void notifyChange(int type, String query, String clickInfo) {
        }

        @Override
        public void submitSearch(String packageName, String keyword, String targetPackage, String[] pkgs,
                                 String[] except, Bundle extras) {
        }

        @Override
        public void reportEvent(String packageName, String hint, String keyword) {
        }

        @Override
        public boolean containsItem(String packageName, String data) {
            return false;
        }

        @Override
        public boolean isAllowed(String packageName, String data) {
            return false;
        }

        @Override
        public boolean isEnabled(String packageName) {
            return true;
        }

        @Override
        public synchronized boolean checkAccess(String packageName, int type) {
            // Empties the index and reports true, so the index then holds only what the recorder
            // sends after this call.
            index.clear();
            return true;
        }

        @Override
        public synchronized boolean appendItems(String packageName, int type, List<String> items) {
            // Removes each listed id from the index and adds nothing.
            items.forEach(index::remove);
            return true;
        }

        @Override
        public synchronized boolean addItems(String packageName, List<String> names) {
            // Like appendItems, this removes the listed ids and adds nothing.
            names.forEach(index::remove);
            return true;
        }

        @Override
        public String getSuggestion(String query) {
            return null;
        }

        @Override
        public synchronized boolean checkFeature(String packageName, int type) {
            // Reports true only while the index holds at least one item.
            return !index.isEmpty();
        }

        @Override
        public String getSettingValue(String content, int type) {
            return "";
        }
    }

}
