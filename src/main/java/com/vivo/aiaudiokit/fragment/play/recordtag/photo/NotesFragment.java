/*
 * Lets the user attach one picture to a recording's detail page, either by taking a photo or by
 * picking one from the gallery, and shows it as a thumbnail with a long-press menu. Camera results
 * (request 201) and picker results (request 203, arriving over the "notes_pic_result" bus) are
 * decoded by decodeFile, shown, and posted to the shared view model's picture path. The view
 * model's observer then calls onPicPathChanged and setCurrentLayout to redraw. Each successful
 * decode also saves a JPEG copy on a pool thread, and that save posts the new path back to the
 * main thread. pictureListener and detailDataListener are told of additions, deletions and
 * renames, and onCreate must run first because it sets hostActivity, appContext and the storage
 * helpers.
 */
package com.vivo.aiaudiokit.fragment.play.recordtag.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.torviria.widget.popup.PopupMenuItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.play.base.BasePlayDetailFragment;
import com.vivo.aiaudiokit.viewmodel.BaseDetailPageViewModel;
import com.vivo.aiaudiokit.viewmodel.DetailPageViewModel;
import com.vivo.aiaudiokit.widget.RoundImageView;
import com.vivo.aiaudiokit.widget.detailsview.RecorderDetailsViewPager;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.PlaybackManager;
import app.imagequery.ImageWrapper;
import app.storage.RecordStorageConfig;
import app.thread2.ThreadUtils;
import app.toast.ToastUtils;
import app.ui.SpeechDialogUtil;

import space.RecordSpaceHelper;

import audio.decode.PictureListener;

import callbacks2.ClickListenerWrapper;

import com.bumptech.glide.request.target.Target;

/**
 * Fragment that holds one recording's note picture; the fields below are its mutable state, mostly
 * touched on the main thread except where the save task posts back through the main handler.
 */
public class NotesFragment extends BasePlayDetailFragment {
    private final static String TAG = "SR/NotesFragment";
    /**
     * Local path of the last picked or saved picture; "NoFilePath" is the marker used when no path
     * can be resolved, and after a pick the value is passed to RecordSpaceHelper.isBadFilePath.
     * saveBitmapToSD overwrites it through a main-thread post.
     */
    private String filePath;
    /** Image ID to search for map */
    private long imageId = -1;
    /**
     * Storage configuration that decides between SD card and internal storage and reports the
     * mount state; created in initConfig or lazily in executeTakePicture, and cleared and nulled
     * in releaseResources.
     */
    private RecordStorageConfig recConfigFile;
    /** Map Provider Helper Class */
    private ImageWrapper mapFileHelper;
    /** The path to the temporary picture obtained */
    private File captureFile;
    /** Recording notes speech pictures */
    private ImageView defaultPictureView;
    /** Record the speech comments during the recording process.
     *Capture the captured images and display the images when the recording is completed.*/
    private RoundImageView pictureView;
    /**
     * Last bitmap produced by decodeFile, which replaces it on every call and returns it;
     * releaseResources recycles it.
     */
    private Bitmap pureBitmap = null;
    /**
     * Uri of the picture currently shown, parsed from picPath in setCurrentLayout or set to the
     * saved JPEG copy; openPictureView does nothing while it is null.
     */
    private Uri bitmapFileUri = null;
    private Activity hostActivity;
    /**
     * True only when createPhotoFilePath managed to create the temporary capture file;
     * executeCameraResult rejects a camera result while it is false.
     */
    private volatile boolean savePhotoFlag = false;
    private Context appContext;
    /**
     * Uptime in milliseconds of the last accepted addPic call, used to drop a second tap within
     * 500 ms.
     */
    private long lastClickTime = 0;
    private Dialog addPhotoDialog;
    /**
     * Read from the "page_type_key" argument in parseArguments, with 1 as the default.
     */
    private int pageType;
    /**
     * Long-press menu whose four item positions onPopupItemClick maps to view, take photo, choose
     * picture and delete.
     */
    VListPopupWindow popupWindow;

    /**
     * Set by showImageView once something is displayed; a dialog dismiss or failed result uses it
     * to decide whether pictureListener must delete the picture, and onResume uses it to choose
     * the visible view.
     */
    private boolean hasPicture = false;
    /**
     * Set when a dialog item starts the camera or picker, so the dismiss that follows is not taken
     * as a cancel; every dismiss resets it.
     */
    private boolean fromPicker = false;

    /**
     * The picPath value before the latest view-model change; read in openPictureView's log line.
     */
    private String previousPicPath;
    /**
     * Current picture path as last delivered by the view model; setCurrentLayout ignores null and
     * the literal string "false".
     */
    private String picPath;
    /**
     * Obtained from the activity's ViewModelProvider in onCreateView, so fragments of the same
     * activity share the picture path.
     */
    BaseDetailPageViewModel viewModel;
    /**
     * Set through setPictureListener; receives addPicture and deletePicture notices.
     */
    PictureListener pictureListener;

    /**
     * Bound to the default placeholder image; a tap opens the add-photo dialog through addPic.
     */
    private View.OnClickListener addPictureListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Logger.debugTagged(TAG, "<OnClick>, mAddPicturelistener");
            addPic();
        }
    };


    /**
     * String form of the last content Uri whose bitmap was shown; while it is set, showImageView
     * skips decoding non-file Uris again. onDestroy clears it.
     */
    private String showUri = null;

    /**
     * filePath holds the marker until a picture path is resolved or resetPicture sets it to null.
     */
    public NotesFragment() {
        filePath = "NoFilePath";
    }

    /**
     * Handles the popup's delete item: it clears local picture state and shows the placeholder,
     * then passes picPath to detailDataListener.setPath before clearing the view-model path.
     * picPath changes only through the view-model observer, so executeDeletedPicture still sees
     * the path being deleted.
     */
    private void resetPicture() {
        bitmapFileUri = null;
        filePath = null;
        hasPicture = false;
        showFirstView();
        executeDeletedPicture();
        viewModel.setPicPath(null);
        if (pictureListener != null) {
            pictureListener.deletePicture();
        }
    }

    /**
     * open notes play picture layout
     */
    private void openPictureView() {
        Logger.debugTagged(TAG, "<executeOpenView>, mBitmapFileUri = " + bitmapFileUri + ", detailDataListener = "
                + detailDataListener + ",this:" + this);
        if (bitmapFileUri != null && detailDataListener != null) {
            Logger.debugTagged(TAG, "<decodeFile>, toPicDetailActivity  mBitmapFileUri = " + bitmapFileUri
                    + ", mFileIdToPhotoUriAct = " + previousPicPath);
            if (!TextUtils.isEmpty(picPath)) {
                detailDataListener.setName(picPath);
            } else {
                detailDataListener.setName(bitmapFileUri.getPath());
            }
        }
    }

    /**
     * Resolves filePath from a MediaStore id through ImageWrapper.queryImageData; a failed query
     * leaves filePath unchanged, and a non-positive id sets the marker.
     */
    private void loadPathFromImageId() {
        Context context = appContext;
        // Together the two checks accept only ids above zero; -1 is the unset value.
        if (-1 != imageId && 0 < imageId) {
            if (mapFileHelper != null && mapFileHelper.queryImageData(context, imageId)) {
                this.filePath = mapFileHelper.filePath;
                Logger.debugTagged(TAG, "<getAbsolutePathFromImageId>,mUriFilePathFromMap = " + filePath);
            }
        } else {
            Logger.warn(TAG, "<getAbsolutePathFromImageId>,mIdToUriFromMap = " + imageId);
            this.filePath = "NoFilePath";
        }
    }


    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270; a missing tag, mirrored or other
     * orientations, and read errors all give 0. ORIENTATION_ROTATE_270, for example, returns 270.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        // Read the EXIF orientation of the picture at the given path
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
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
                default:
                    break;
            }
        } catch (IOException ex) {
            Logger.debugTagged(TAG, "<getBitmapDegree> IOException: " + ex);
        }

        Logger.debugTagged(TAG, "<getBitmapDegree> degree: " + degree);
        return degree;
    }

    /**
     * Get the appropriate value from the MediaStore
     * @param path
     * @param orientation
     * @return
     */
    private Uri getImageContentUri(String path, int orientation) {
        // Looks up the MediaStore row whose DATA column equals path and builds
        // EXTERNAL_CONTENT_URI with the row id appended, so id 42 gives a Uri ending in /42.
        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
        String[] selectionArgs = new String[] { path };
        Cursor cursor = null;
        Uri baseUri = null, uri = null;
        try {
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = appContext.getContentResolver().query(baseUri, projection, selection,
                    selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                uri = Uri.withAppendedPath(baseUri, Integer.toString(id));
            }
        } catch (Exception er) {
            Logger.logError(TAG, "<getImageContentUriAndSave> query Exception: " + er);
            uri = null;
        } finally {
            closeCursor(cursor);
        }

        File vFile = new File(path);
        // A row is inserted, with path and orientation, only when no row matched and the file
        // exists; a failed insert gives null, which executeCameraResult reports as a save error.
        if (vFile.exists() && uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            try {
                uri = appContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception er) {
                Logger.logError(TAG, "<getImageContentUriAndSave> insert Exception: " + er);
                uri = null;
            }
        }
        return uri;
    }

    /**
     * The five S letters pad milliseconds to five digits, so 7 ms is written as 00007; two calls
     * in the same millisecond give the same name.
     */
    private String createImageName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSSSS", Locale.getDefault());
        StringBuilder builder;
        builder = new StringBuilder();
        builder.append(dateFormat.format(date)).append(".jpg");
        String sResultDate = builder.toString();
        Logger.debugTagged(TAG, "<setImageName>,sReultDate = " + sResultDate);
        return sResultDate;
    }

    /**
     * get image rotate angle
     * @param imageUri
     * @return
     */
    private int getOrientationFromMediaStore(Uri imageUri) {
        // Returns 0 for null. Otherwise it reads the ORIENTATION column of the row at imageUri,
        // keeping 0 when there is no row or the query throws.
        if (imageUri == null) {
            return 0;
        }

        Logger.debugTagged(TAG, "<getOrientationFromMediaStore> imageUri: " + imageUri);
        String[] mediaStoreOrientationColumn = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = null;
        int orientation = 0;
        try {
            cursor = appContext.getContentResolver().query(imageUri,
                    mediaStoreOrientationColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                orientation = cursor.getInt(0);
            }
            // When the system model property contains the listed model id, 90 is added without
            // reducing modulo 360, so a stored 0 becomes 90 and a stored 270 becomes 360.
            String sCurrentProduceModel =  ReflectUtils.getSystemPropertyOrUnknown(
                    "ro.vivo.product.model",
                    "unknown");
            if (sCurrentProduceModel.contains("PD1824")) {
                orientation = orientation + 90;
            }
        } catch (Exception e) {
            Logger.logError(TAG, "<getOrientationFromMediaStore> Exception: " + e);
        } finally {
            closeCursor(cursor);
        }

        Logger.debugTagged(TAG, "<getOrientationFromMediaStore> Rotate value: " + orientation);
        return orientation;
    }
    /**
     * notes fragment new instance
     * @param extras Setting Information
     * @return NotesFragment
     */
    public static NotesFragment newInstance(Bundle extras) {
        NotesFragment fragment = new NotesFragment();
        // parseArguments reads "page_type_key" from these extras during onCreate.
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Fills filePath from a picked Uri. A file Uri gives its path directly, and any other scheme
     * is read as ending in a numeric id that is resolved through the MediaStore. A Uri without
     * such an id makes parseId throw, and filePath falls back to the marker.
     */
    private void obtainIdFromMapUri(final Uri uriFromMap) {
        String scheme = null;
        if (uriFromMap != null && uriFromMap.toString().length() > 0) {
            scheme = uriFromMap.getScheme();
            Logger.debugTagged(TAG, "<obtainIdFromMapUri>,uriFromMap = " + uriFromMap + ",scheme = " + scheme);
            if ("file".equals(scheme)) {
                this.filePath = uriFromMap.getPath();
                Logger.debugTagged(TAG, "<obtainIdFromMapUri>,mUriFilePathFromMap = " + filePath);
            } else {
                try {
                    this.imageId = (int) ContentUris.parseId(uriFromMap);
                    loadPathFromImageId();
                    Logger.debugTagged(TAG, "<obtainIdFromMapUri>,mIdToUriFromMap = " + imageId);
                } catch (Exception e) {
                    this.filePath = "NoFilePath"; // IllegalArgumentException
                    Logger.logError(TAG, "<obtainIdFromMapUri>,Exception = " + e);
                }
            }
        } else {
            Logger.warn(TAG, "<obtainIdFromMapUri>,uriFromMap is null");
            this.filePath = "NoFilePath";
        }
    }


    /**
     * pageType becomes 1 when the key is missing; with no arguments Bundle at all it keeps its
     * initial 0.
     */
    private void parseArguments() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                pageType = bundle.getInt("page_type_key", 1);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "parserArguments e:" + e);
        }
    }

    /**
     * Returns null for a null bitmap. A side of more than 6000 pixels takes the scaling branch, so
     * 6001 is scaled and 6000 is not; the matrix then gets the rotation and a new bitmap is made.
     */
    private Bitmap rotateImageByOrientation(Bitmap bitmap, int orientation) {
        Logger.debugTagged(TAG, "<rotateImageByOrientation> orientation: " + orientation);
        if (bitmap == null) {
            Logger.logError(TAG, "<rotateImageByOrientation> bitmap is null");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        if (width > 6000 || height > 6000) {
            Logger.debugTagged(TAG, "<rotateImageByOrientation> the picture is too big "
                    + "and needed to be scaled.");
            matrix.postScale(0.1f, 0.1f);
            width *= 0.1f;
            height *= 0.1f;
        }

        matrix.postRotate(orientation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return rotatedBitmap;
    }

    /**
     * Redraws from picPath after each view-model change. When the file looks empty or missing,
     * hasPicture is cleared and pictureListener is told to delete; this branch does not switch
     * back to the placeholder view.
     */
    private void setCurrentLayout() {
        if (picPath == null || picPath.equals("false")) {
            return;
        }
        // A plain path such as /x/a.jpg parses to a Uri with no scheme, while a content string
        // keeps its scheme; showImageView branches on that scheme.
        bitmapFileUri = Uri.parse(picPath);
        Logger.debugTagged(TAG, "<setCurrentLayout> mBitmapFileUri:" + bitmapFileUri);
        if (isExistsForBitmapFileUri(bitmapFileUri)) {
            showImageView(pictureView, bitmapFileUri);
            showSecondView();
        } else {
            hasPicture = false;
            if (pictureListener != null) {
                pictureListener.deletePicture();
            }

        }
    }

    /**
     * Defers the view-model update to pictureView's message queue, so onPicPathChanged runs after
     * the current result handling has shown the bitmap. Nothing happens before onCreateView, while
     * either the view or the model is null.
     */
    private void postPictureUri(final String filePathUri) {
        if (pictureView == null || viewModel == null) {
            return;
        }
        pictureView.post(() -> {
            setDetailPath(filePathUri);
        });
    }

    private void setDetailPath(final String filePathUri) {
        viewModel.setPicPath(filePathUri);
    }

    /**
     * show the default add-picture view
     */
    private void showFirstView() {
        Logger.debugTagged(TAG, "<showFirstView>");
        // Both views exist only after onCreateView. Clearing the background does not remove an
        // image set with setImageBitmap from the now hidden view.
        if (defaultPictureView != null && pictureView != null) {
            defaultPictureView.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.GONE);
            pictureView.setBackground(null);
        }
    }

    /**
     * Marks hasPicture and shows imageData. A Bitmap is set directly, a file Uri is loaded through
     * Glide on the view's next message, and any other Uri is decoded with decodeFile only while
     * showUri is empty. The last two lines need both views to exist.
     */
    private void showImageView(final ImageView imageView, final Object imageData) {
        Logger.debugTagged(TAG, "showImageView imageData : " + imageData + " mHasPicture : " + hasPicture + " mShowImageUri : " + showUri);
        hasPicture = true;

        if (imageData instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) imageData);
        } else if (imageData instanceof Uri) {
            Uri imageUri = (Uri) imageData;
            String scheme = imageUri.getScheme();
            Logger.debugTagged(TAG, "showImageView scheme:" + scheme);
            if ("file".equals(scheme)) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        showImageUri((Uri) imageData, imageView);
                    }

                });
            } else {
                // showUri is set whenever a picked or captured bitmap was shown, so a later
                // content Uri from the view model does not cause a second decode and a second JPEG
                // save.
                if (TextUtils.isEmpty(showUri)) {
                    Bitmap bitmap = decodeFile(imageUri, 0);
                    // Writes to pictureView even when a different imageView was passed in.
                    pictureView.setImageBitmap(bitmap);
                }
            }
        }
        // Uses INVISIBLE, unlike showSecondView's GONE, so the placeholder keeps its layout space.
        pictureView.setVisibility(View.VISIBLE);
        defaultPictureView.setVisibility(View.INVISIBLE);
    }

    /**
     * show the picture view
     */
    private void showSecondView() {
        Logger.debugTagged(TAG, "<showSecondView>");
        if (defaultPictureView != null && pictureView != null) {
            defaultPictureView.setVisibility(View.GONE);
            pictureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show a toast
     */
    private void showToast(String showString) {
        // A null message falls back to the generic error string from resources.
        if (showString != null) {
            ToastUtils.createToast(getContext(), showString, Toast.LENGTH_SHORT).show();
        } else {
            Logger.warn(TAG, "<showToast>,showString = " + showString);
            String defaultTips = getResources().getString(R.string.show_toast_error_string);
            ToastUtils.createToast(getContext(), defaultTips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runnable that carries one bitmap to saveBitmapToSD on a pool thread; any exception,
     * including one from a null folder, is only logged.
     */
    private class BitmapSaveTask implements Runnable {

        public Bitmap bitmap;

        BitmapSaveTask(Bitmap bm) {
            bitmap = bm;
        }

        @Override
        public void run() {
            try {
                Logger.debugTagged(TAG, "<run>,saveBitmapToSD:"
                    + saveBitmapToSD(bitmap, Bitmap.CompressFormat.JPEG));
            } catch (Exception e) {
                Logger.logError(TAG, "<run>,Exception = " + e);
            }
        }
    }

    /**
     * bm must be non-null because its size is read for the log; the task then runs on the shared
     * cached pool.
     */
    private void startSaveBitmapThread(Bitmap bm) {
        Logger.debugTagged(TAG, "<startSaveBitmapThreadMap>: " + bm.getWidth() + " x " + bm.getHeight());
        ThreadPoolUtil.getInstance().executeOnCachedThread(new BitmapSaveTask(bm));
    }

    /**
     * Catches Throwable, so a failing close never replaces the result of the query that used the
     * cursor.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                Logger.warn(TAG, "fail to close t=" + t);
            }
        }
    }

    /**
     * Only IOException is caught; the stream is closed at most once per call.
     */
    private void closeStream(Closeable input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                Logger.debugTagged(TAG, "<closeStream>,Exception=" + e);
            }
        }
    }

    /**
     * delete picture interface
     * @param deleteFile delete filepath
     */
    private boolean deletePictureFile(File deleteFile) {
        // Returns true only when the file existed and File.delete succeeded; a null argument, a
        // missing file, a failed delete or a thrown exception all give false.
        boolean reFlag = false;
        File tmFile = null;

        if (deleteFile != null) {
            tmFile = deleteFile.getAbsoluteFile();
            boolean existsFlag = tmFile.exists();
            Logger.debugTagged(TAG, "<deletedPicture>,tmFile = " + tmFile + ",existsFlag = " + existsFlag);
            try {
                if (deleteFile.exists() && deleteFile.delete()) {
                    reFlag = true;
                } else {
                    Logger.logError(TAG, "<deletedPicture>,Failed to delete file, its path : " + tmFile);
                }
            } catch (Exception ex) {
                reFlag = false;
                Logger.logError(TAG, "<deletedPicture>,SecurityException ex : " + ex);
            }
        } else {
            Logger.logError(TAG, "<deletedPicture>,deleteFile is null ");
        }
        Logger.debugTagged(TAG, "<deletedPicture>,reFlag = " + reFlag);
        return reFlag;
    }

    /**
     * Release some resources
     */
    private void releaseResources() {
        // Called from onDestroy. Afterwards recConfigFile and mapFileHelper are null until
        // initConfig runs again, and pureBitmap is recycled, so a recycled bitmap cannot be drawn
        // by any view still holding it.
        if (recConfigFile != null) {
            recConfigFile.clear();
            recConfigFile = null;
        }
        if (mapFileHelper != null) {
            mapFileHelper = null;
        }
        if (pureBitmap != null) {
            pureBitmap.recycle();
            pureBitmap = null;
        }
    }

    /**
     * Close and destruct dialog
     */
    private void dismissDialog() {
        // The listeners are cleared before dismiss, so none of them runs for a dismiss started
        // here.
        if (addPhotoDialog != null) {
            addPhotoDialog.setOnShowListener(null);
            addPhotoDialog.setOnDismissListener(null);
            addPhotoDialog.setOnCancelListener(null);
            if (addPhotoDialog.isShowing()) {
                addPhotoDialog.dismiss();
            }
        }
    }

    /**
     * Pass the current picture path to the detail listener for deletion
     */
    private void executeDeletedPicture() {
        // Hands picPath, which may be null, to detailDataListener.setPath; it runs on reset and
        // when the picture file turns out empty.
        Logger.debugTagged(TAG, "<executeDeletedPicture> mFileIdToPhotoUri:" + picPath);
        if (detailDataListener != null) {
            detailDataListener.setPath(picPath);
        }
    }

    /**
     * The picture was selected successfully from the album
     * @param requestCode
     * @param aiResultCode return success status code.
     * @param data Returned data information
     */
    public void executeMapStorageResult(int requestCode, int aiResultCode, Intent data) {
        // Handles a gallery pick; only RESULT_OK with request code 203 is processed and anything
        // else is ignored. A null data makes getData throw, which is caught and treated as no Uri.
        Logger.debugTagged(TAG, "<executeMapStorageResult>,the resultcode is "
                + aiResultCode + ",requestCode " + requestCode);
        if (aiResultCode == Activity.RESULT_OK && requestCode == 203) {
            // get pictures from maps
            Uri uriFromMap = null;
            boolean sBadUriFilePath = false;
            try {
                uriFromMap = data.getData();
            } catch (Exception e) {
                uriFromMap = null;
                Logger.debugTagged(TAG, " Exception  e=" + e);
            }

            Logger.debugTagged(TAG, "<executeMapStorageResult>,Intent = " + data);
            if (uriFromMap != null) {
                // google photos obtained picture scheme is not file
                if (!uriFromMap.toString().startsWith("content://com.google")) {
                    obtainIdFromMapUri(uriFromMap);
                    // After obtainIdFromMapUri, filePath is a resolved path, the marker, or left
                    // unchanged when the MediaStore query fails.
                    sBadUriFilePath = RecordSpaceHelper.isBadFilePath(this.filePath);
                }

                Logger.debugTagged(TAG, "<executeMapStorageResult>,sBadUriFilePath = "
                        + sBadUriFilePath + ",mUriFilePathFromMap = " + filePath);
                if (!sBadUriFilePath) {
                    try {
                        // decodeFile reads the Uri itself through the content resolver, so
                        // filePath serves only the bad-path check. postPictureUri is sent whether
                        // or not the decode succeeded.
                        Bitmap bitmap = decodeFile(uriFromMap, 0);
                        postPictureUri(uriFromMap.toString());

                        if (bitmap != null) {
                            showUri = uriFromMap.toString();
                            showImageView(pictureView, bitmap);
                        } else {
                            showToast(getResources().getString(R.string.unsupported_damaged_photo));
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, "<executeMapStorageResult>,Exception = " + e);
                    }

                } else {
                    showToast(getResources().getString(R.string.unsupported_damaged_photo));

                }
            }

            // sBadUriFilePath stays false when no Uri arrived, so that case also takes this
            // branch.
            if (!sBadUriFilePath) {
                // set the flag
                if (pictureListener != null) {
                    pictureListener.addPicture();
                }
                showSecondView();
            } else { // data is wrong, if there is no previous picture,
                // return to the default interface
                if (!hasPicture) {
                    if (pictureListener != null) {
                        pictureListener.deletePicture();
                    }
                }
            }
            // onShare is called for every RESULT_OK pick, whatever its outcome.
            if (detailDataListener != null) {
                detailDataListener.onShare();
            }
        }
    }

    /**
     * To open the camera interface, first determine whether the space is sufficient.
     * If the space is sufficient, then start taking pictures.
     * If the space is insufficient, then prompt the user.
     */
    public void executeTakePicture() {
        // Created here with the base class context when onCreate has not created it.
        if (recConfigFile == null) {
            recConfigFile = new RecordStorageConfig(context);
        }
        String stateStr = recConfigFile.getInternalStorageState();
        Logger.debugTagged(TAG, "<executeTakePicture>,the status is " + stateStr);
        // Returns without feedback when internal storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(stateStr)) {
            return;
        }
        // createPhotoFilePath deletes and recreates Photo/.temp.jpg and sets savePhotoFlag, which
        // executeCameraResult checks when the camera returns.
        boolean createFlag = createPhotoFilePath();
        if (createFlag) {
            Logger.debugTagged(TAG, "<executeTakePicture>,mCaptureFile is null?" + (captureFile == null));
            Logger.debugTagged(TAG, "<executeTakePicture>,android.media.action.VIVO_IMAGE_CAPTURE");
            Intent intent = new Intent("android.media.action.VIVO_IMAGE_CAPTURE");
            Logger.debugTagged(TAG, "<executeTakePicture>, SDK Version is: " + Build.VERSION.SDK_INT);

            // The device-specific capture action is tried first; when no activity resolves it, the
            // standard MediaStore capture action is used instead.
            if (intent.resolveActivity(hostActivity.getPackageManager()) == null) {
                //action is IMAGE_CAPTURE
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            try {

                // The authority is the package name plus ".provider" and must match a FileProvider
                // whose paths cover the Photo folder; otherwise getUriForFile throws, the catch
                // below logs it, and the camera does not open.
                Uri captureUri = FileProvider.getUriForFile(appContext,context.getPackageName() + ".provider", captureFile);
                List<ResolveInfo> resInfoList =
                        appContext.getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Each activity that can handle the intent gets write access to the content Uri,
                // because the camera writes the photo there through EXTRA_OUTPUT.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    hostActivity.grantUriPermission(packageName, captureUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                Logger.debugTagged(TAG, "<executeTakePicture>, to open camera: ");
                // Started from the fragment, so this fragment's onActivityResult receives request
                // code 201.
                startActivityForResult(intent, 201);

            } catch (Exception ex) {
                Logger.logError(TAG, "<executeTakePicture>,unknown exception ex = " + ex);
            }
        } else {
            Logger.warn(TAG, "<executeTakePicture>,it is fail to create photo file path");
            showToast(getResources().getString(R.string.sdcard_space_expired_smartkey));
        }
    }

    /**
     * get picture size
     * @param context application context
     * @param uri picture uri
     * @return picture size
     */
    public long getFileSize(Context context, Uri uri) {
        // Returns the SIZE column of the first row, 0 when that column is absent, and -1 when the
        // query returns null or no row.
        String[] projection = { MediaStore.Images.Media.SIZE };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    if (sizeIndex >= 0) {
                        return cursor.getLong(sizeIndex);
                    }
                    return 0;
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }


    /**
     * Idempotent: each helper is created only when it is missing, using the application context.
     */
    public void initConfig() {
        if (recConfigFile == null) {
            Logger.debugTagged(TAG, "<onCreate>,mRecConfigFile==null,new RecConfigFile()");
            recConfigFile = new RecordStorageConfig(appContext);
        }
        if (mapFileHelper == null) {
            mapFileHelper = new ImageWrapper();
        }
    }

    /**
     * delete picture if empty
     * @param bitmapFileUri picture filepath Uri
     * @return flag to judge picture is exist
     */
    public boolean isExistsForBitmapFileUri(Uri bitmapFileUri) {
        // bitmapFileUri must be non-null. The picture counts as missing only when both the file
        // size at its path and the MediaStore SIZE are zero or less; a content Uri's path does not
        // name a file, so the MediaStore size decides there. When missing, picPath goes to the
        // listener and false is returned.
        Logger.debugTagged(TAG, "<isExistsForBitmapFileUri> bitmapFileUri:" + bitmapFileUri);
        boolean flag = true;

        boolean executeDeleteNotesFlag = false;
        long fileSize = RecordSpaceHelper.getFileSize(bitmapFileUri.getPath());
        if (fileSize <= 0 && getFileSize(context, bitmapFileUri) <= 0) {
            executeDeleteNotesFlag = true;
        }
        if (executeDeleteNotesFlag) {
            Logger.debugTagged(TAG, "<isExistsForBitmapFileUri>,executeDeleteNotesFlag-1");
            executeDeletedPicture();
            return false;
        }
        return flag;
    }

    @Override
    public boolean shouldClearDataListener() {
        return false;
    }

    public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Logger.debugTagged(TAG, "<rotateBitmapByDegree> degree: " + degree);
        // Returns null for a null input. On OutOfMemoryError the input is returned unrotated.
        Bitmap returnBm = null;
        if(bm == null) {
            Logger.logError(TAG, "<rotateBitmapByDegree> bm = null.");
            return null;
        }

        // 根据旋转角度，生成旋转矩阵
        Matrix mMatrix = new Matrix();
        // 旋转指定角度
        mMatrix.postRotate(degree);

        try {
            // createBitmap rotates about the origin and moves the result into view, so a 100x50
            // bitmap rotated by 90 becomes 50x100.
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), mMatrix, true);
        } catch (OutOfMemoryError ex) {
            Logger.logError(TAG, "<rotateBitmapByDegree> OutOfMemoryError: " + ex);
        }

        if (returnBm == null) {
            returnBm = bm;
        }
        // createBitmap can hand back the same object for an identity matrix, for example degree 0,
        // so the input is recycled only when a new bitmap was made; callers must then use only the
        // returned bitmap.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * Save the bitmap data to the specified directory
     * @param image data
     * @param format File format
     * @return
     */
    public boolean saveBitmapToSD(Bitmap image, Bitmap.CompressFormat format) {
        // Writes image in the given format at quality 100 into a new file from
        // createBitmapFilePath; it runs on a pool thread, so field changes go through main-handler
        // posts. Returns false for a null image, unmounted storage or a write error.
        boolean reFlag = false;
        Logger.debugTagged(TAG, "<saveBitmapToSD>,bitmap = " + image + ",format = " + format);
        if (image == null) {
            return false;
        }
        // recConfigFile must be non-null here.
        if (!Environment.MEDIA_MOUNTED.equals(recConfigFile.getInternalStorageState())) {
            return false;
        }
        // Create a bitmap file path
        File tempBitmapFile = createBitmapFilePath();
        final String savedFilePath = tempBitmapFile.getAbsolutePath();
        // filePath is a main-thread field, so the new path is posted rather than written from this
        // thread.
        ThreadUtils.getMainHandler().post(() -> filePath = savedFilePath);
        FileOutputStream fos = null;

        try {
            Logger.debugTagged(TAG, "tempBitmapFile: " + tempBitmapFile);
            fos = new FileOutputStream(tempBitmapFile);
            // The quality argument applies to lossy formats such as JPEG; PNG ignores it.
            image.compress(format, 100, fos);
            fos.flush();
            reFlag = true;

        } catch (FileNotFoundException ex) {
            Logger.logError(TAG, "<createBitmapFilePath>,FileNotFoundException = " + ex);
        } catch (IOException ex) {
            Logger.logError(TAG, "<createBitmapFilePath>,IOException = " + ex);
        } finally {
            if (fos != null) {
                closeStream(fos);
            }
        }
        return reFlag;
    }

    /**
     * Loads the Uri with Glide through the application context at original size, since
     * Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, and shows the add-picture drawable while
     * loading. After a failure one more load without a listener runs 700 ms later, so each call
     * tries at most twice.
     */
    public void showImageUri(final Uri imageUri, final ImageView imageView) {
        Glide.with(PlaybackManager.getInstance().getApplication()).load(imageUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.debugTagged(TAG, "showImageView setImageURI onLoadFailed:");
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(PlaybackManager.getInstance().getApplication()).load(imageUri).override(
                                Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .into(imageView);
                    }
                }, 700);
                // Returning false lets Glide go on with its normal failure handling for the first
                // request.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).placeholder(R.drawable.notes_pic_add_picture_default)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(imageView);
    }

    /**
     * The pager is stored as the PictureListener that receives add and delete notices.
     */
    public void setPictureListener(RecorderDetailsViewPager recorderDetailsViewPager) {
        this.pictureListener = recorderDetailsViewPager;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }


    public void addPic() {
        Logger.debugTagged(TAG, "addPic");
        // hostActivity is null until onCreate runs, and without it no dialog can be shown.
        if (hostActivity == null) {
            return;
        }
        // Taps less than 500 ms apart by uptime are dropped; only an accepted tap moves
        // lastClickTime.
        if (Math.abs(lastClickTime - SystemClock.uptimeMillis()) < 500) {
            return;
        }
        lastClickTime = SystemClock.uptimeMillis();
            // Item 0 is take photo and item 1 is choose picture, matching onAddPhotoDialogClick;
            // the second click listener does nothing and the last callback handles dismiss.
            addPhotoDialog = SpeechDialogUtil.getInstance().showListDialog(hostActivity,
                    new String[]{hostActivity.getString(R.string.record_notes_take_photo), hostActivity.getString(R.string.record_notes_choose_picture)},
                    ClickListenerWrapper.wrap((dialog1, which) -> onAddPhotoDialogClick(dialog1, which)), (dialog, which) -> ignoreDialogClick(dialog, which),
                    dialog -> onAddPhotoDialogDismiss(dialog));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debugTagged(TAG, "<onActivityResult>,the resultcode is " + resultCode
                + ",requestCode " + requestCode + " intent:" + data + " " + this);
        // executeCameraResult acts only on request 201. The picker is started from the host
        // activity, so its result goes to the activity and comes back through onNotesPicResult. A
        // non-OK result while the view model holds no picture path tells pictureListener to
        // delete.
        executeCameraResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK && TextUtils.isEmpty(viewModel.getPicPath())) {
            if (pictureListener != null) {
                pictureListener.deletePicture();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        // Without an activity, hostActivity, appContext and the storage helpers stay null, so
        // addPic returns early and storage lookups cannot run.
        if (getActivity() == null) {
            return;
        }
        this.hostActivity = getActivity();
        this.appContext = hostActivity.getApplicationContext();
        initConfig();    // configuration file & image source file

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debugTagged(TAG, "<onCreateView>");

        View view = inflater.inflate(R.layout.recorder_fragment_notes, container,
                false);
        pictureView = (RoundImageView) view.findViewById(R.id.notes_picture_imageview);
        pictureView.setContentDescription(getResources().getString(R.string.record_notes_add_picture));
        defaultPictureView = (ImageView) view.findViewById(R.id.notes_picture_imageview_default);
        // On foldable devices the placeholder starts hidden; onResume later sets visibility again.
        if (DeviceUtils3.isFoldable()) {
            defaultPictureView.setVisibility(View.GONE);
        } else {
            defaultPictureView.setVisibility(View.VISIBLE);
        }
        defaultPictureView.setOnClickListener(addPictureListener);
        defaultPictureView.setContentDescription(getResources().getString(R.string.record_notes_add_picture));
        GlobalUtils.forbidViewNightMode(defaultPictureView, 0);

        initPopupWindow();

        pictureView.setOnClickListener((View v) -> onPictureClick(v));
        // A long press opens the four-item menu anchored to the picture and consumes the event.
        pictureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != popupWindow) {
                    popupWindow.setAnchorView(pictureView);
                    popupWindow.show();
                }
                return true;
            }
        });

        // The view model must exist before observeLiveData and before any result handler runs,
        // since resetPicture and the result paths use it directly.
        viewModel = new ViewModelProvider(requireActivity()).get(DetailPageViewModel.class);
        observeLiveData();
        return view;
    }

    private void observeLiveData() {
        // Both observers use the view lifecycle, so they stop when the view is destroyed and are
        // registered again with each new view.
        viewModel.getPicPathLive().observe(getViewLifecycleOwner(), picUri -> {
            onPicPathChanged(picUri);
        });

        LiveDataBus.getInstance().getLiveData("notes_pic_result").observe(getViewLifecycleOwner(), picResult -> {
            onNotesPicResult(picResult);
        });
    }

    /**
     * The insertion order fixes the positions read by onPopupItemClick: 0 view, 1 take photo, 2
     * choose picture, 3 delete.
     */
    private void initPopupWindow() {
        popupWindow = new VListPopupWindow(context);
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.view_big_picture));
        items.add(getString(R.string.record_notes_take_photo));
        items.add(getString(R.string.record_notes_choose_picture));
        items.add(getString(R.string.record_notes_delete_picture));
        List<PopupMenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PopupMenuItem popupMenuItem = new PopupMenuItem(items.get(i));
            menuItems.add(popupMenuItem);
        }

        popupWindow.setPopupItems(menuItems);
        popupWindow.setMenuStyle(0);
        popupWindow.updateMenuStyle();
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onPopupItemClick(parent, view, position, id));
    }

    private void onAddPhotoDialogClick(final DialogInterface dialog, final int which) {
        Logger.debugTagged(TAG, "<mAddPhotoDialogClickListener>,OnClick(DialogInterface dialog," + which + ")");
        // fromPicker is set before the action so the dismiss that follows is not treated as a
        // cancel. Take photo then calls detailProvider.onFinish, while choose picture calls
        // onStop.
        switch (which) {
            case 0: // Taking pictures is pressed
                fromPicker = true;
                Logger.debugTagged(TAG, "<mAddPhotoDialogClickListener>, MENU_PHOTO buttonClickListener:" + detailProvider);
                executeTakePicture();
                if (detailProvider != null) {
                    detailProvider.onFinish();
                }
                return;
            case 1: // Select a photo
                fromPicker = true;
                Logger.debugTagged(TAG, "<mAddPhotoDialogClickListener>, MENU_CHOOSE_PICTURE buttonClickListener:" + detailProvider);
                executeChoosePicture();
                if (detailProvider != null) {
                    detailProvider.onStop();
                }
                return;
            default:
        }
    }

    /**
     * Does nothing; it fills the dialog's second click-listener slot.
     */
    private static void ignoreDialogClick(final DialogInterface dialog, final int which) {
    }

    private void onAddPhotoDialogDismiss(final DialogInterface dialog) {
        // A dismiss with no shown picture and no item chosen counts as a cancel, so
        // pictureListener is told to delete.
        if (!hasPicture && !fromPicker) {
            if (pictureListener != null) {
                pictureListener.deletePicture();
            }
        }
        // Reset on every dismiss so that the next dialog starts from the cancel state.
        fromPicker = false;
        dismissDialog();
    }

    private void onPicPathChanged(String picPath) {
        Logger.debugTagged(TAG, "getPicPathLiveData observe:" + this.picPath + " setPath:" + picPath);
        // The old value is kept for logging, and picPath is set before redrawing because
        // setCurrentLayout reads the field.
        previousPicPath = this.picPath;
        this.picPath = picPath;
        setCurrentLayout();
    }

    private void onNotesPicResult(Object picResult) {
        // The bus delivers the picker result as an Intent whose requestCode and resultCode extras
        // default to 0, and that same Intent is used as the result data. A result that arrives
        // while the fragment is not added is dropped.
        if (picResult instanceof Intent) {
            Intent intent = (Intent) picResult;
            int requestCode = intent.getIntExtra("requestCode", 0);
            int resultCode = intent.getIntExtra("resultCode", 0);
            if (!isAdded()) {
                Logger.debugTagged(TAG, " Notes_PIC_RESULT error");
                return;
            }
            Logger.logError(TAG, "onActivityResult req:" + requestCode + " result:" + resultCode + "  " + picResult);
            // Handling is posted to the main handler, so it runs after the current LiveData
            // dispatch has finished.
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    executeMapStorageResult(requestCode, resultCode, (Intent) picResult);
                    // Same cancel rule as in onActivityResult: a non-OK result with no stored
                    // picture path tells pictureListener to delete.
                    if (resultCode != Activity.RESULT_OK && TextUtils.isEmpty(viewModel.getPicPath())) {
                        if (pictureListener != null) {
                            pictureListener.deletePicture();
                        }
                    }
                }
            });
        }
    }

    private void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (0 == position) {
            openPictureView();
        } else if (1 == position) {
            executeTakePicture();
        } else if (2 == position) {
            executeChoosePicture();
        } else if (3 == position) {
            resetPicture();
        }
        // The menu is dismissed after every click, including positions outside 0 to 3.
        popupWindow.dismiss();
    }

    private void onPictureClick(View view) {
        openPictureView();
    }

    private void onPermissionSettingsClick(DialogInterface dialog, int which) {
        // Opens this app's details screen in system settings, where storage access can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" +  PlaybackManager.getInstance().getApplication().getPackageName()));
        hostActivity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        Logger.debugTagged(TAG, "<onDestroy()>");
        // showUri is cleared first, then pureBitmap is recycled in releaseResources and the dialog
        // is dismissed without its listeners.
        showUri = null;
        unregisterForContextMenu(pictureView);
        releaseResources();
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.debugTagged(TAG, "<onPause()>");
        // The long-press menu does not stay open across a pause.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which a cancelled request can produce, is ignored.
        if (grantResults == null || grantResults.length == 0)
        {
            return;
        }
        // Request 121 is handled here, and only the first permission and its result are checked.
        if (requestCode == 121)
        {
            if (permissions.length > 0 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])
                    && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // On grant the picture slot is reported as added and the picker opens at once.
                pictureListener.addPicture();
                executeChoosePicture();
            } else
            {
                if (detailCallback != null) {
                    String packageName = detailCallback.getPackageName();
                    String appName = detailCallback.getAppName();
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)) {
                        SpeechDialogUtil.getInstance().showPermissionSettingDialog(hostActivity,
                                getString(R.string.unable_to_use_xx_permissions_title),
                                String.format(Locale.getDefault(), packageName, appName, getString(R.string.permission_storage)),
                                ((dialog, which) -> onPermissionSettingsClick(dialog, which)),
                                null);
                        // The settings dialog replaces the toast; the toast below shows only when
                        // the callback is missing or either name is empty.
                        return;
                    }
                }
                ToastUtils.showBottomToast(context, getString(R.string.request_manage_permission));
            }
        }
    }

    @Override
    public void onResume() {
        Logger.debugTagged(TAG, "<onResume()>");
        super.onResume();
        // On a focused secondary screen both views are hidden; otherwise hasPicture picks the
        // visible one, using INVISIBLE so layout space is kept.
        boolean isInSecondary = ReflectUtils.isSecondaryScreenFocused(context);
        if (isInSecondary) {
            defaultPictureView.setVisibility(View.INVISIBLE);
            pictureView.setVisibility(View.INVISIBLE);
        } else {
            if (hasPicture) {
                defaultPictureView.setVisibility(View.INVISIBLE);
                pictureView.setVisibility(View.VISIBLE);
            } else {
                defaultPictureView.setVisibility(View.VISIBLE);
                pictureView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public File createBitmapFilePath() {
        // The SD card is used only when it is supported, present and chosen as the storage path,
        // and internal storage otherwise; the folder is root, export dir, then .bitmap.
        boolean sFlagSdcardPath = recConfigFile.isSdCardSupported() && recConfigFile.isSdcardExist()
            && recConfigFile.isSdcardStoragePath();
        Logger.debugTagged(TAG, "<createBitmapFilePath>,sFlagSdcardPath is " + sFlagSdcardPath);
        // Storage path
        StringBuilder sSaveSdDirBuilder = new StringBuilder();
        sSaveSdDirBuilder.append(
                sFlagSdcardPath ? recConfigFile.getExternalFile() :
                        recConfigFile.getInternalFile());
        sSaveSdDirBuilder.append(File.separator);
        sSaveSdDirBuilder.append(DeviceUtils2.getExportSaveDir()).append(File.separator);
        // Store a bitmap path
        String sSaveSdDir = sSaveSdDirBuilder.toString();
        Logger.debugTagged(TAG, "<createBitmapFilePath>,savesdDir = " + sSaveSdDir);
        String BITMAP_DIRECTORY = ".bitmap";
        File fileBitmapDir = new File(sSaveSdDir, BITMAP_DIRECTORY);
        boolean sFlagBitmapDirExists = fileBitmapDir.exists();
        boolean sFlagBitmapDirectory = fileBitmapDir.isDirectory();
        String sBitmapDirPath = fileBitmapDir.getAbsolutePath();
        Logger.debugTagged(TAG, "<createBitmapFilePath>,sFlagBitmapDirExists = "
            + sFlagBitmapDirExists + ",sFlagBitmapDirectory = " + sFlagBitmapDirectory);
        Logger.debugTagged(TAG, "<createBitmapFilePath>,sBitmapDirPath = " + sBitmapDirPath);
        // A non-directory file already at that path, or a failed mkdirs, makes the method return
        // null.
        if (sFlagBitmapDirExists) {
            if (!sFlagBitmapDirectory) {
                return null;
            }
        } else {
            boolean sReMkdirBitmapDir = fileBitmapDir.mkdirs();
            if (!sReMkdirBitmapDir) {
                Logger.logError(TAG,
                    "<createBitmapFilePath>,fail to create .bitmap folder directory");
                return null;
            }
        }
        File tempBitmapFile = new File(fileBitmapDir, createImageName());
        try {
            // If the first create fails, for example because the timestamped name already exists,
            // one retry is made with a freshly built name; a second failure returns null.
            boolean createBitmapFileSuc = tempBitmapFile.createNewFile();
            if (!createBitmapFileSuc) {
                Logger.warn(TAG, "<createBitmapFilePath>,createBitmapFilePath is fail, try too");
                tempBitmapFile = new File(fileBitmapDir, createImageName());
                createBitmapFileSuc = tempBitmapFile.createNewFile();
            }

            if (createBitmapFileSuc) {
                final File savedBitmapFile = tempBitmapFile;
                final String sBitmapFileUriStr = Uri.fromFile(savedBitmapFile).toString();
                // Field updates and the rename callback are posted to the main handler, because
                // saveBitmapToSD calls this on a pool thread.
                ThreadUtils.getMainHandler().post(() -> {
                    bitmapFileUri = Uri.fromFile(savedBitmapFile);
                    picPath = savedBitmapFile.getAbsolutePath();
                    Logger.debugTagged(TAG, "<createBitmapFilePath>,mFileIdToPhotoUri = " + picPath);
                    if (detailDataListener != null) {
                        // Set the path to data storage
                        detailDataListener.onRename(sBitmapFileUriStr, viewModel.getPlayFilePath());
                    }
                });

                // getPlayFilePath must return at least 17 characters or substring throws; the
                // value is only logged, and any exception is caught below while the created file
                // is still returned.
                String sViewRecFilePath = viewModel.getPlayFilePath().substring(0, 17);
                String sInternalFileDir = recConfigFile.getInternalFile().getAbsolutePath();
                Logger.debugTagged(TAG, "<createBitmapFilePath>,sViewRecFilePath = "
                            + sViewRecFilePath);
                Logger.debugTagged(TAG, "<createBitmapFilePath>,sViewRecFilePath: "
                        + sInternalFileDir);
                Logger.debugTagged(TAG, "<createBitmapFilePath>,mBitmapFileUri = " + sBitmapFileUriStr + ",mBitmapFileUriStr = "
                        + sBitmapFileUriStr);
                return tempBitmapFile;
            } else {
                Logger.logError(TAG, "<createBitmapFilePath>,create bitmap error");
                return null;
            }
        } catch (IOException ex) {
            Logger.logError(TAG, "<createBitmapFilePath>,IOException = " + ex);
        } catch (Exception e) {
            Logger.logError(TAG, "<createBitmapFilePath>,Exception = " + e);
        }
        // Reached only after an exception; the last File object is returned whether or not it
        // exists on disk.
        return tempBitmapFile;
    }

    /**
     * Check and create the photo folder and the temporary capture file
     * @return
     */
    public boolean createPhotoFilePath() {
        // Uses the same root choice as createBitmapFilePath, but with a Photo subfolder.
        boolean sFlagSdcardPath = recConfigFile.isSdCardSupported() && recConfigFile.isSdcardExist()
            && recConfigFile.isSdcardStoragePath();
        Logger.debugTagged(TAG, "<createPhotoFilePath>,sFlagSdcardPath is " + sFlagSdcardPath);
        // Storage path
        StringBuilder savesdDirBuilder = new StringBuilder();
        savesdDirBuilder.append(sFlagSdcardPath ? recConfigFile.getExternalFile() :
                recConfigFile.getInternalFile());
        savesdDirBuilder.append(File.separator);
        savesdDirBuilder.append(DeviceUtils2.getExportSaveDir()).append(File.separator);
        String savesdDir = savesdDirBuilder.toString();
        Logger.debugTagged(TAG, "<createPhotoFilePath>,savesdDir = " + savesdDir);
        // Create Photo Folder
        String CAPTURING_DIRECTORY = "Photo";
        File fileCapturingDir = new File(savesdDir, CAPTURING_DIRECTORY);
        boolean flagCapturingDirExists = fileCapturingDir.exists();
        boolean flagCapturingDirectory = fileCapturingDir.isDirectory();
        Logger.debugTagged(TAG, "<createPhotoFilePath>,sFlagCapturingDirExists = "
            + flagCapturingDirExists + ",sFlagCapturingDirectory = "
            + flagCapturingDirectory);
        if (flagCapturingDirExists) {
            if (!flagCapturingDirectory) {
                return false;
            }
        } else {
            boolean mkDirFlag = fileCapturingDir.mkdirs();
            if (!mkDirFlag) {
                Logger.logError(TAG, "<createPhotoFilePath>,fail to create photo folder directory");
                return false;
            }
        }

        // createfile
        String TEMP_CAPTURING_FILENAME = ".temp.jpg";
        // The capture always goes to the fixed name Photo/.temp.jpg, and a leftover from an
        // earlier capture is deleted first; executeCameraResult later renames it to a timestamped
        // name.
        captureFile = new File(fileCapturingDir, TEMP_CAPTURING_FILENAME);
        if (captureFile.exists()) {
            captureFile.delete();
        }

        try {
            // createNewFile returns false when the file still exists, for example when the delete
            // above failed, which leaves savePhotoFlag false.
            savePhotoFlag = captureFile.createNewFile();
            Logger.debugTagged(TAG, "mSavePhotoFlag:" + savePhotoFlag);
        } catch (IOException ex) {
            savePhotoFlag = false;
            Logger.logError(TAG, "<createPhotoFilePath>,IOException = " + ex);
        }

        return savePhotoFlag;
    }

    /**
     * Use the uri of the decoded altered picture to get the bitmap object.
     * @param uri Image Storage URI
     * @return : a Bitmap object corresponding
     * to the picture, the image is compressed
     */
    public Bitmap decodeFile(final Uri uri, int degree) {
        // Decodes uri in two passes: a bounds-only pass reads the size, a power-of-two sample size
        // brings it near 579 pixels, and a second stream is decoded and rotated by the MediaStore
        // orientation and by degree. The result is stored in pureBitmap and returned, and a JPEG
        // copy is saved in the background. Returns null for a null uri or a failed first pass.
        Logger.debugTagged(TAG, "<decodeFile>,Uri = " + uri);
        Bitmap bitmapAlter = null;
        BitmapFactory.Options options = null;
        InputStream iStream = null;
        if (uri != null) {
            try {
                try {
                    iStream = appContext.getContentResolver().openInputStream(uri);
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(iStream, null, options);
                } catch (Exception er) {
                    options = null;
                    Logger.logError(TAG, "<decodeFile>,Exception = " + er);
                } finally {
                    CursorUtils.closeQuietly(iStream);
                }

                // options is null only when opening or bounds decoding threw; a stream that
                // decodes nothing leaves outWidth and outHeight at -1, which leads to scale 1.
                if (options == null) {
                    return null;
                }

                final int ImageViewWidth = 579;
                final int ImageViewHeight = 579;
                Logger.debugTagged(TAG, "<decodeFile>,ImageViewWidth = " + ImageViewWidth
                        + ",ImageViewHeight = " + ImageViewHeight);
                int width_tmp = options.outWidth;
                int height_tmp = options.outHeight;
                int scale = 1;
                Logger.debugTagged(TAG, "<decodeFile>,before deal,from map,height_tmp = " + height_tmp + ",width_tmp = " + width_tmp + ",scale = " + scale);
                // Each pass halves the sides above 579 and doubles scale, stopping once another
                // halving would reach 579 or less. Example: 4000x3000 becomes 2000x1500 and then
                // 1000x750, and since 500 is at most 579 it stops with scale 4. When no branch
                // matches, including a side exactly 579, scale is 1.
                while (true) {
                    if (width_tmp > ImageViewWidth && height_tmp > ImageViewHeight) {
                        width_tmp /= (2);
                        height_tmp /= (2);
                        scale *= 2;
                        Logger.debugTagged(TAG, "<decodeFile>,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                        if (width_tmp / (2) <= ImageViewWidth || height_tmp / (2) <= ImageViewHeight) {
                            break;
                        }
                    } else if (width_tmp > ImageViewWidth && height_tmp < ImageViewHeight) {
                        width_tmp /= (2);
                        scale *= 2;
                        Logger.debugTagged(TAG, "<decodeFile>,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                        if (width_tmp / (2) <= ImageViewWidth) {
                            break;
                        }
                    } else if (width_tmp < ImageViewWidth && height_tmp > ImageViewHeight) {
                        height_tmp /= (2);
                        scale *= 2;
                        Logger.debugTagged(TAG, "<decodeFile>,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                        if (height_tmp / (2) <= ImageViewHeight) {
                            break;
                        }
                    } else {
                        Logger.debugTagged(TAG, "<decodeFile>,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + 1);
                        scale = 1;
                        break;
                    }
                }

                // Determining whether the width and height are too long is not suitable for scaling.
                if (width_tmp / height_tmp >= 5) {
                    while (true) {
                        if (width_tmp / height_tmp > 2) {
                            width_tmp /= (2);
                            scale *= 2;
                            Logger.debugTagged(TAG, "<decodeFile>1,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                            if (width_tmp / (2)  > ImageViewWidth) {
                                continue;
                            }
                            break;
                        }
                        Logger.debugTagged(TAG, "<decodeFile>1,result,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                        break;
                    }
                }
                // Same rule for very tall pictures, applied to the height.
                if (height_tmp / width_tmp >= 5) {
                    while (true) {
                        if (height_tmp / width_tmp > 2) {
                            height_tmp /= (2);
                            scale *= 2;
                            Logger.debugTagged(TAG, "<decodeFile>2,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                            if (height_tmp / (2)  > ImageViewHeight) {
                                continue;
                            }
                            break;
                        }
                        Logger.debugTagged(TAG, "<decodeFile>2,result,width_tmp = " + width_tmp + ",height_tmp = " + height_tmp + ",scale = " + scale);
                        break;
                    }
                }

                Logger.debugTagged(TAG, "<decodeFile>,after deal,from map,height_tmp = " + height_tmp + ",width_tmp = " + width_tmp + ",scale = " + scale);
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = scale;
                // The previous bitmap is dropped without recycling, so a view or save task still
                // holding it keeps a usable bitmap.
                if (pureBitmap != null) {
                    pureBitmap = null;
                }

                // A second stream is opened because the bounds pass consumed and closed the first
                // one.
                iStream = appContext.getContentResolver().openInputStream(uri);

                if (pureBitmap == null) {
                    pureBitmap = BitmapFactory.decodeStream(iStream, null,
                            sampleOptions);
                }

                // Two rotations can apply: the MediaStore orientation, with the model adjustment,
                // and the caller's degree; every call above and below passes 0 for degree.
                int angle = getOrientationFromMediaStore(uri);
                if (angle != 0) {
                    pureBitmap = rotateImageByOrientation(pureBitmap, angle);
                }

                if (degree != 0) {
                    pureBitmap = rotateBitmapByDegree(pureBitmap, degree);
                }

                bitmapAlter = pureBitmap;
                if (bitmapAlter != null) {
                    // Every successful decode also writes a JPEG copy on a pool thread. That copy
                    // then overwrites filePath, picPath and bitmapFileUri on the main thread.
                    startSaveBitmapThread(bitmapAlter);
                } else {
                    Logger.logError(TAG, "<decodeFile>, mPureBitmap is null");
                }

            } catch (OutOfMemoryError er) {
                // add a log of OOM catching
                Logger.logError(TAG, "<decodeFile>,OutOfMemoryError = " + er);
            } catch (FileNotFoundException er) {
                // add a log of FNFE catching
                Logger.logError(TAG, "<decodeFile>,FileNotFoundException = " + er);
            } catch (Exception er) {
                Logger.logError(TAG, "<decodeFile>,Exception = " + er);
            } finally {
                closeStream(iStream);
            }
        }
        // Returns the field rather than bitmapAlter; the two differ only when an error was caught
        // after the decode.
        return pureBitmap;
    }

    // The activity is operated and callbacked after taking pictures.
    public void executeCameraResult(int requestCode, int resultCode, Intent data) {
        // Handles the camera return for request 201. It renames .temp.jpg to a timestamped name,
        // gets or creates the MediaStore Uri with the EXIF degree, and decodes and shows the
        // picture. It then notifies the media scanner and publishes the Uri to the view model and
        // detailDataListener. RESULT_OK with any other request code returns at once.
        if (resultCode == Activity.RESULT_OK) {
                if (requestCode != 201) {
                    return;
                }
                // savePhotoFlag false means the temporary file was never created, so there is
                // nothing to read.
                if (!savePhotoFlag) {
                    Logger.debugTagged(TAG, "mSavePhotoFlag:" + savePhotoFlag);
                    showToast(getResources().getString(R.string.take_picture_save_error_notes));
                    return;
                }

                // Callback success or failure
                if (captureFile != null) {
                    Logger.debugTagged(TAG, "<executeCameraResult>,mCaptureFile.getAbsoluteFile() = "
                            + captureFile.getAbsoluteFile());
                    // The new name is built in the same Photo folder, so the next capture can use
                    // .temp.jpg again.
                    File newFile = new File(captureFile.getParent(), createImageName());
                    captureFile.renameTo(newFile);
                    captureFile = newFile;
                    // For a newly inserted row the EXIF degree becomes the MediaStore ORIENTATION,
                    // which decodeFile then reads back and rotates by.
                    int degree = getBitmapDegree(captureFile.getAbsolutePath());
                    // May return null if neither the MediaStore query nor the insert yields a uri.
                    // The capture is then reported as a save error.
                    Uri urltemp = getImageContentUri(captureFile.getAbsolutePath(), degree);
                    if (urltemp == null) {
                        Logger.logError(TAG, "<executeCameraResult>,urltemp is null");
                        showToast(getResources().getString(R.string.take_picture_save_error_notes));
                        return;
                    }
                    Bitmap bitmap = decodeFile(urltemp, 0);
                    if (bitmap != null) {
                        showUri = urltemp.toString();
                        showImageView(pictureView, bitmap);
                    }
                    if (pictureListener != null){
                        pictureListener.addPicture();
                    }
                    showSecondView();
                    // update file
                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(captureFile)));
                    postPictureUri(urltemp.toString());
                    if (detailDataListener != null) {
                        detailDataListener.onRename(urltemp.toString(), viewModel.getPlayFilePath());
                    }
                } else {
                    // Unable to get path
                    Logger.logError(TAG, "<executeCameraResult>,mCaptureFile is null");
                    // Set picture to delete
                    if (!hasPicture) {
                        if (pictureListener != null) {
                            pictureListener.deletePicture();
                        }
                    }
                    showFirstView();
                }
            // clearAll runs for each RESULT_OK camera result that passes the early returns,
            // whether or not captureFile was present.
            if (detailDataListener != null) {
                detailDataListener.clearAll();
            }
        } else {
            // Any non-OK result clears the flag, and for request 201 the empty temporary file is
            // removed.
            savePhotoFlag = false; // Take a picture and exit without destroying
            Logger.logError(TAG, "<executeCameraResult>,resultCode = " + resultCode
                    + ",take picture error,mSavePhotoFlag = " + savePhotoFlag);
            if (requestCode == 201) {
                if (captureFile != null) {
                    deletePictureFile(captureFile);
                } else {
                    Logger.logError(TAG, "<executeCameraResult>,null == mCaptureFile");
                }
            }
        }
    }

    /**
     * Opens the image picker with request 203 from the host activity, so the result reaches the
     * activity and comes back through the bus; failures such as having no picker app are only
     * logged.
     */
    public void executeChoosePicture() {
        Logger.debugTagged(TAG, "<executeChoosePicture>");
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            hostActivity.startActivityForResult(intent, 203);
        } catch (Exception se) {
            Logger.logError(TAG, "<executeChoosePicture> e: " + se);
        }
    }
}
