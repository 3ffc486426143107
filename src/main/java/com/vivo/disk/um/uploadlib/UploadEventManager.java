/*
 * Fans upload lifecycle events out to registered UploadLifeListener objects through one shared
 * instance. For thumbnail failure, success, failure and pause, the event first goes to
 * UploadDataReportManager and then to every listener; cancel, size and network-change events go to
 * listeners only. dispatchUploadStopped is the entry point for a finished run: it reads the final
 * status and routes to one of the private dispatch methods. Every listener call is wrapped, so a
 * thrown Throwable is logged and the remaining listeners still run.
 */
package com.vivo.disk.um.uploadlib;

import com.vivo.disk.CoApplication;
import com.vivo.disk.um.dataport.UploadDataReportManager;
import com.vivo.disk.um.uploadlib.impl.UploadLifeListener;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class UploadEventManager {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	public static final UploadEventManager sInstance = new UploadEventManager();
	private static final String TAG = "UploadEventManager";

	/**
	 * Copy-on-write, so each dispatch loop walks a snapshot. A listener added or removed during a
	 * dispatch takes effect from the next event, and no ConcurrentModificationException can arise.
	 */
	private CopyOnWriteArrayList<UploadLifeListener> mListeners;
	
	private UploadEventManager(){
		mListeners = new CopyOnWriteArrayList<UploadLifeListener>();
	}
	
	public static UploadEventManager getInstance(){
		return sInstance;
	}
	
	public void clear(){
		mListeners.clear();
	}
	
	/**
	 * The contains check uses equals, so registering the same listener twice leaves one entry, and
	 * that listener is called once per event.
	 */
	public void addUploadListener(UploadLifeListener listener){
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	
	public void removeUploadListener(UploadLifeListener listener){
		mListeners.remove(listener);
	}
	
	/**
	 * @d.zh 触发上传缩略图失败事件
	 */
	public void dispatchThumbUploadFail(UploadInfo targetUploadInfo, String errorMsg) {
		UploadDataReportManager.getInstance().reportUploadThumbFail(targetUploadInfo, errorMsg);
	    for (UploadLifeListener listener : mListeners) {
	        try {
	            listener.onThumbUploadFail(targetUploadInfo, errorMsg);
	        } catch (Throwable e) {
	        	UmLog.w(TAG, "dispatchThumbUploadFail error " + e, e);
	        }
	    }
	}
	
    /**
     * Branch order matters: success is checked first, then delete, error and pause. A status that
     * matches none of them gets only the speed report and no listener callback.
     */
    public void dispatchUploadStopped(UploadInfo targetUploadInfo) {
        if (Uploads.Impl.isStatusSuccess(targetUploadInfo.getStatus())) {
        	targetUploadInfo.checkMetaIdEmptyBySuccess("other");
        }
		// Read after checkMetaIdEmptyBySuccess, so any status change that call makes decides the
		// branch below.
		int status = targetUploadInfo.getStatus();
    	// The speed report is sent for every stopped status, before any branch runs.
    	UploadDataReportManager.getInstance().reportUploadSpeed(targetUploadInfo, status);
        if (Uploads.Impl.isStatusSuccess(status)) {
        	// A succeeded task whose record has since been deleted gets neither the success report
        	// nor onUploadSucceed.
        	boolean bIsDelete = UploadInfo.isDelete(targetUploadInfo, CoApplication.getApplication().getContentResolver(), targetUploadInfo.getId());
        	if (!bIsDelete) {
                dispatchUploadSucceed(targetUploadInfo, status);
        	} else {
        		UmLog.e(TAG, "upload task has bean delete, no need to call back");
        	}
        } else if (Uploads.Impl.isDelete(status)) {
            // notify upload cancel
            UmLog.d(TAG, "cancle complete : " + targetUploadInfo.getId());
            dispatchUploadCancelComplete(targetUploadInfo, status);
        } else if (Uploads.Impl.isStatusError(status)) {
            // notify upload failed
        	dispatchUploadFailed(targetUploadInfo, status);
        } else if (Uploads.Impl.isStatusPause(status)) {
            dispatchUploadPaused(targetUploadInfo, status);
        }
    }

    public void dispatchUploadStartByNetChange(long[] id) {
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadStartByNetChange(id);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "notifyUploadComplete error " + e, e);
        	}
        }
    }

    public void dispatchUploadPausedByNetChange(long[] id) {
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadPausedByNetChange(id);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "notifyUploadComplete error " + e, e);
        	}
        }
    }

    public void dispatchUploadSize(UploadInfo targetUploadInfo, long id, long noUploadSize, long progress) {
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadSizeChange(targetUploadInfo, id, noUploadSize, progress);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "dispatchUploadSize error " + e, e);
        	}
        }
    }
    
    private void dispatchUploadSucceed(UploadInfo targetUploadInfo, int status) {
    	UploadDataReportManager.getInstance().reportUploadSuccess(targetUploadInfo, status);
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadSucceed(targetUploadInfo, status);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "notifyUploadComplete error " + e, e);
        	}
        }
    }

    private void dispatchUploadFailed(UploadInfo targetUploadInfo, int status) {
    	UploadDataReportManager.getInstance().reportUploadFailed(targetUploadInfo, status);
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadFailed(targetUploadInfo, status);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "notifyUploadComplete error " + e, e);
        	}
        }
    }

    private void dispatchUploadPaused(UploadInfo targetUploadInfo, int status) {
    	// Both getLastBytes and getCurrentBytes are passed, so the report receives the two byte
    	// counts as they stand when the pause is dispatched.
    	long curUploadSize = targetUploadInfo.getCurrentBytes();
    	UploadDataReportManager.getInstance().reportUploadInterrupt(
    			targetUploadInfo.getLastBytes(), curUploadSize, targetUploadInfo, status);
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadPaused(targetUploadInfo, status);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "notifyUploadComplete error " + e, e);
        	}
        }
    }

    /**
     * Unlike the other terminal events, a cancel is not sent to UploadDataReportManager.
     */
    private void dispatchUploadCancelComplete(UploadInfo targetUploadInfo, int status) {
        for (UploadLifeListener listener : mListeners) {
        	try {
        		listener.onUploadCancelComplete(targetUploadInfo, status);
        	} catch (Throwable e) {
        		UmLog.w(TAG, "dispatchUploadCancel error " + e, e);
        	}
        }
    }
	
}
