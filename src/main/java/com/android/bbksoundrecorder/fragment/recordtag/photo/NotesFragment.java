/*
 * Lets the user attach one picture to a recording's detail page, either by taking a photo or by
 * picking one from the gallery, and shows it in a rounded image view with a placeholder when there
 * is none. On view creation the stored picture URI for the current file id is read on a background
 * executor and then shown on the UI thread. A camera capture (request 1) or a pick (request 3)
 * comes back through onActivityResult. Either result is decoded by decodeFile, which downsamples
 * and rotates the image into pureBitmap and queues a JPEG write to the ".bitmap" folder;
 * createBitmapFilePath then records that file's URI, and PhotoAddressTask writes the "notesimages"
 * row. The fields hasPicture, bitmapFileUri, pureBitmap, captureFile and savePhotoFlag carry state
 * between these steps, and pictureListener is told through addPicture or deletePicture when a
 * picture appears or goes away.
 */
package com.android.bbksoundrecorder.fragment.recordtag.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.activity.PicZoomActivity;
import com.android.bbksoundrecorder.fragment.base.BaseFragment;
import com.android.bbksoundrecorder.utils.ReflectionUtils;
import com.android.bbksoundrecorder.view.detailsview.RecorderDetailsViewPager;
import com.android.bbksoundrecorder.view.widget.RoundImageView;
import com.android.bbksoundrecorder.view.widget.ToastUtil;
import com.android.bbksoundrecorder.viewmodel.base.BaseDetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.DetailPageViewModel;
import com.android.bbksoundrecorder.viewmodel.page.TrashDetailPageViewModel;

import dialogs.DialogClickListeners;

import audio.decode.PictureListener;

import logging.Logger;

import media.MapFileHelper;

import storage.DatabaseHelper;
import storage.MarkItemJson;
import storage.MarkRepository;

import task.TaskManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.ui.AccessibilityUtils;
import common.ActionReporter;
import common.BackgroundExecutor;
import app.storage.RecordStorageConfig;
import common.DialogHelper;
import common.FileManager;
import com.vivo.recordbase.core.utils.IoUtils;
import common.MarkDeleteUtils;
import common.PhoneUtils;
import util.ThemeUtils;
import common.UriUtils;

public class NotesFragment extends BaseFragment {
    private static final String TAG = "SR/NotesFragment";
    /**
     * Holds the "NoFilePath" marker until a picked image's path is resolved by obtainIdFromUri or
     * getAbsolutePathFromImageId; UriUtils.isBadUriFilePath judges it afterwards, and
     * resetAndDeletePicture sets it to null.
     */
    private String mapFilePath = "NoFilePath";
    /**
     * Absolute path of the JPEG most recently created by createBitmapFilePath.
     */
    private String pureBitmapFilePath = null;
    /**
     * First column of the row that queryByFileId returns for the current recording. It is written
     * on the background executor and read by loadImageFromUri after the post to the UI thread.
     * Null means no row was found.
     */
    private String photoUriString;
    /**
     * Numeric id taken from a content URI by obtainIdFromUri; -1 means no id has been parsed yet.
     */
    private long mapIdFromUri = -1;

    /**
     * Host activity, cast in onCreate. It is used to launch intents and show dialogs.
     */
    private BaseActivity baseActivity;
    private Context appContext;
    /**
     * Kept so that dismissDialog can clear its listeners and close it in onDestroy and after a
     * cancel.
     */
    private Dialog dialog;// showListDialog返回的dialog
    /**
     * The latest task started by startPhotoAddressTask. destroyObjects cancels it if it is still
     * running.
     */
    private PhotoAddressTask photoAddressTask = null;// 保存图片记录的任务

    private DatabaseHelper database;// 按照文件id,把图片地址保存------缩略图显示
    private RecordStorageConfig recConfigFile;// 路径查找
    private MapFileHelper mediaInfoHelper;// 图片路径查询
    private FileManager fileInfoUtils;// 文件信息
    /**
     * The bitmap produced by the latest decodeFile call. The same object is handed to the save
     * task and is recycled in destroyObjects.
     */
    private Bitmap pureBitmap = null;// 解码后的图片
    /**
     * Either a file URI of the saved JPEG set by createBitmapFilePath, or the URI parsed from the
     * stored string. The enlarge menu item opens it, and resetAndDeletePicture clears it.
     */
    private Uri bitmapFileUri = null;// 图片文件Uri

    private RoundImageView photoView;// 图片控件
    private ImageView placeholderView;// 添加图片控件
    /**
     * Comes from the activity in onAttach when the activity implements the interface, or from
     * setDetailsViewPager. Most call sites check it for null before calling addPicture or
     * deletePicture.
     */
    private PictureListener pictureListener;

    /**
     * createPhotoFilePath sets this to true when the temporary capture file was created, and
     * executeCameraResult requires it. PhotoAddressTask clears it on a worker thread, which is why
     * the field is volatile.
     */
    private volatile boolean savePhotoFlag = false;

    /**
     * The temporary ".temp.jpg" file that the camera app writes into. It is renamed after a
     * successful capture and deleted when the capture is cancelled.
     */
    private File captureFile;// 照相的文件
    private BaseDetailPageViewModel detailViewModel;
    /**
     * Read from the "page_type_key" argument. A value of 1 selects DetailPageViewModel; any other
     * value selects TrashDetailPageViewModel.
     */
    private int pageType;
    /**
     * Uptime in milliseconds of the last accepted tap on the add-picture area, used for a 500 ms
     * debounce.
     */
    private long lastAddPicClickTime = 0;
    /**
     * Set to true by showImage and back to false on delete paths. onResume uses it to pick the
     * visible view, and the cancel paths check it before reporting deletePicture.
     */
    private boolean hasPicture = false; // 是否有图片
    /**
     * Set when the user chooses an item in the add-photo dialog, so that onAddPhotoDialogCancel
     * does not report a deletion while a capture or pick is under way. It is cleared in that
     * cancel callback.
     */
    private boolean choosingPicture = false; // 是否正在选择图片

    public NotesFragment() {

    }

    /**
     * The args bundle should carry "page_type_key"; parseArguments reads it in onCreate.
     */
    public static NotesFragment newInstance(Bundle args) {
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only an activity that implements PictureListener becomes the listener. Otherwise the field
     * stays null until setDetailsViewPager supplies one.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PictureListener) {
            pictureListener = (PictureListener) activity;
        }
    }

    /**
     * When the key is absent, the default of 1 applies. When there is no arguments bundle at all,
     * pageType keeps its field default of 0, so onCreateView chooses TrashDetailPageViewModel.
     */
    private void parseArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                pageType = args.getInt("page_type_key", 1);
            }
        } catch (Exception e) {
            Logger.e(TAG, "parserArguments e:" + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed before the activity check, so pageType is set even when the
        // fragment has no activity yet.
        parseArguments();
        if (getActivity() == null) {
            return;
        }
        // The host must be a BaseActivity for this cast to succeed. initObjects then uses its
        // application context.
        baseActivity = (BaseActivity) getActivity();
        appContext = baseActivity.getApplicationContext();
        initObjects();
    }

    /**
     * Each helper is created only when its field is null, so repeated calls add nothing.
     * DatabaseHelper and FileManager come from shared instances, while RecordStorageConfig is
     * created per fragment and released again in destroyObjects.
     */
    public void initObjects() {
        if (database == null) {
            Logger.i(TAG, "<onCreate>,mDB==null,new AndroidSQLiteOpenHelper()");
            database = DatabaseHelper.getInstance();
        }
        if (recConfigFile == null) {
            Logger.i(TAG, "<onCreate>,mRecConfigFile==null,new RecConfigFile()");
            recConfigFile = new RecordStorageConfig(appContext);
        }
        if (mediaInfoHelper == null) {
            mediaInfoHelper = new MapFileHelper();
        }
        if (fileInfoUtils == null) {
            Logger.i(TAG, "<initObjects>,mFileInfoUtils==null,new RecFileInfoUtils(mRecConfigFile, mAppContext)");
            fileInfoUtils = FileManager.getInstance(appContext);
        }
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Inflates the layout and wires the placeholder's click handler. It registers the photo view
     * for a context menu and picks the view model, scoped to the activity, by pageType. The load
     * of the stored picture is started last, because loadImageData reads the file id from
     * detailViewModel on another thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG, "<onCreateView>");
        View view = inflater.inflate(R.layout.fragment_rec_photo, container, false);
        photoView = view.findViewById(R.id.photo_round_img);
        photoView.setContentDescription(getResources().getString(R.string.add_photos));
        placeholderView = view.findViewById(R.id.photo_first);
        // In compact layouts the placeholder starts hidden; onResume sets the final visibility
        // again.
        if (ThemeUtils.isCompactLayout()) {
            placeholderView.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }
        placeholderView.setOnClickListener(addPictureClickListener);
        placeholderView.setContentDescription(getResources().getString(R.string.add_photos));
        ThemeUtils.applyViewStyle(placeholderView, 0);
        registerForContextMenu(photoView);
        if (pageType == 1) {
            detailViewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        } else {
            detailViewModel = new ViewModelProvider(requireActivity()).get(TrashDetailPageViewModel.class);
        }
        initImageDataAsync();
        return view;
    }

    private void initImageDataAsync() {
        BackgroundExecutor.getInstance().execute(this::loadImageData);
    }

    /**
     * Runs on the background executor. A null cursor or zero rows yields a null URI string, and
     * otherwise the first column of the first row is taken. Posting to photoView moves the view
     * work in loadImageFromUri onto the UI thread.
     */
    private void loadImageData() {
        Cursor cursor = FileManager.getInstance(AppFeature.getAppContext()).queryByFileId(detailViewModel.getFileId());
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            photoUriString = cursor.getString(0);
        } else {
            photoUriString = null;
        }
        Logger.i(TAG, "<initImageData> mFileIdToPhotoUri:" + photoUriString);
        photoView.post(this::loadImageFromUri);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Unregisters the context menu, releases helpers and the pending task, and recycles the
     * bitmap. It then closes any open add-photo dialog before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        Logger.i(TAG, "<onDestroy()>");
        unregisterForContextMenu(photoView);
        destroyObjects();
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Every result is passed to both handlers, and each one acts only on its own request code (1
     * for the camera, 3 for the picker). If the result is not OK and MarkItemJson has no type-0
     * entry for this file (createBitmapFilePath inserts that entry), the listener is told no
     * picture exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "<onActivityResult>,the resultcode is " + resultCode + ",requestCode " + requestCode);
        executeCameraResult(requestCode, resultCode, data);
        executeMapStorageResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK && !MarkItemJson.exists(detailViewModel.getFileId(), 0) && pictureListener != null) {
            pictureListener.deletePicture();
        }
    }

    /**
     * The static ThemeUtils.contextMenuEnabled flag is set when the menu is built and cleared on
     * the first selection, so only one selection is handled per opened menu and later ones return
     * false. The item ids match those given to menu.add in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (!ThemeUtils.contextMenuEnabled) {
            return false;
        }
        ThemeUtils.contextMenuEnabled = false;
        int currentlySelectItemId = item.getItemId();
        switch (currentlySelectItemId) {
            case 0:// 拍照
                executeTakePicture();
                break;
            case 1:// 从图库中选择
                executeChoosePicture();
                break;
            case 2:// 删除图片
                resetAndDeletePicture();
                break;
            case 3:// 放大图片
                // Does nothing until a URI is known. The URI string is passed as the
                // "ZoomInPicture" extra, and overridePendingTransition(0, 0) turns off the
                // transition animation.
                if (bitmapFileUri != null) {
                    Intent intent = new Intent(baseActivity,PicZoomActivity.class);
                    intent.putExtra("ZoomInPicture",bitmapFileUri.toString());
                    startActivity(intent);
                    baseActivity.overridePendingTransition(0, 0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    // 创建上下文菜单，AddPictureMenu菜单
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Logger.i(TAG, "onCreateContextMenu");
        // The ids 3, 0, 1 and 2 are the values the switch in onContextItemSelected dispatches on:
        // enlarge, take photo, choose from gallery and delete.
        menu.add(0, 3, 0, R.string.enlarge_pic);
        menu.add(0, 0, 0, R.string.take_photo);
        menu.add(0, 1, 0, R.string.choose_a_photo);
        menu.add(0, 2, 0, R.string.delete_photo);
        ThemeUtils.contextMenuEnabled = true;
    }

    /**
     * An empty result array, as delivered when the request is interrupted, is ignored. For request
     * 121, a granted READ_EXTERNAL_STORAGE reports addPicture and opens the picker. A denial shows
     * an alert whose positive action is openAppSettings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 121) {
            if (permissions[0].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pictureListener.addPicture();
                executeChoosePicture();
            } else {
                DialogHelper.getInstance().showAlertDialog(baseActivity, getString(R.string.insert_image),
                        String.format(Locale.getDefault(), PhoneUtils.getMessageFormat(),
                                getString(R.string.can_use_tag_pic), getString(R.string.go_to_system_settings)),
                        this::openAppSettings, null);
            }
        }
    }

    /**
     * Opens the system details page for this app, built from a "package:" URI of its own package
     * name. Its signature fits DialogInterface.OnClickListener, so it can be passed as a method
     * reference.
     */
    private void openAppSettings(DialogInterface dialog, int id) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + AppFeature.getAppContext().getPackageName());
        intent.setData(uri);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces whatever listener onAttach may have set, so the view pager receives the addPicture
     * and deletePicture calls from then on.
     */
    public void setDetailsViewPager(RecorderDetailsViewPager viewPager) {
        this.pictureListener = viewPager;
    }

    /**
     * On a cover screen both views are hidden; otherwise hasPicture decides between the photo and
     * the placeholder. The asynchronous load may finish after this runs, in which case showImage
     * and showSecondView set visibility again.
     */
    @Override
    public void onResume() {
        Logger.i(TAG, "<onResume()>");
        super.onResume();
        if (ReflectionUtils.isCoverScreen()) {
            placeholderView.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            if (hasPicture) {
                placeholderView.setVisibility(View.INVISIBLE);
                photoView.setVisibility(View.VISIBLE);
            } else {
                placeholderView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "<onPause()>");
        super.onPause();
    }

    /**
     * 保存图片记录的TASK
     *
     */
    private class PhotoAddressTask extends AsyncTask<String, Integer, String> {

        /**
         * Resets savePhotoFlag first, so a later camera result is accepted only after a fresh
         * createPhotoFilePath. It then upserts the notesimages row for the current file id. The
         * returned string is not used, and onPostExecute does nothing.
         */
        @Override
        protected String doInBackground(String... str) {
            savePhotoFlag = false;
            saveFileIdAndAds(detailViewModel.getFileId());
            return "NoAddress";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Treats the URI's path as a file path. A length of zero or less (missing or empty file)
     * deletes this recording's picture records through executeDeletePicture(true) and returns
     * false. Any positive length returns true.
     */
    public boolean isExistsForBitmapFileUri(Uri bitmapFileUri) {
        boolean executeDeleteNotesFlag = false;

        long size = UriUtils.getFileLength(bitmapFileUri.getPath());
        if (size <= 0) {
            Logger.i(TAG, "<isExistsForBitmapFileUri>,executeDeleteNotesFlag-1");
            executeDeletePicture(true);
            executeDeleteNotesFlag = false;
        } else {
            executeDeleteNotesFlag = true;
        }
        return executeDeleteNotesFlag;
    }

    /**
     * A null string or the literal "false" leaves the views as they are. Otherwise the URI is
     * parsed, its file checked, and the image shown. A missing file clears hasPicture and tells
     * the listener the picture is gone.
     */
    private void loadImageFromUri() {
        if (photoUriString != null && !photoUriString.equals("false")) {
            bitmapFileUri = Uri.parse(photoUriString);
            // 图片文件是否存在,不存在则删除记录
            if (isExistsForBitmapFileUri(bitmapFileUri)) {
                showImage(photoView, bitmapFileUri);
                showSecondView();
            } else {
                hasPicture = false;
                if (null != pictureListener) {
                    pictureListener.deletePicture();
                }
            }
        }
    }

    /**
     * 重置为原来view状态 (显示添加图片区域)
     */
    private void showFirstView() {
        // The null checks allow a call before onCreateView has run. The photo view is set to GONE
        // rather than INVISIBLE, and its background is cleared.
        Logger.i(TAG, "<showFirstView>");
        if (placeholderView != null && photoView != null) {
            placeholderView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            photoView.setBackground(null);
        }
    }

    /**
     * 显示带图标的view (显示照片区域)
     */
    private void showSecondView() {
        // Same null guard as showFirstView, but the placeholder is removed from layout and the
        // photo is shown.
        Logger.i(TAG, "<showSecondView>");
        if (placeholderView != null && photoView != null) {
            placeholderView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show Image
     */
    private void showImage(ImageView img, Object src) {
        // Accepts a Bitmap or a Uri; any other type leaves the image unchanged. hasPicture is
        // still set and the visibility still switches. The visibility change always applies to the
        // photoView and placeholderView fields, whatever view was passed as img.
        hasPicture = true;
        if (src instanceof Bitmap) {
            img.setImageBitmap((Bitmap) src);
        } else if (src instanceof Uri) {
            img.setImageURI((Uri) src);
        }
        photoView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.INVISIBLE);
    }

    /**
     * This method is called for displaying Toast
     */
    private void showToast(String showString) {
        // A null message falls back to the attention_recover_error string, so a toast is shown in
        // either case.
        if (showString != null) {
            ToastUtil.makeText(getContext(), showString, Toast.LENGTH_SHORT).show();
        } else {
            Logger.w(TAG, "<showToast>,showString = " + showString);
            String defaultShowString = getResources().getString(R.string.attention_recover_error);
            ToastUtil.makeText(getContext(), defaultShowString, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a JPEG through saveBitmapToSd on the TaskManager thread. Exceptions are
     * caught and logged inside run.
     */
    private class BitmapSaveRunnable implements Runnable {
        public Bitmap bitmap;

        BitmapSaveRunnable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                saveBitmapToSd(this.bitmap, Bitmap.CompressFormat.JPEG);
                Logger.i(TAG, "<run>,saveBitmapToSD");
            } catch (Exception e) {
                Logger.e(TAG, "<run>,Exception = " + e);
            }
        }
    }

    /**
     * Queues the write at priority 0. The runnable holds the same Bitmap object as pureBitmap.
     */
    private void saveBitmapAsync(Bitmap bitmap) {
        Logger.i(TAG, "<startSaveBitmapThreadMap>: " + bitmap.getWidth() + " x "
                + bitmap.getHeight());
        int priority = 0;
        TaskManager.getInstance().postTask(new BitmapSaveRunnable(bitmap), priority);
    }

    // 关闭游标
    private void closeCursor(Cursor cursor) {
        // Catches Throwable, so a failing close never interrupts the query paths that call this in
        // their finally blocks.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                Logger.e(TAG, "fail to close", t);
            }
        }
    }

    /**
     * Only IOException from close is caught and logged.
     */
    private void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Logger.i(TAG, "<closeStream>,Exception=" + e);
            }
        }
    }

    /**
     * 删除文件
     */
    private boolean deletePictureFile(File deleteFile) {
        // Returns true only when the file existed and delete succeeded. A null argument, a file
        // that does not exist, or an exception during the attempt all give false.
        boolean reFlag = false;
        if (null != deleteFile) {
            File tmFile = deleteFile.getAbsoluteFile();
            boolean existsFlag = tmFile.exists();
            Logger.i(TAG, "<deletedPicture>,tmFile = " + tmFile + ",existsFlag = " + existsFlag);
            try {
                if (!deleteFile.exists()) {
                    reFlag = false;
                } else {
                    boolean deleteResult = deleteFile.delete();
                    if (!deleteResult) {
                        Logger.e(TAG, "<deletedPicture>,Failed to delete file, its path : " + tmFile);
                    }
                    reFlag = deleteResult;
                }
            } catch (Exception e) {
                Logger.e(TAG, "<deletedPicture>,SecurityException ex : " + e);
            }
        } else {
            Logger.e(TAG, "<deletedPicture>,deleteFile is null ");
        }
        Logger.i(TAG, "<deletedPicture>,reFlag = " + reFlag);
        return reFlag;
    }

    /**
     * 释放对象
     */
    private void destroyObjects() {
        // recConfigFile is released and nulled here; executeTakePicture creates a new one if it
        // finds the field null. The running task is cancelled with interruption, and pureBitmap is
        // recycled and dropped.
        if (recConfigFile != null) {
            recConfigFile.release();
            recConfigFile = null;
        }
        if (mediaInfoHelper != null) {
            mediaInfoHelper = null;
        }

        if (photoAddressTask != null) {
            boolean taskPhotoFlag = photoAddressTask.isCancelled();
            Logger.i(TAG, "<destroyObjects>,taskPhotoFlag = " + taskPhotoFlag);
            if (!taskPhotoFlag) {
                photoAddressTask.cancel(true);
            }
            photoAddressTask = null;
        }

        if (pureBitmap != null) {
            pureBitmap.recycle();
            pureBitmap = null;
        }
    }

    /**
     * The show, dismiss and cancel listeners are cleared first, so closing the dialog here runs
     * none of them. The isShowing check avoids dismissing a dialog that is already closed. The
     * dialog field is not reset.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.setOnShowListener(null);
            dialog.setOnDismissListener(null);
            dialog.setOnCancelListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 删除图片记录
     */
    private void executeDeletePicture(boolean isDelete) {
        // The current file id is wrapped in a one-element array, and the isDelete flag is passed
        // through unchanged to MarkDeleteUtils.delete.
        Logger.i(TAG, "<executeDeletedPicture>,deleteFlag = " + isDelete + ",sRecFileId" + detailViewModel.getFileId());
        int[] sRecFileId = new int[1];
        sRecFileId[0] = detailViewModel.getFileId();
        MarkDeleteUtils.delete(appContext, isDelete, sRecFileId);
    }

    /**
     * 删除图片
     */
    private void resetAndDeletePicture() {
        // Clears the in-memory picture state and shows the placeholder before deleting the stored
        // records. The listener is told last, once the fragment's own state is already consistent.
        bitmapFileUri = null;
        mapFilePath = null;
        hasPicture = false;
        showFirstView();
        executeDeletePicture(true);
        if (null != pictureListener) {
            pictureListener.deletePicture();
        }
    }

    /**
     * Acts only on an OK result for request 3. A null intent makes getData throw; that is caught
     * and leaves the URI null. URIs starting with the checked prefix skip path resolution, so
     * badPath stays false and decoding is tried directly. Otherwise a rejected path shows a toast.
     * An accepted path is decoded at degree 0 and shown. Whenever the path was not rejected, the
     * record task starts, addPicture is reported and the photo view is shown.
     */
    public void executeMapStorageResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "<executeMapStorageResult>,the resultcode is " + resultCode + ",requestCode " + requestCode);
        boolean badPath = false;
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Uri uriFromMap = null;
            Bitmap uriFromMapBitmap = null;
            try {
                uriFromMap = data.getData();
            } catch (Exception e) {
                Logger.i(TAG, " Exception  e=" + e);
            }
            Logger.i(TAG, "<executeMapStorageResult>,Intent = " + data);
            if (uriFromMap != null) {
                String uriToStr = uriFromMap.toString();
                if (!uriToStr.startsWith("content://com.google")) {
                    obtainIdFromUri(uriFromMap);
                    badPath = UriUtils.isBadUriFilePath(mapFilePath);
                }
                Logger.i(TAG, "<executeMapStorageResult>,sBadUriFilePath = " + badPath + ",mUriFilePathFromMap = " + mapFilePath);
                if (badPath) {
                    showToast(getResources().getString(R.string.map_cancel_add_pic_no_support_path));
                } else {
                    try {
                        uriFromMapBitmap = decodeFile(uriFromMap, 0);
                        if (uriFromMapBitmap != null) {
                            showImage(photoView, uriFromMapBitmap);
                        } else {
                            showToast(getResources().getString(R.string.map_cancel_add_pic_no_support_path));
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "<executeMapStorageResult>,Exception = " + e);
                    }
                }
            }

            if (!badPath) {
                startPhotoAddressTask();
                if (null != pictureListener) {
                    pictureListener.addPicture();
                }
                showSecondView();
            } else {
                // A rejected pick only reports a deletion when no earlier picture is being shown.
                if (!hasPicture && null != pictureListener) {
                    pictureListener.deletePicture();
                }
            }
            if (baseActivity != null) {
                HashMap<String, String> params = new HashMap<>(2);
                params.put("file_type", detailViewModel.isAudioCropSupported() ? "2" : "1");
                ActionReporter.reportEvent("A107|10005", null);
            }
        }
    }

    /**
     * Each call creates a new task and overwrites the field, so destroyObjects can cancel only the
     * latest one.
     */
    private void startPhotoAddressTask() {
        Logger.i(TAG, "<setAdresOfPhoto>");
        photoAddressTask = new PhotoAddressTask();
        photoAddressTask.execute();
    }

    /**
     * An empty or null URI gives the "NoFilePath" marker. A file-scheme URI yields its path
     * directly. Any other scheme has its trailing numeric segment parsed as an id and looked up,
     * so for example ".../images/media/42" gives id 42. A parse failure resets the path to the
     * marker.
     */
    private void obtainIdFromUri(Uri uriFromMap) {
        if (uriFromMap == null || uriFromMap.toString().length() <= 0) {
            Logger.w(TAG, "<obtainIdFromMapUri>,uriFromMap is null");
            mapFilePath = "NoFilePath";
        } else {
            String scheme = uriFromMap.getScheme();
            Logger.i(TAG, "<obtainIdFromMapUri>,uriFromMap = " + uriFromMap
                    + ",scheme = " + scheme);
            if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                mapFilePath = uriFromMap.getPath();
                Logger.i(TAG, "<obtainIdFromMapUri>,mUriFilePathFromMap = " + mapFilePath);
            } else {
                try {
                    // The parsed long is narrowed to int and then widened back when stored in the
                    // long field.
                    mapIdFromUri = (int) ContentUris.parseId(uriFromMap);
                    getAbsolutePathFromImageId();
                    Logger.i(TAG, "<obtainIdFromMapUri>,mIdToUriFromMap = " + mapIdFromUri);
                } catch (Exception e) {
                    mapFilePath = "NoFilePath";
                    Logger.e(TAG, "<obtainIdFromMapUri>,Exception = " + e);
                }
            }
        }
    }

    /**
     * 获取文件路径
     *
     */
    private void getAbsolutePathFromImageId() {
        // Only positive ids are looked up. When the helper reports no path for the id, mapFilePath
        // keeps whatever value it held before. Zero, -1 and negative ids set the "NoFilePath"
        // marker.
        if (-1 != mapIdFromUri && mapIdFromUri > 0) {
            if (mediaInfoHelper != null && mediaInfoHelper.hasFilePathFor(appContext, mapIdFromUri)) {
                mapFilePath = mediaInfoHelper.filePath;
                Logger.i(TAG, "<getAbsolutePathFromImageId>,mUriFilePathFromMap = " + mapFilePath);
            }
        } else {
            Logger.w(TAG, "<getAbsolutePathFromImageId>,mIdToUriFromMap = "
                    + mapIdFromUri);
            mapFilePath = "NoFilePath";
        }
    }

    /**
     * Maps the EXIF Orientation tag to degrees. Only the three rotation values give 90, 180 or
     * 270; for example tag value 6 (ROTATE_90) gives 90. Normal, missing and mirrored values give
     * 0, and an unreadable file also gives 0.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface;

        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", 1);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    degree = 0;
                    break;
            }

        } catch (IOException e) {
            Logger.i(TAG, "<getBitmapDegree> IOException: " + e);
        }
        Logger.i(TAG, "<getBitmapDegree> degree: " + degree);
        return degree;
    }

    /**
     * 获取图片在媒体库中的Uri
     * @param picturePath    图片的绝对路径
     * @param degree   图片方向
     * @return 媒体库中该图片的Uri
     */
    private Uri getOrInsertImageUri(String picturePath, int degree) {
        // Looks up the image in MediaStore by exact DATA path and builds a content URI from the
        // first matching _ID, so id 57 becomes EXTERNAL_CONTENT_URI/57. When there is no match and
        // the file exists, a row with the path and orientation is inserted. Null is returned when
        // both the lookup and the insert fail.
        File dphotoFile = new File(picturePath);
        Cursor cursor = null;
        String[] columns = new String[]{MediaStore.Images.Media._ID};
        String[] pathArr = new String[]{picturePath};
        Uri uri = null;
        try {
            ContentResolver resolver = appContext.getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , columns, MediaStore.Images.Media.DATA + "=? "
                    , pathArr, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
            }
        } catch (Exception e) {
            Logger.e(TAG, "<getImageContentUriAndSave> query Exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        // 不存在则去插入数据
        if (dphotoFile.exists() && uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, picturePath);
            values.put(MediaStore.Images.Media.ORIENTATION, degree);
            try {
                uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                Logger.e(TAG, "<getImageContentUriAndSave> insert Exception: " + e);
            }
        }
        return uri;
    }

    /**
     * 生成以当前时间命名的图片文件名
     */
    private String createTimestampFileName() {
        // The pattern zero-pads milliseconds to five digits, so 7 ms becomes "00007". Two calls
        // within the same millisecond produce the same name, which is why createBitmapFilePath
        // retries only once.
        Date sReultDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sSdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSSSS", Locale.getDefault());
        String date = sSdf.format(sReultDate);
        date += ".jpg";
        Logger.i(TAG, "<setImageName>,sReultDate = " + date);
        return date;
    }

    /**
     * 获取图片方向
     */
    private int getOrientationFromMediaStore(Uri bitmapFileUri) {
        // Reads the ORIENTATION column for the URI; a null URI, no row or an exception gives 0.
        // When the system model property contains the checked string and the API level is R or
        // later, 90 is added, so a stored 90 becomes 180.
        if (null == bitmapFileUri) {
            return 0;
        }
        Logger.i(TAG, "<getOrientationFromMediaStore> imageUri: " + bitmapFileUri);
        String[] sProjection = new String[] { MediaStore.Images.ImageColumns.ORIENTATION };
        int sDegree = 0;

        Cursor sCursor = null;
        try {
            ContentResolver sResolver = appContext.getContentResolver();
            sCursor = sResolver.query(bitmapFileUri, sProjection, null, null, null);

            if (sCursor != null && sCursor.moveToFirst()) {
                sDegree = sCursor.getInt(0);
            }
            String catchCompatPro = "PD1824";
            if (ReflectionUtils.getProperty("ro.vivo.product.model", "unknown").contains(catchCompatPro) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sDegree += 90;
            }
        } catch (Exception e) {
            Logger.e(TAG, "<getOrientationFromMediaStore> Exception: " + e);
        } finally {
            closeCursor(sCursor);
        }
        Logger.i(TAG, "<getOrientationFromMediaStore> Rotate value: " + sDegree);
        return sDegree;
    }

    /**
     *旋转图片 Bitmap
     */
    private Bitmap rotateImageByOrientation(Bitmap bitmap, int orientation) {
        // If either side exceeds 6000, both scale factors become 0.1 and the width and height
        // passed to createBitmap shrink by the same factor; for example 8000 x 3000 gives 800 x
        // 300. The rotation is then added to the matrix after the scale. A null bitmap returns
        // null.
        Logger.i(TAG, "<rotateImageByOrientation> orientation: "+ orientation);
        if (null == bitmap) {
            Logger.e(TAG, "<rotateImageByOrientation> bitmap is null");
            return null;
        }

        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        float scaleWidth = 1f;
        float scaleHeigth = 1f;

        // 最大图片边长
        int MAX_AXIS_LENGTH = 6000;
        Matrix matrix = new Matrix();
        if (newWidth > MAX_AXIS_LENGTH || newHeight > MAX_AXIS_LENGTH) {
            Logger.i(TAG, "<rotateImageByOrientation> the picture is too big and needed to be scaled.");
            scaleWidth = 0.1f;
            scaleHeigth = 0.1f;

            newWidth *= scaleWidth;
            newHeight *= scaleHeigth;
            matrix.postScale(scaleWidth, scaleHeigth);
        }
        matrix.postRotate(orientation);

        return Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, true);
    }

    /**
     * 保存照片记录数据库
     */
    public void saveFileIdAndAds(int fileId) {
        // The where clause matches this recording's rows with state 0. No match inserts a row, one
        // match updates it, and several matches are deleted and replaced by a single insert, so at
        // most one active row remains. The stored values are the file id, file name and Android
        // version.
        Logger.i(TAG, "<saveFileIdAndAds>,fileId = " + fileId);
        Cursor sCursor = null;
        String where = "_recfile_id" + "=" + "'" + fileId + "'" + "  AND " + "_file_state_type" + " = 0";

        ContentValues sValues = new ContentValues();
        sValues.put("_recfile_id", fileId);
        sValues.put("_recfile_name", detailViewModel.getFileName());

        sValues.put("_save_android_version", AppFeature.androidVersion);
        if (null != database) {
            try {
                sCursor = database.query("notesimages", where);
                if (sCursor != null && sCursor.getCount() <= 0) {
                    database.insert("notesimages", sValues);
                } else if (sCursor != null && sCursor.getCount() == 1) {
                    database.update("notesimages", where, sValues);
                } else if (sCursor != null && sCursor.getCount() > 1) {
                    boolean deleteRowsResult = database.deleteRows("notesimages", where);
                    if (deleteRowsResult) {
                        database.insert("notesimages", sValues);
                    }
                }
            } catch (Exception e1) {
                Logger.e(TAG, "<saveFileIdAndAds>,Exception1 = " + e1);
            } finally {
                if (sCursor != null) {
                    try {
                        sCursor.close();
                    } catch (Exception e2) {
                        Logger.e(TAG, "<saveFileIdAndAds>,Exception2 = " + e2);
                    }
                }
            }
        } else {
            Logger.e(TAG, "<saveFileIdAndAds>,mDB is null,error ");
        }
    }

    /**
     * Create photo path
     */
    public boolean createPhotoFilePath() {
        // Prefers the SD card only when it is present, writable and readable, and otherwise uses
        // internal storage; the layout is base/folderName/Photo/.temp.jpg. A non-directory at the
        // Photo path, or a failed mkdirs, returns false. Any old temp file is deleted so the
        // camera writes into a fresh one, and savePhotoFlag records whether it was created.
        File sTargetDir;
        boolean sFlagSdcardPath = recConfigFile.isSdPresent() && recConfigFile.isSdWritable()
                && recConfigFile.isSdReadable();
        Logger.i(TAG, "<createPhotoFilePath>,sFlagSdcardPath is " + sFlagSdcardPath);
        String sBaseDir = (sFlagSdcardPath ? ((recConfigFile.getSdcardDir() + File.separator
                + AppFeature.folderName + File.separator))
                : (recConfigFile.getInternalDir() + File.separator
                + AppFeature.folderName + File.separator));
        Logger.i(TAG, "<createPhotoFilePath>,savesdDir = " + sBaseDir);

        sTargetDir = new File(sBaseDir, "Photo");
        boolean sFlagCapturingDirExists = sTargetDir.exists();
        boolean sFlagCapturingDirectory = sTargetDir.isDirectory();
        Logger.i(TAG, "<createPhotoFilePath>,sFlagCapturingDirExists = "
                + sFlagCapturingDirExists + ",sFlagCapturingDirectory = " + sFlagCapturingDirectory);
        if (sFlagCapturingDirExists) {// 如果为真，表示目录存在；为假表示目录不存在
            if (!sFlagCapturingDirectory) {
                return false;
            }
        } else {
            if (!sTargetDir.mkdirs()) {
                Logger.e(TAG, "<createPhotoFilePath>,fail to create photo folder directory");
                return false;
            }
        }
        captureFile = new File(sTargetDir, ".temp.jpg");

        if (captureFile.exists()) {
            captureFile.delete();
        }
        try {
            savePhotoFlag = captureFile.createNewFile();
            Logger.i(TAG, "mSavePhotoFlag:" + savePhotoFlag);
        } catch (IOException e) {
            savePhotoFlag = false;
            Logger.e(TAG, "<createPhotoFilePath>,IOException = " + e);
        }
        return savePhotoFlag;
    }

    /**
     * Works in two passes: first only the bounds are read, then the image is decoded again with a
     * sample size. The returned bitmap is also kept in pureBitmap and queued for saving as a JPEG.
     */
    public Bitmap decodeFile(Uri photoFileUri, int degree) {
        Logger.i(TAG, "<decodeFile>,Uri = " + photoFileUri);
        if (null != photoFileUri) {

            BitmapFactory.Options options = null;
            InputStream is = null;
            try {
                is = appContext.getContentResolver().openInputStream(
                        photoFileUri);
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                Logger.e(TAG, "<decodeFile>,Exception = " + e);
                options = null;
            } finally {
                IoUtils.closeQuietly(is);
            }

            if (null != options) {
                try {
                    Logger.i(TAG, "<decodeFile>,ImageViewWidth = " + 579
                            + ",ImageViewHeight = " + 579);
                    // Resolution of bitmap
                    int width_tmp = options.outWidth;
                    int height_tmp = options.outHeight;
                    int scale = 1;

                    // Code related to zoom
                    Logger.i(TAG, "<decodeFile>,before deal,from map,height_tmp = "
                            + height_tmp + ",width_tmp = " + width_tmp + ",scale = " + scale);

                    // Halves the tracked size until the next halving would no longer keep it above
                    // 579. For 4000 x 3000 this gives 2000 x 1500 at scale 2, then 1000 x 750 at
                    // scale 4, and then stops because 500 is not above 579. A side of exactly 579
                    // lands in the final branch and sets scale to 1.
                    while (true) {
                        if (width_tmp > 579 && height_tmp > 579) {
                            width_tmp /= 2;
                            height_tmp /= 2;
                            scale *= 2;
                            Logger.i(TAG, "<decodeFile>,width_tmp = " + width_tmp
                                    + ",height_tmp = " + height_tmp + ",scale = " + scale);
                            if (width_tmp / 2 > 579 && height_tmp / 2 > 579) {
                                continue;
                            }
                        } else if (width_tmp > 579 && height_tmp < 579) {
                            width_tmp /= 2;
                            scale *= 2;
                            Logger.i(TAG, "<decodeFile>,width_tmp = "
                                    + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                            if (width_tmp / 2 > 579) {
                                continue;
                            }
                        } else if (width_tmp < 579 && height_tmp > 579) {
                            height_tmp /= 2;
                            scale *= 2;
                            Logger.i(TAG, "<decodeFile>,width_tmp = "
                                    + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                            if (height_tmp / 2 > 579) {
                                continue;
                            }
                        } else {
                            Logger.i(TAG, "<decodeFile>,width_tmp = "
                                    + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + 1);
                            scale = 1;
                        }
                        break;
                    }

                    // Very wide results are halved further in width using integer ratios. For 6000
                    // x 1000, the first loop gives 3000 x 500 at scale 2; the ratio of 6 then
                    // leads to 1500 at scale 4 and 750 at scale 8, where 375 ends the loop.
                    if (width_tmp / height_tmp >= 5) {
                        while (true) {
                            if (width_tmp / height_tmp > 2) {
                                width_tmp /= 2;
                                scale *= 2;
                                Logger.i(TAG, "<decodeFile>1,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                                if (width_tmp / 2 > 579) {
                                    continue;
                                } else {
                                    break;
                                }
                            } else {
                                Logger.i(TAG, "<decodeFile>1,result,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                                break;
                            }
                        }
                    }
                    // The same reduction as the width loop above, applied when the height is at
                    // least five times the width.
                    if (height_tmp / width_tmp >= 5) {
                        while (true) {
                            if (height_tmp / width_tmp > 2) {
                                height_tmp /= 2;
                                scale *= 2;
                                Logger.i(TAG, "<decodeFile>2,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                                if (height_tmp / 2 > 579) {
                                    continue;
                                } else {
                                    break;
                                }
                            } else {
                                Logger.i(TAG, "<decodeFile>2,result,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                                break;
                            }
                        }
                    }
                    Logger.i(TAG, "<decodeFile>,after deal,from map,height_tmp = " + height_tmp + ",width_tmp = " + width_tmp + ",scale = " + scale);

                    // Decode with the computed sample size
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = scale;

                    // Clears the previous bitmap reference before the second decode, so a failed
                    // decodeStream leaves pureBitmap null.
                    if (pureBitmap != null) {
                        pureBitmap = null;
                    }
                    is = appContext.getContentResolver().openInputStream(
                            photoFileUri);
                    if (pureBitmap == null) {
                        pureBitmap = BitmapFactory.decodeStream(is, null, options2);
                    }
                    // Applies the MediaStore orientation first and the caller's extra degree
                    // second. Both callers in this class pass 0, so normally only the MediaStore
                    // rotation applies.
                    int degree_tmp = getOrientationFromMediaStore(photoFileUri);
                    if (degree_tmp != 0) {
                        pureBitmap = rotateImageByOrientation(pureBitmap, degree_tmp);
                    }
                    if (degree != 0) {
                        pureBitmap = rotateBitmapByDegree(pureBitmap, degree);
                    }
                    if (pureBitmap != null) {
                        saveBitmapAsync(pureBitmap);
                    } else {
                        Logger.e(TAG, "<decodeFile>, mPureBitmap is null");
                    }
                } catch (OutOfMemoryError e) {
                    Logger.e(TAG, "<decodeFile>,OutOfMemoryError = " + e);
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "<decodeFile>,FileNotFoundException = " + e);
                } catch (Exception e) {
                    Logger.e(TAG, "<decodeFile>,Exception = " + e);
                } finally {
                    closeStream(is);
                }
            }
        }
        return pureBitmap;
    }

    /**
     * Runs on the TaskManager thread. It needs a non-null bitmap, mounted media, and a file from
     * createBitmapFilePath. The bitmap is compressed at quality 100, and true is returned only
     * after flush succeeds.
     */
    public boolean saveBitmapToSd(Bitmap mPureBitmap, Bitmap.CompressFormat format) {
        Logger.i(TAG, "<saveBitmapToSD>,bitmap = " + mPureBitmap + ",format = " + format);
        if (mPureBitmap == null) {
            return false;
        }

        if (!Environment.MEDIA_MOUNTED.equals(recConfigFile.getMediaState())) {
            return false;
        }

        File tempBitmapFile = createBitmapFilePath();

        if (tempBitmapFile != null) {
            FileOutputStream fos = null;
            try {
                Logger.d(TAG, "tempBitmapFile: " + tempBitmapFile);
                fos = new FileOutputStream(tempBitmapFile);
                mPureBitmap.compress(format, 100, fos);
                fos.flush();
                return true;
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "<createBitmapFilePath>,FileNotFoundException = " + e);
            } catch (IOException e) {
                Logger.e(TAG, "<createBitmapFilePath>,IOException = " + e);
            } finally {
                if (fos != null) {
                    closeStream(fos);
                }
            }
        }
        return false;
    }

    /**
     * 旋转Bitmap
     */
    public Bitmap rotateBitmapByDegree(Bitmap originBitmap, int degree) {
        // When the rotated copy is created, the original is recycled, so callers must use only the
        // returned bitmap. If memory runs out, the original is returned unrotated.
        Logger.i(TAG, "<rotateBitmapByDegree> degree: " + degree);
        if (null == originBitmap) {
            Logger.e(TAG, "<rotateBitmapByDegree> bm = null.");
            return null;
        }

        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        // Rotating Bitmap
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap =
                    Bitmap.createBitmap(originBitmap, 0, 0,
                            originBitmap.getWidth(), originBitmap.getHeight(), mtx, true);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "<rotateBitmapByDegree> OutOfMemoryError: " + e);
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = originBitmap;
        }
        if (originBitmap != rotatedBitmap) {
            originBitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Create a bitmap file in the .bitmap folder
     */
    public File createBitmapFilePath() {
        // Uses the same storage choice as createPhotoFilePath, with a ".bitmap" folder and a
        // timestamp file name, retried once if the file already exists. On success it sets
        // bitmapFileUri and pureBitmapFilePath, inserts a type-0 MarkItemJson entry for the file
        // id and clears that recording's mark cache. A file name shorter than 17 characters makes
        // substring throw after these steps; the catch logs it and the file is still returned.
        File sTargetDir;
        boolean sFlagSdcardPath = recConfigFile.isSdPresent() &&
                recConfigFile.isSdWritable() && recConfigFile.isSdReadable();
        Logger.i(TAG, "<createBitmapFilePath>,sFlagSdcardPath is " + sFlagSdcardPath);
        String sBaseDir = sFlagSdcardPath ? (recConfigFile.getSdcardDir() + File.separator
                + AppFeature.folderName + File.separator) : (recConfigFile.getInternalDir() + File.separator
                + AppFeature.folderName + File.separator);
        Logger.i(TAG, "<createBitmapFilePath>,savesdDir = " + sBaseDir);

        sTargetDir = new File(sBaseDir, ".bitmap");
        boolean sFlagBitmapDirExists = sTargetDir.exists();
        boolean sFlagBitmapDirectory = sTargetDir.isDirectory();
        String sBitmapDirPath = sTargetDir.getAbsolutePath();
        Logger.i(TAG, "<createBitmapFilePath>,sFlagBitmapDirExists = "
                + sFlagBitmapDirExists + ",sFlagBitmapDirectory = " + sFlagBitmapDirectory);
        Logger.i(TAG, "<createBitmapFilePath>,sBitmapDirPath = " + sBitmapDirPath);

        if (sFlagBitmapDirExists) {
            if (!sFlagBitmapDirectory) {
                return null;
            }
        } else {
            if (!sTargetDir.mkdirs()) {
                Logger.e(TAG, "<createBitmapFilePath>,fail to create .bitmap folder directory");
                return null;
            }
        }
        File tempBitmap = new File(sTargetDir, createTimestampFileName());
        boolean result = false;
        try {
            result = tempBitmap.createNewFile();
            if (!result) {
                Logger.w(TAG, "<createBitmapFilePath>,createBitmapFilePath is fail, try too");
                tempBitmap = new File(sTargetDir, createTimestampFileName());
                result = tempBitmap.createNewFile();
            }

            if (result) {
                // Set the Uri.
                bitmapFileUri = Uri.fromFile(tempBitmap);
                pureBitmapFilePath = tempBitmap.getAbsolutePath();
                Logger.i(TAG, "<createBitmapFilePath>,mPureBitmapFileAbsolutePath = " + pureBitmapFilePath);
                String mBitmapFileUriStr = bitmapFileUri.toString();
                MarkItemJson.insert(detailViewModel.getFileId(), mBitmapFileUriStr, detailViewModel.getFileName(), null, 0);
                MarkRepository.getInstance().clearMarks(detailViewModel.getFileId(), "createBitmapFilePath");
                String sViewRecFilePath = detailViewModel.getFileName().substring(0, 17);
                String recFileDir = recConfigFile.getInternalDir().getAbsolutePath();
                Logger.i(TAG, "<createBitmapFilePath>,sViewRecFilePath = " + sViewRecFilePath);
                Logger.i(TAG, "<createBitmapFilePath>,sViewRecFilePath: " + recFileDir);

                Logger.i(TAG, "<createBitmapFilePath>,mBitmapFileUri = " + bitmapFileUri + ",mBitmapFileUriStr = " + mBitmapFileUriStr);
            } else {
                Logger.e(TAG, "<createBitmapFilePath>,create bitmap error");
                return null;
            }
        } catch (IOException e) {
            Logger.e(TAG, "<createBitmapFilePath>,IOException = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "<createBitmapFilePath>,Exception = " + e);
        }
        return tempBitmap;
    }

    /**
     * 拍照结果
     */
    public void executeCameraResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 1 needs savePhotoFlag; without it a save-failed toast is shown.
        // The temp file is renamed, its EXIF rotation is stored in MediaStore, and decodeFile
        // reads that orientation back, rotates and saves a copy. Any other result clears the flag
        // and, for request 1, deletes the temp file.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (!savePhotoFlag) {
                        Logger.i(TAG, "mSavePhotoFlag:" + savePhotoFlag);
                        showToast(getResources().getString(R.string.save_photo_fail_when_click_tag_photo));
                    } else {
                        Bitmap mCaptureFileBitmap = null;
                        boolean isNullCaptureFile = captureFile == null;
                        if (!isNullCaptureFile) {
                            Logger.i(TAG, "<executeCameraResult>,mCaptureFile.getAbsoluteFile() = " + captureFile.getAbsoluteFile());
                            // 拍完照后重命名文件
                            File newCaptureFile = new File(captureFile.getParent(), createTimestampFileName());
                            captureFile.renameTo(newCaptureFile);
                            captureFile = newCaptureFile;
                            String captureFilePath = captureFile.getAbsolutePath();
                            int photoDegree = getBitmapDegree(captureFilePath);
                            // 从文件中加载图片到内存
                            Uri photoUri = getOrInsertImageUri(captureFile.getAbsolutePath(), photoDegree);

                            mCaptureFileBitmap = decodeFile(photoUri, 0);

                            if (mCaptureFileBitmap != null) {
                                showImage(photoView, mCaptureFileBitmap);
                            }

                            if (null != pictureListener) {
                                pictureListener.addPicture();
                            }
                            startPhotoAddressTask();
                            showSecondView();

                            // Asks the media scanner to index the renamed capture so it appears in
                            // the media library.
                            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(captureFile)));
                        } else {
                            Logger.e(TAG, "<executeCameraResult>,mCaptureFile is null");
                            if (!hasPicture && null != pictureListener) {
                                pictureListener.deletePicture();
                            }
                            showFirstView();
                        }
                        if (baseActivity != null) {
                            HashMap<String, String> params = new HashMap<>(2);
                            params.put("file_type", detailViewModel.isAudioCropSupported() ? "2" : "1");
                            ActionReporter.reportEvent("A107|10005", null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            savePhotoFlag = false;
            Logger.e(TAG, "<executeCameraResult>,resultCode = " + resultCode + ",take picture error,mSavePhotoFlag = " + savePhotoFlag);
            if (requestCode == 1) {
                if (null != captureFile) {
                    deletePictureFile(captureFile);
                } else {
                    Logger.e(TAG, "<executeCameraResult>,null == mCaptureFile");
                }
            }
        }
    }

    /**
     * Recreates the storage config if destroyObjects released it, and returns silently when media
     * is not mounted. It prefers a custom capture action and falls back to ACTION_IMAGE_CAPTURE
     * when nothing resolves it. Write access to the FileProvider URI is granted to every package
     * that resolves the intent, so the camera can fill captureFile; the result comes back as
     * request 1.
     */
    public void executeTakePicture() {
        if (recConfigFile == null) {
            recConfigFile = new RecordStorageConfig(AppFeature.getAppContext());
        }
        String status = recConfigFile.getMediaState();
        Logger.i(TAG, "<executeTakePicture>,the status is " + status);
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return;
        } else {
            boolean reMount = createPhotoFilePath();
            if (reMount) {
                Logger.i(TAG, "<executeTakePicture>,mCaptureFile is null?" + (captureFile == null));
                Logger.i(TAG, "<executeTakePicture>,android.media.action.VIVO_IMAGE_CAPTURE");
                Intent intent = new Intent("android.media.action.VIVO_IMAGE_CAPTURE");
                Logger.i(TAG, "<executeTakePicture>, SDK Version is: " + Build.VERSION.SDK_INT);
                if (intent.resolveActivity(baseActivity.getPackageManager()) == null) {
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                Uri nuri = FileProvider.getUriForFile(appContext, AppFeature.getAppContext().getPackageName() + ".provider", captureFile);
                List<ResolveInfo> resInfoList = appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    baseActivity.grantUriPermission(packageName, nuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, nuri);
                try {
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Logger.e(TAG, "<executeTakePicture>,unknown exception ex = " + e);
                }
            } else {
                Logger.w(TAG, "<executeTakePicture>,it is fail to create photo file path");
                showToast(getResources().getString(R.string.no_sdcard));
            }
        }
    }

    /**
     * Opens any image picker; the result arrives as request 3 and is handled by
     * executeMapStorageResult. A launch failure is only logged.
     */
    public void executeChoosePicture() {
        Logger.i(TAG, "<executeChoosePicture>");
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Logger.e(TAG, "<executeChoosePicture> e: " + e);
        }
    }

    /**
     * Ignores taps within 500 ms of the last accepted one; the absolute difference also covers an
     * uptime value lower than the stored one. The two titles are at indices 0 and 1, which
     * onAddPhotoDialogClick maps to capture and pick. The shown dialog is kept for dismissDialog.
     */
    public void showAddPictureMenu() {
        Logger.i(TAG,"addPic");
        if (baseActivity == null){
            return;
        }
        if (Math.abs(lastAddPicClickTime - SystemClock.uptimeMillis()) < 500) {
            return;
        }
        lastAddPicClickTime = SystemClock.uptimeMillis();
        String[] menuTitle;
        menuTitle = new String[]{
                baseActivity.getString(R.string.take_photo),
                baseActivity.getString(R.string.choose_a_photo),
        };
        DialogClickListeners itemClickListener = DialogClickListeners.create(this::onAddPhotoDialogClick);
        DialogInterface.OnClickListener cancelListener = NotesFragment::noOpDialogClick;
        dialog = DialogHelper.getInstance().showListDialog(baseActivity, menuTitle, itemClickListener,
                cancelListener, this::onAddPhotoDialogCancel);
    }

    /**
     * Assigned when the fragment instance is built, so it already exists when onCreateView
     * attaches it to the placeholder.
     */
    private final View.OnClickListener addPictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i(TAG, "<onClick>, mAddPicturelistener");
            showAddPictureMenu();
        }
    };

    /**
     * Marks a selection as in progress before launching, so the cancel callback does not report a
     * deletion. Index 0 takes a photo and 1 picks one. The reported file_type is "2" on non-pad
     * devices for special file names and "1" otherwise; reporting runs after the launch, inside
     * its own try.
     */
    private void onAddPhotoDialogClick(DialogInterface dialog, int which) {
        Logger.i(TAG, "<mAddPhotoDialogClickListener>,onClick(DialogInterface dialog,"
                + which + ")");
        switch (which) {
            case 0:
                choosingPicture = true;
                Logger.i(TAG, "<mAddPhotoDialogClickListener>, MENU_PHOTO");
                executeTakePicture();
                try {
                    HashMap<String, String> params = new HashMap<>(2);
                    if (!ThemeUtils.isPad() && AccessibilityUtils.isSpecialFileName(detailViewModel.getFileName())) {
                        params.put("file_type", "2");
                    } else {
                        params.put("file_type", "1");
                    }
                    ActionReporter.reportEventWithParams("A107|4|2|10", params);
                } catch (Exception e) {
                    Logger.e(TAG, "A107|4|2|10Vcode error:" + e);
                }

                break;

            case 1:
                choosingPicture = true;
                Logger.i(TAG, "<mAddPhotoDialogClickListener>, MENU_CHOOSE_PICTURE");
                executeChoosePicture();
                try {
                    HashMap<String, String> params = new HashMap<>(2);
                    if (!ThemeUtils.isPad() && AccessibilityUtils.isSpecialFileName(detailViewModel.getFileName())) {
                        params.put("file_type", "2");
                    } else {
                        params.put("file_type", "1");
                    }
                    ActionReporter.reportEventWithParams("A107|4|2|10", params);
                } catch (Exception e) {
                    Logger.e(TAG, "A107|4|2|10Vcode error:" + e);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Used as the dialog's cancel-button listener and does nothing itself.
     */
    private static void noOpDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Reports deletePicture only when no picture is shown and no capture or pick was chosen. It
     * then resets the selection flag and closes the dialog.
     */
    private void onAddPhotoDialogCancel(DialogInterface dialog) {
        if (!hasPicture && !choosingPicture && pictureListener != null) {
            pictureListener.deletePicture();
        }
        choosingPicture = false;
        dismissDialog();
    }
}
