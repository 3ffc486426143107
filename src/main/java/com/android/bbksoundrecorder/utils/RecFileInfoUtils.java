/*
 * Looks up recordings in MediaStore and the app's own databases, turning a media id into a file
 * path, display name, duration and attached photo URI. getDataFromDB chains checkFileIdExist,
 * which leaves an open cursor in mCursor, into getDataFromCursor, which reads that cursor into the
 * mFilePath, mFileName and mFileDuration fields and closes it. getFilePath and fillBundle read
 * those fields, so each lookup overwrites the previous one. getCursor builds MediaStore selections
 * over the phone and removable-card recording folders, split into call and non-call recordings. A
 * singleton from getInstance is used together with ExistFileIdTask, which shares the mAudioId
 * field to find the first recording still present in a list.
 */
package com.android.bbksoundrecorder.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.constant.Constants;
import com.vivo.recordbase.core.constant.NotesConstants;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import app.audio2.AudioProvider;
import app.audio2.IntResultListener;
import app.storage.RecordStorageConfig;

/**
 * 获取音频文件的信息
 */
public class RecFileInfoUtils {
    private static final String TAG = "SR/RecFileInfoUtils";

    /**
     * Column order matters: other methods read by position, with 0 as _ID, 1 as DATA, 2 as
     * DISPLAY_NAME and 6 as DURATION.
     */
    private static final String[] PROJECTION = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,  MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DATE_MODIFIED};
    /**
     * On R and later plain "title ASC" is used; older releases sort by title with COLLATE
     * LOCALIZED.
     */
    private static final String sTitleSortOrder = DeviceUtils2.isSdkAtLeastR ? "title ASC" : MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";
    /**
     * Static and rewritten by every getCursor call from the saved sort preference, so all
     * instances share the latest choice.
     */
    private static String sSortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
    /**
     * Resolved once, when the class loads, from AppFeature resources; getCursor uses it as a
     * file-name prefix in its path patterns.
     */
    public static final String sDefaultTitle = AppFeature.getInstance().getResources().getString(R.string.bbksr_default_recordname);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RecFileInfoUtils sInstance = null;

    private Context mContext;
    /**
     * The string "false" stands for "no photo" and is what fillBundle puts into the bundle in that
     * case.
     */
    private String mPhotoUri = "false";
    private RecordDbHelper mDB = null;
    private RecordStorageConfig mHelper;

    /**
     * Keeps the application context rather than the passed context, so the singleton holds no
     * reference to the caller's context.
     */
    public RecFileInfoUtils(Context context) {
        mContext = context.getApplicationContext();
        mHelper = new RecordStorageConfig(context.getApplicationContext());
        if (mDB == null) {
            Logger.debugTagged(TAG, "<initObjects>,mDB==null,new AndroidSQLiteOpenHelper()");
            mDB = RecordDbHelper.getInstance ();
        }
    }

    /**
     * The three fields below hold only the most recent lookup from getDataFromCursor.
     */
    private String mFilePath;
    private String mFileName;
    private long mFileDuration;

    /**
     * Opened by checkFileIdExist and closed by getDataFromCursor, so the two must run in that
     * order.
     */
    private Cursor mCursor;

    /**
     * Fills the file fields only from a cursor with exactly one row and always closes the cursor,
     * whatever the outcome.
     */
    private boolean getDataFromCursor(Cursor cursor) {
        boolean isSuccess = false;
        try {
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                mFilePath = cursor.getString(1);
                mFileName = cursor.getString(2);
                // Read from the DURATION column, which MediaStore keeps in milliseconds.
                mFileDuration = cursor.getInt(6);
                Logger.debugTagged(TAG, "<getDataFromCursor>,mFilePath = " + mFilePath + ",mFileName = " + mFileName);
            } else {
                Logger.logError(TAG, "<getDataFromCursor>,can not get data from db");
            }
            if (mFileName != null) {
                // Strips the extension, for example "Rec 001.m4a" gives index 7 and "Rec 001". A
                // name with no dot gives -1 and keeps its full length, and ".m4a" gives 0 and is
                // kept whole.
                int index = mFileName.lastIndexOf(".");
                index = index > 0 ? index : mFileName.length();
                mFileName = mFileName.substring(0, index);
            }
            Logger.debugTagged(TAG, "<getDataFromCursor>,mFileName = "
                    + mFileName + ",mFileDuration = " + mFileDuration);
            // On failure the fields get the sentinels "false" and "FileNameIsError", and the
            // method returns false.
            if (mFileName == null || mFilePath == null) {
                mFilePath = "false";
                mFileName = "FileNameIsError";
                Logger.logError(TAG, "<getDataFromCursor>,return error");
            } else {
                isSuccess = true;
            }
        } catch (Exception e) {
            mFilePath = "false";
            mFileName = "FileNameIsError";
            Logger.logError(TAG, "<getDataFromCursor>,Exception1 = " + e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.logError(TAG, "<getDataFromCursor>,Exception2 = " + e);
            }
        }
        return isSuccess;
    }


    /**
     * checkFileIdExist must run first, because it is what opens the mCursor that getDataFromCursor
     * then reads.
     */
    private boolean getDataFromDB(int idName) {
        Logger.debugTagged(TAG, "<getDataFromDB>,idName = " + idName);
        boolean result = false;
        if (checkFileIdExist(idName)) {
            result = getDataFromCursor(mCursor);
            Logger.debugTagged(TAG, "<getDataFromDB>,get data from cursor successful? : " + result);
        } else {
            Logger.logError(TAG, "<getDataFromDB>,can not find cursor");
        }

        return result;
    }

    /**
     * 根据文件名获取文件id
     */
    public static int getFileIdFromFileName(Cursor mNotescursor, String fileName) {
        int fileId = -1;
        if (null == mNotescursor || mNotescursor.isClosed()
                || (mNotescursor.getCount() == 0) || fileName == null) {
            Logger.warn(TAG, "<getFileIdFromFileName> error");
            return fileId;
        }
        Logger.debugTagged(TAG, "<getFileIdFromFileName>, fileName = " + fileName);
        mNotescursor.moveToFirst();
        while (!mNotescursor.isAfterLast()) {
            String rowFileName = mNotescursor.getString(2);
            if (fileName.equals(rowFileName)) {
                fileId = mNotescursor.getInt(0);
                Logger.debugTagged(TAG, "<getFileIdFromFileName>, fileId1:" + fileId);
                return fileId;
            }
            mNotescursor.moveToNext();
        }
        Logger.debugTagged(TAG, "<getFileIdFromFileName>, fileId:" + fileId);
        return fileId;
    }


    /**
     * Double-checked locking: only the context given on the first call is used, and later contexts
     * are ignored.
     */
    public static RecFileInfoUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecFileInfoUtils.class) {
                if (sInstance == null) {
                    sInstance = new RecFileInfoUtils(context);
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("BlockedPrivateApi")
    private String getVolumeName(File file) {
        String volumeName = null;
        try {
            Method getVolumeName = MediaStore.class.getDeclaredMethod("getVolumeName", new Class[]{File.class});
            Object result = getVolumeName.invoke(MediaStore.class, file);
            volumeName = (String) result;
        } catch (NoSuchMethodException e) {
            Logger.logError(TAG, "<getVolumeName>,NoSuchMethodException = " + e);
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, "<getVolumeName>,IllegalAccessException = " + e);
        } catch (InvocationTargetException e) {
            Logger.logError(TAG, "<getVolumeName>,InvocationTargetException = " + e);
        }
        return volumeName;
    }


    @SuppressLint({"SecDev_Quality_DR_11"})
    public boolean checkFileIdExist(int idName) {
        Logger.debugTagged(TAG, "<checkFileIdExist>");
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            mCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, MediaStore.Audio.Media._ID + "=" + idName, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
            if (null != mCursor) {
                Logger.debugTagged(TAG, "<checkFileIdExist>,mNotesCursor.getCount() = " + mCursor.getCount());
                if (mCursor.getCount() >= 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "<checkFileIdExist>,Exception: " + e);
        }
        Logger.logError(TAG, "<checkFileIdExist>,mNotesCursor is null ");
        return false;
    }

    //根据文件id查询数据库是否存在
    public boolean findSelectFileId(int selectId, BaseHomePageViewModel baseHomePageViewModel) {
        if (baseHomePageViewModel == null) {
            Logger.debugTagged(TAG, "<findSelectFileId> baseHomePageViewModel is null ");
            return false;
        }
        Logger.debugTagged(TAG, "findSelectFileId: selectId=" + selectId);
        if (baseHomePageViewModel.isSearchState()) {
            return TrashSqliteHelper.getInstance().checkFileIdExist(selectId);
        } else {
            return AudioProvider.getInstance().checkFileIdExist(AppFeature.getInstance(), selectId);
        }
    }


    /**
     * Returns a MediaStore cursor of recordings under the app's phone and card folders, or null on
     * error or with no storage config; the caller must close it.
     */
    public Cursor getCursor(boolean isCallRecord) {
        Logger.debugTagged(TAG, "<getCursor> isCallRecord: " + isCallRecord);
        if (null == mHelper) {
            return null;
        }
        Cursor cursor = null;
        // Folder name built from the bytes in Constants.markerBytes, used for the older folder
        // layout.
        String oldAppDisplayName = new String(Constants.markerBytes);
        String phoneRoot = mHelper.getInternalFile().toString() + File.separator;
        // When no removable volume exists, getRemovableStoragePath returns null, so this string
        // becomes "null" followed by the separator.
        String sdCardRoot = getRemovableStoragePath() + File.separator;
        // The recordings folder the app saves into and lists from (DaoUtils' selections)
        String storageLocPhone = phoneRoot + DeviceUtils2.getExportSaveDir();
        String storageLocSDCard = sdCardRoot + DeviceUtils2.getExportSaveDir();
        String storageLocOldVerPhone = phoneRoot + oldAppDisplayName;
        String storageLocOldVerSDCard = sdCardRoot + oldAppDisplayName;
        String selection;
        String[] needCheckRecordType;
        String oldModeForCall = storageLocPhone + File.separator + "Record_old";
        // The saved "item" preference from "SortingData" picks the order: 0 newest first, 1 oldest
        // first, and any other value sorts by title.
        GlobalUtils.micSourceType = mContext.getSharedPreferences("SortingData", Context.MODE_PRIVATE).getInt("item", 0);

        Logger.debugTagged(TAG, "storageLocPhone1: " + storageLocPhone + "storageLocSDCard: "
                + storageLocSDCard + "storageLocOldVerPhone: " + storageLocOldVerPhone + "storageLocOldVerSDCard: " + storageLocOldVerSDCard);
        if (GlobalUtils.micSourceType == 0) {
            sSortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
        } else if (GlobalUtils.micSourceType == 1) {
            sSortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " ASC";
        } else {
            sSortOrder = sTitleSortOrder;
        }

        try {
            ContentResolver contentResolver;
            Uri uri;
            // Call records are paths starting with a Call, SmartAnswer or default-title prefix in
            // the phone, card and old-layout folders, joined by OR.
            if (isCallRecord) {
                contentResolver = mContext.getContentResolver();
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = PROJECTION;
                selection = MediaStore.Audio.Media.DATA + " LIKE '" + storageLocPhone + "/" + "SmartAnswer%'" + " OR " + MediaStore.Audio.Media.DATA + " like '"
                        + storageLocPhone + File.separator + "Call" + "%'" + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocSDCard + File.separator + "Call" + "%'"
                        + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocOldVerPhone + File.separator + "Call" + "%'"
                        + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocOldVerPhone + File.separator + sDefaultTitle + "%'"
                        + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocOldVerPhone + File.separator + "SmartAnswer" + "%'"
                        + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocOldVerSDCard + File.separator + "Call" + "%'"
                        + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocOldVerSDCard + File.separator + "SmartAnswer" + "%'"
                        + " OR " + MediaStore.Audio.Media.DATA + " like '" + storageLocOldVerSDCard + File.separator + sDefaultTitle + "%'";
                needCheckRecordType = null;
                cursor = contentResolver.query(uri, projection, selection, needCheckRecordType, sSortOrder);
            } else {
                contentResolver = mContext.getContentResolver();
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = PROJECTION;
                // Four OR groups, one per root folder. Each takes everything under its root except
                // the Call, SmartAnswer and photo prefixes, and the photo exclusion always uses
                // the phone folder.
                selection = "(" + MediaStore.Audio.Media.DATA + " LIKE '" + storageLocPhone + File.separator + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocPhone + File.separator + "SmartAnswer" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocPhone + File.separator + "Call" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocPhone + File.separator + "photo" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + oldModeForCall + File.separator + "Call" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + oldModeForCall + File.separator + "SmartAnswer" + "%')"
                        + " OR " + "(" + MediaStore.Audio.Media.DATA + " LIKE '" + storageLocSDCard + File.separator + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocSDCard + File.separator + "Call" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocPhone + File.separator + "photo" + "%')"
                        + " OR " + "(" + MediaStore.Audio.Media.DATA + " LIKE '" + storageLocOldVerPhone + File.separator + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocOldVerPhone + File.separator + "Call" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocOldVerPhone + File.separator + sDefaultTitle + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocOldVerPhone + File.separator + "SmartAnswer" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocPhone + File.separator + "photo" + "%')"
                        + " OR " + "(" + MediaStore.Audio.Media.DATA + " LIKE '" + storageLocOldVerSDCard + File.separator + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocOldVerSDCard + File.separator + "Call" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocOldVerSDCard + File.separator + sDefaultTitle + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocPhone + File.separator + "photo" + "%'"
                        + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE '" + storageLocOldVerSDCard + File.separator + "SmartAnswer" + "%')";
                needCheckRecordType = null;
                cursor = contentResolver.query(uri, projection, selection, needCheckRecordType, sSortOrder);
            }
        } catch (Exception e) {
            // Any query failure leaves cursor null, so callers see null rather than an exception.
            Logger.logError(TAG, "<getCursor> Exception: " + e);
        }
        return cursor;
    }

    //获取列表中的第一个存在的数据 id
    public int getListExistFileId(int recordType, BaseHomePageViewModel baseHomePageViewModel) {
        if (baseHomePageViewModel == null) {
            Logger.debugTagged(TAG, "<getListExistFileId> baseHomePageViewModel is null ");
            return -1;
        }
        List<AudioBean> audioBeanList = baseHomePageViewModel.getListByType(recordType);
        if (audioBeanList != null && !audioBeanList.isEmpty()) {
            for (AudioBean audioBean : audioBeanList) {
                if (audioBean != null && findSelectFileId(audioBean.getId(), baseHomePageViewModel)) {
                    return audioBean.getId();
                }
            }
        }
        return -1;
    }


    /**
     * Package-private so ExistFileIdTask can read it and replace a -1 with the playing file's
     * media id.
     */
    int mAudioId;

    /**
     * 获取列表中的第一个存在的数据 id
     */
    public void getListExistFileIdSync(int recordType, BaseHomePageViewModel baseHomePageViewModel, IntResultListener callBack) {
        Logger.debugTagged(TAG, "getListExistFileIdSync  recordType =" + recordType);
        Logger.debugTagged(TAG, "getListExistFileIdSync  baseHomePageViewModel =" + baseHomePageViewModel);
        if (callBack == null) {
            return;
        }
        if (baseHomePageViewModel == null) {
            Logger.debugTagged(TAG, "<getListExistFileIdSync> baseHomePageViewModel is null ");
            callBack.onResult(-1);
            return;
        }
        List<AudioBean> audioBeanList = baseHomePageViewModel.getListByType(recordType);
        Logger.debugTagged(TAG, "getListExistFileIdSync  audioBeanList =" + FileUtils2.GSON.toJson(audioBeanList));
        mAudioId = baseHomePageViewModel.getPageIndex();

        ThreadPoolUtil.getInstance().executeOnCoreThread(new ExistFileIdTask(RecFileInfoUtils.this, audioBeanList, callBack, baseHomePageViewModel));

    }

    /**
     * Returns null when the id is not found; as a side effect it also refreshes mPhotoUri.
     */
    public String getFilePath(int recFileId) {
        if (!getDataFromDB(recFileId)) {
            return null;
        }
        loadPhotoUri(recFileId);
        return mFilePath;
    }

    /**
     * Creates a bundle when given null; when the id is not found the bundle comes back without any
     * of the keys below.
     */
    public Bundle fillBundle(int recFileId, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (!getDataFromDB(recFileId)) {
            return bundle;
        }

        loadPhotoUri(recFileId);


        bundle.putInt("RecListViewFileId", recFileId);
        bundle.putString("RecListViewFileName", mFileName);
        bundle.putString("FileIdToPhotoUri", mPhotoUri);

        bundle.putString("play_file_path", mFilePath);
        bundle.putLong("FileDuration", mFileDuration);

        return bundle;
    }

    public Cursor queryImagesCursor(int recFileId) {
        // ORDER BY is appended to the where text, and recFileId is compared as a quoted string;
        // only rows with _file_state_type 0 are kept.
        String whereClause = "_recfile_id"
                + "=" + "'" + recFileId + "' " + " AND " + "_file_state_type" + " = 0" + " ORDER BY "
                + "_id" + "  DESC";
        Logger.debugTagged(TAG, "<queryExistRecFileId>,table = " + "notesimages" +
                ",where = " + whereClause);
        // Reacquires the helper if it was cleared, because queryByRecFileIdColumns is called on it
        // directly.
        if (mDB == null) {
            mDB = RecordDbHelper.getInstance();
        }
        Cursor cursor = mDB.queryByRecFileIdColumns("notesimages",
                NotesConstants.photoUriColumns,
                whereClause);
        return cursor;
    }

    /**
     * Sets mPhotoUri from column 0 and returns true only when exactly one image row matches. Zero
     * rows, several rows, a missing helper or an exception set it to "false".
     */
    public boolean loadPhotoUri(int recFileId) {
        Logger.debugTagged(TAG, "<queryExistRecFileId>,recFileId = " + recFileId);
        Cursor cursor = null;
        boolean sFlag = false;
        if (mDB != null) {
            try {
                cursor = queryImagesCursor(recFileId);
                if (cursor != null && cursor.getCount() == 1) {
                    sFlag = true;
                    cursor.moveToFirst();
                    mPhotoUri = cursor.getString(0);
                    Logger.debugTagged(TAG, "<queryExistRecFileId>,mPhotoUri = " + mPhotoUri);
                } else {
                    mPhotoUri = "false";
                }
            } catch (Exception e) {
                Logger.logError(TAG, "<queryExistRecFileId>,Exception1 = " + e);
                mPhotoUri = "false";
                sFlag = false;
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "<queryExistRecFileId>,Exception2 = " + e);
                    mPhotoUri = "false";
                    sFlag = false;
                }
            }
        } else {
            Logger.logError(TAG, "<queryExistRecFileId>,mDB is null,error ");
            mPhotoUri = "false";
        }
        Logger.debugTagged(TAG, "<queryExistRecFileId>,sFlag = " + sFlag + ",mPhotoUri = " + mPhotoUri);
        return sFlag;
    }


    /**
     * Enumerates storage volumes through reflection on StorageManager.getVolumeList and
     * StorageVolume. It returns the path of the first removable volume, or null when none is
     * removable or any reflective call fails.
     */
    public String getRemovableStoragePath() {

        StorageManager storageManager = (StorageManager) mContext.getSystemService
                (Context.STORAGE_SERVICE);

        try {

            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");

            // 1 得到 getVolumeList的方法
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");

            // 2 取得存储卡路径的方法
            Method getPath = volumeClass.getMethod("getPath");

            // 3  是否是扩展存储卡
            Method isRemovable = volumeClass.getMethod("isRemovable");

            // 4 执行getVolumeList
            Object result = getVolumeList.invoke(storageManager);
            // 5 取得 path
            final int length = Array.getLength(result);

            for (int i = 0; i < length; i++) {

                Object volume = Array.get(result, i);

                String path = (String) getPath.invoke(volume);
                boolean removable = (boolean) isRemovable.invoke(volume);

                Logger.debugTagged(TAG, i + " path === " + path + " removable == " + removable);

                if (removable) {  // 是扩展存储卡

                    return path;

                } else {

                    Logger.debugTagged(TAG, path + " is not removable");
                }

            }

            return null;

        } catch (Exception e) {
            Logger.debugTagged(TAG, "error=" + e);
        }

        return null;
    }

    @SuppressLint("NewApi")
    public Uri getVolumeUri(File p) {
        String volumeName = "";
        if (DeviceUtils2.isSdkAtLeastR) {
            StorageManager storageManager = mContext.getSystemService(StorageManager.class);
            StorageVolume storageVolume = storageManager.getStorageVolume(p);
            if (storageVolume != null) {
                volumeName = (String) ReflectUtils.invokeMethod(storageVolume, "getMediaStoreVolumeName");
            }
        } else if (DeviceUtils2.isSdkAtLeastQ) {
            volumeName = getVolumeName(p);
        }
        Logger.debugTagged(TAG, "volumeName:" + volumeName);
        return TextUtils.isEmpty(volumeName) ? MediaStore.Audio.Media.getContentUri("external")
                : MediaStore.Files.getContentUri(volumeName.toLowerCase(Locale.getDefault()));
    }

}
