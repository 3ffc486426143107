/*
 * Keeps one process-wide instance that routes recording-widget updates to one FlipperViewsManager
 * per app widget id, creating each manager lazily on first use and keeping it in a map. Most
 * per-widget methods follow the same order: make sure a manager exists, refresh its layout with
 * initLayout(isActive()), then apply one state change such as start, pause, mark, save or abandon.
 * setLayoutClick works differently: it rebuilds a RemoteViews for every widget id of the
 * RecordControlWidget component, picking the normal or recording layout from the record state, and
 * attaches broadcast PendingIntents to the buttons. The context and widgetManager fields are
 * inherited from WidgetBase.
 */
package widget3;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recorderwidget.RecordControlWidget;

import app.widget.WidgetUtils;
import java.util.HashMap;
import widget.WidgetBase;

/**
 * 针对多个WidgetProvider
 *
 */

public final class WidgetControllerCenter extends WidgetBase {

	private static final String TAG = "SRW/WidgetControllerCenter";
	/**
	 * Maps each app widget id to its manager. Entries are added lazily, and no method in this
	 * class removes them.
	 */
	private HashMap<Integer, FlipperViewsManager> managers = new HashMap<>();
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile WidgetControllerCenter instance;

	/**
	 * 单例模式
	 *
	 * @param context 进程上下文
	 */
	public static WidgetControllerCenter getInstance(Context context) {
		// Only the first call's context is used; later calls return the existing instance whatever
		// context they pass.
		if (instance == null) {
			synchronized (WidgetControllerCenter.class) {
				if (instance == null) {
					instance = new WidgetControllerCenter(context);
				}
			}
		}
		return instance;
	}

	private WidgetControllerCenter(Context context) {
		super(context);
	}

	/**
	 * put replaces any existing entry for the id, but callers invoke this only after containsKey
	 * returns false.
	 */
	private void addWidgetManager(int appWidgetId) {
		RecorderLog.debugTagged(TAG, "addWidgetManager id: " + appWidgetId);
		FlipperViewsManager flipperViewsManager = new FlipperViewsManager(context, appWidgetId);
		managers.put(appWidgetId, flipperViewsManager);
	}

	/**
	 * 小部件正常状态的点击事件
	 */
	@SuppressLint("RemoteViewLayout")
	private void setNormalLayoutClick3() {
		RecorderLog.debugTagged(TAG, "setNormalLayoutClick():");
		RemoteViews remoteViews;
		// When isActive() is true, the layout whose resource name ends in _night is used;
		// otherwise the plain full-control layout is used.
		if (isActive()) {
			remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(),
					R.layout.layout_widget_full_control_night);
		} else {
			remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(),
					R.layout.layout_widget_full_control);
		}
		// One RemoteViews is built and then pushed to each id in turn. When the array is empty,
		// the loop pushes nothing.
		int ids[] = widgetManager.getAppWidgetIds(RecordControlWidget.getComponentName(context));
		for (int id : ids) {
			// 点击开始录音
			Intent startRecordingIntent = new Intent();
			// Putting the widget id in the data URI makes each widget's Intent differ under
			// Intent.filterEquals. getBroadcast with the shared request code 0 therefore yields a
			// separate PendingIntent per widget instead of reusing one.
			Uri startRecordingUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
			startRecordingIntent.setComponent(RecordControlWidget.getComponentName(context))
					.setAction("com.vivo.recorderwidget.pageone.start")
					.setData(startRecordingUri)
					.setPackage("com.vivo.recorderwidget");
			// FLAG_IMMUTABLE stops the receiving side from filling in the intent. The explicit
			// component and package route the broadcast to RecordControlWidget.
			PendingIntent startRecordingPendingIntent = PendingIntent.getBroadcast(context, 0,
					startRecordingIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.btn_recorder_start, startRecordingPendingIntent);

			// 点击调用录音机
			Intent openSoundRecorderIntent = new Intent();
			// This intent has the same URI as the start intent, but its different action keeps the
			// two PendingIntents distinct.
			Uri openSoundRecorderUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
			openSoundRecorderIntent.setComponent(RecordControlWidget.getComponentName(context))
					.setAction("com.vivo.recorderwidget.open.soundrecorder")
					.setData(openSoundRecorderUri)
					.setPackage("com.vivo.recorderwidget");
			PendingIntent openSoundRecorderPendingIntent = PendingIntent.getBroadcast(context, 0,
					openSoundRecorderIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.btn_open_record, openSoundRecorderPendingIntent);
			// Pushes the views for this id. The same RemoteViews object is reused, so the next
			// iteration sets both click targets again before its own update.
			widgetManager.updateAppWidget(id, remoteViews);
		}
	}

	/**
	 * 小部件录制状态的点击事件(录制中,结束录制)
	 */
	@SuppressLint("RemoteViewLayout")
	private void setRecordLayoutClick3() {
		RecorderLog.debugTagged(TAG, "setRecordLayoutClick():");
		RemoteViews remoteViews;
		// The recording layout follows the same rule: the _night variant when isActive() is true,
		// the plain play layout otherwise.
		if (isActive()) {
			remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(),
					R.layout.layout_widget_play_night);
		} else {
			remoteViews = new RemoteViews(AppFeature.getInstance().getPackageName(),
					R.layout.layout_widget_play);
		}
		int ids[] = widgetManager.getAppWidgetIds(RecordControlWidget.getComponentName(context));
		for (int id : ids) {
			// 点击开始暂停录音
			Intent pauseRecordingIntent = new Intent();
			// Each button gets its own action string, so the four intents stay distinct even
			// though they share the URI and request code 0.
			Uri pauseRecordingUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
			pauseRecordingIntent.setComponent(RecordControlWidget.getComponentName(context))
					.setAction("com.vivo.recorderwidget.pagetwo.startorpause")
					.setData(pauseRecordingUri)
					.setPackage("com.vivo.recorderwidget");
			PendingIntent pauseRecordingPendingIntent = PendingIntent.getBroadcast(context, 0,
					pauseRecordingIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.iv_record_state_3, pauseRecordingPendingIntent);

			// 点击标记
			Intent markRecordingIntent = new Intent();
			Uri markRecordingUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
			markRecordingIntent.setComponent(RecordControlWidget.getComponentName(context))
					.setAction("com.vivo.recorderwidget.pagetwo.mark")
					.setData(markRecordingUri)
					.setPackage("com.vivo.recorderwidget");
			PendingIntent markRecordingPendingIntent = PendingIntent.getBroadcast(context, 0,
					markRecordingIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.btn_mark_3, markRecordingPendingIntent);

			// 点击结束录音
			Intent stopRecordingIntent = new Intent();
			Uri stopRecordingUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
			stopRecordingIntent.setComponent(RecordControlWidget.getComponentName(context))
					.setAction("com.vivo.recorderwidget.pagetwo.save")
					.setData(stopRecordingUri)
					.setPackage("com.vivo.recorderwidget");
			PendingIntent stopRecordingPendingIntent = PendingIntent.getBroadcast(context, 0,
					stopRecordingIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.iv_click_finish, stopRecordingPendingIntent);

			// 点击进入录音机
			Intent openSoundRecorderIntent = new Intent();
			Uri openSoundRecorderUri = Uri.parse("content://com.vivo.recorderwidget/widgetId/" + id);
			openSoundRecorderIntent.setComponent(RecordControlWidget.getComponentName(context))
					.setAction("com.vivo.recorderwidget.open.soundrecorder")
					.setData(openSoundRecorderUri)
					.setPackage("com.vivo.recorderwidget");
			PendingIntent openSoundRecorderPendingIntent = PendingIntent.getBroadcast(context, 0,
					openSoundRecorderIntent, PendingIntent.FLAG_IMMUTABLE);

			// tv_time_3 and btn_myrecordings_3 both open the recorder. The second getBroadcast
			// call receives an equal intent with the same request code, so it yields a
			// PendingIntent matching the first.
			remoteViews.setOnClickPendingIntent(R.id.tv_time_3, openSoundRecorderPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.btn_myrecordings_3, PendingIntent.getBroadcast(context, 0,
					openSoundRecorderIntent, PendingIntent.FLAG_IMMUTABLE));

			// As in the normal layout, every click target is set again for this id before the
			// views are pushed.
			widgetManager.updateAppWidget(id, remoteViews);
		}
	}

	/**
	 * 按录制状态设置点击事件,状态为2或4时使用录制布局
	 *
	 * @param recordState 录制状态
	 */
	public void setLayoutClick(int recordState) {
		RecorderLog.debugTagged(TAG, "setLayoutClick(): recordState = " + recordState);
		// For example, recordState 2 or 4 selects the recording layout, while 0, 1, 3 or any other
		// value selects the normal one.
		if (2 != recordState && 4 != recordState) {
			setNormalLayoutClick3();
		} else {
			setRecordLayoutClick3();
		}
	}

	/**
	 * 对标记键是否可用进行设置
	 *
	 * @param widgetId 小部件的Id
	 * @param enabled  是否可点击的标识
	 */
	public void setMarkEnable(int widgetId, int enabled) {
		RecorderLog.debugTagged(TAG, "<setMarkEnable> enable = " + enabled);
		// Creating the manager on demand means calls for widget ids not seen before are still
		// handled rather than dropped.
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		// initLayout runs before each action, so the manager works on a layout that matches the
		// current isActive() result.
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.changeMarkState(enabled);
	}

	/**
	 * 开始/暂停录制
	 *
	 * @param widgetId    小部件的Id
	 * @param recordState 录制状态
	 * @param times       录制的时间
	 */
	public void startOrPauseRecording(int widgetId, int recordState, Bundle times) {
		RecorderLog.debugTagged(TAG, "<startOrPauseRecording> addWidgetManager widgetId = " + widgetId);
		// The same lazy-create, initLayout, then act sequence is used here; the record state and
		// the times bundle are passed through unchanged.
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.switchStartPause(recordState, times);
	}

	/**
	 * 小部件倒计时
	 */
	public void countDownCenter(int appWidgetId) {
		RecorderLog.debugTagged(TAG, "<countDownCenter> widgetId = " + appWidgetId);
		// The widget id is passed to onCountDown as well as being used as the map key.
		if (!managers.containsKey(appWidgetId)) {
			addWidgetManager(appWidgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(appWidgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.onCountDown(appWidgetId);
	}

	/**
	 * 获得系统中桌面WidgetManager对象管理的小部件Id
	 *
	 * @return 小部件Id集合
	 */
	public int[] getWidgetIds() {
		// Asks the widget manager on each call rather than reading the managers map, so ids with
		// no manager are returned too.
		int ids[] = widgetManager.getAppWidgetIds(RecordControlWidget.getComponentName(context));
		return ids;
	}

	/**
	 * 标记录音
	 *
	 * @param widgetId 小部件的Id
	 */
	public void markRecording(int widgetId) {
		RecorderLog.debugTagged(TAG, "<markRecording> addWidgetManager widgetId = " + widgetId);
		// Marking follows the same sequence; the manager's markRecording takes no arguments from
		// this class.
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.markRecording();
	}

	/**
	 * 放弃录音
	 *
	 * @param widgetId 小部件的Id
	 * @param times    录制的时间
	 */
	public void abandonRecording(int widgetId, Bundle times) {
		RecorderLog.debugTagged(TAG, "<abandonRecording> addWidgetManager widgetId = " + widgetId);
		// These WidgetUtils calls run before the manager lookup, so they take effect even if no
		// manager is found afterwards.
		WidgetUtils.setTimeViewShow(context, false);
		WidgetUtils.setMarkEnable(context, true);
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.abandonRecording(times);
	}

	/**
	 * 重置时间文本显示
	 *
	 * @param widgetId 小部件的Id
	 */
	public void resetTimeView(int widgetId) {
		RecorderLog.debugTagged(TAG, "<resetTimeView> addWidgetManager widgetId = " + widgetId);
		// Resetting the time text also refreshes the layout first, like the other per-widget
		// actions.
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.resetTimeView();
	}

	/**
	 * 保存录制
	 *
	 * @param widgetId 小部件的Id
	 * @param times    录制的时间
	 */
	public void saveRecording(int widgetId, Bundle times) {
		RecorderLog.debugTagged(TAG, "<saveRecording> addWidgetManager widgetId = " + widgetId);
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		// No initLayout call comes first here, unlike most other actions; isActive() is passed to
		// saveRecording instead.
		flipperViewsManager.saveRecording(times, isActive());
	}

	/**
	 * 更新小部件的录制状态
	 *
	 * @param isPlaying 是否正在录制
	 */
	public void setWidgetFlag(int widgetId, boolean isPlaying) {
		// Does not create a manager, so an id with no existing manager is ignored.
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		flipperViewsManager.updateRecordingState(isPlaying);
	}

	public void showRecordingState(int widgetId, boolean isPlaying, Bundle times) {
		// Creates the manager if needed, then shows the paused or playing state with the given
		// times after the layout refresh.
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.showPauseState(isPlaying, times);
	}

	/**
	 * 初始化小部件布局,管理器要求跳过时直接返回
	 */
	public void initFlipperViewsManagerLayout(int widgetId, boolean isPlaying, Bundle times) {
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		// While isWithinDebounce() returns true, the call is dropped completely: no layout refresh
		// and no start state is applied.
		if (flipperViewsManager.isWithinDebounce()) {
			RecorderLog.debugTagged(TAG, "initFlipperViewsManagerLayout return");
			return;
		}
		flipperViewsManager.initLayout(isActive());
		flipperViewsManager.applyStartRecordState(isPlaying, times);
	}

	/**
	 * 开始录音
	 *
	 * @param isTimerStyle 是否倒计完成(不是真的倒计完成,只是切换视图)
	 */
	public void startRecording(int widgetId, boolean isTimerStyle, Bundle times) {
		RecorderLog.debugTagged(TAG, "<startRecording> addWidgetManager widgetId = " + widgetId);
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		flipperViewsManager.initLayout(isActive());
		// isTimerStyle only chooses the view: showTimeView when true, showPlay otherwise. Both
		// receive the same times bundle.
		if (isTimerStyle) {
			flipperViewsManager.showTimeView(times);
		} else {
			flipperViewsManager.showPlay(times);
		}
	}

	/**
	 * 重置对应Widget小部件的状态
	 *
	 * @param appWidgetId 小部件Id
	 */
	public void resetFlipperView(int appWidgetId) {
		// Looks the manager up without creating one, so ids never seen before are a no-op;
		// cancelAllUpdates is the only step taken.
		FlipperViewsManager flipperViewsManager = managers.get(appWidgetId);
		if (flipperViewsManager == null) {
			return;
		}
		flipperViewsManager.cancelAllUpdates();
	}

	/**
	 * 更新小部件标题颜色
	 *
	 * @param widgetId 小部件Id
	 */
	public void updateTitleColor(int widgetId) {
		RecorderLog.debugTagged(TAG, "<updateTitleColor> addWidgetManager widgetId = " + widgetId);
		if (!managers.containsKey(widgetId)) {
			addWidgetManager(widgetId);
		}
		FlipperViewsManager flipperViewsManager = managers.get(widgetId);
		if (flipperViewsManager == null) {
			return;
		}
		RecorderLog.debugTagged(TAG, "flipperViewsManager != null");
		// The only work here is refreshing the layout with initLayout(isActive()); no other
		// manager call follows.
		flipperViewsManager.initLayout(isActive());
	}
}
