/*
 * Panel that lists summary commands and recommendations in a two-column grid and holds back chat
 * sending until a document upload is settled. loadData builds the RecyclerView and
 * RecommendAdapter that most other methods read through mAdapter, so it must run first. Item
 * clicks go from the adapter to onItemClick and then to the panel listener, which may intercept
 * them. beforeSendChat either returns a still-valid cached upload response or, through two
 * listener callbacks, ends in FileUploadManager.uploadFile. The pre-recommend, error and show
 * methods find the state-function row and change its bound view in place, while
 * updateSummaryRecommendData swaps that row for the received recommendations.
 */
package com.vivo.draritia.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.draritia.R;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.ConfigBtnType;
import com.vivo.draritia.bean.SummaryBean;
import com.vivo.draritia.bean.SummaryPanelBean;
import com.vivo.draritia.fileupload.FileUploadCallback;
import com.vivo.draritia.fileupload.FileUploadManager;
import com.vivo.draritia.ui.RecommendAdapter;
import com.vivo.draritia.ui.StateFunctionItemView;
import com.vivo.draritia.ui.anim.WrapGridLayoutManager;

import draritia.DrariTiaLog;
import draritia.CommonUtils;
import cmdpanel.CmdItemDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;
import ui.panel.ActionCallback;
import ui.panel.PanelQueryCallback;
import ui.panel.PanelTheme;
import ui.panel.UploadCallback;
import draritia.recommend.RecommendPoolManager;
import app.settings.ViewAnimHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SummaryPanel extends BasePanel<SummaryBean, SummaryBean> implements
    RecommendAdapter.OnItemClickListener {

  private static final String TAG = "SummaryPanel";
  /**
   * Assigned only in loadData. Only show and onConfigurationChanged check it for null, so every
   * other user must run after loadData.
   */
  private RecommendAdapter mAdapter;
  /**
   * Path recorded by an auto-hide upload through setSummaryFilePath. getSummarySID looks up the
   * session id from it.
   */
  private String mFilePath;
  private RecommendClickListener mRecommendClickListener;
  /**
   * Kept so the divider is added to the RecyclerView only once, even when loadData runs again.
   */
  private CmdItemDecoration mRecommendDivider;

  /**
   * Only this constructor sets the panel type and shows view 0. The XML-inflation constructors
   * leave both to the superclass.
   */
  public SummaryPanel(Context context, PanelTheme theme) {
    super(context, theme);
    mPanelType = IPanel.PanelType.SUMMARY_PANEL;
    showView(0);
  }

  public SummaryPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SummaryPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SummaryPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public SummaryBean getSelectedConfigBean() {
    return null;
  }

  @Override
  public void updateUserInputBoxHint(int length) {
  }

  public interface RecommendClickListener {
  }

  /**
   * Does not upload at once. It hands the listener an ActionCallback, and only when that callback
   * runs are the path, title, type and auto-hide flag read from the listener. forceUpload is
   * passed straight through to uploadFile.
   */
  private void doUpload(FileUploadCallback callback, boolean forceUpload) {
    DrariTiaLog.debug(TAG, "doUpload: ");
    mPanelListener.setActionCallback(new ActionCallback() {
      @Override
      public void run() {
        String filePath = mPanelListener.getTag();
        String title = mPanelListener.getTitle();
        String fileType = mPanelListener.getFileType();
        boolean isAutoHide = mPanelListener.isAutoHide();
        // The local-sid flag on PanelManager is set before the null-path check, so it changes even
        // when no upload follows.
        if (isAutoHide) {
          setSummaryFilePath(filePath);
          PanelManager.InstanceHolder.instance.setOpenUsedLocalSid(true);
        } else {
          PanelManager.InstanceHolder.instance.setOpenUsedLocalSid(false);
        }

        if (filePath == null) {
          DrariTiaLog.error(TAG, "beforeSendChat: docPath null");
          return;
        }
        File file = new File(filePath);

        FileUploadManager.getInstance()
            .uploadFile(file, fileType, title, forceUpload, isAutoHide, callback);
      }
    });
  }

  /**
   * The panel listener gets the click first. When onBeanClick returns true the click is consumed
   * and bindView is skipped. With no listener the click does nothing.
   */
  private void onConfigBtnClick(View view, SummaryBean configBean) {
    if (mPanelListener != null) {
      boolean isIntercept = mPanelListener.onBeanClick(configBean, view);
      if (isIntercept) {
        DrariTiaLog.debug(TAG, "<onInterceptConfigBtnClick> configBean:" + configBean);
        return;
      }
      mPanelListener.bindView(configBean, view);
      if (configBean.getType() == ConfigBtnType.NORMAL) {
        // nothing extra for NORMAL buttons
      }
    }
  }

  @Override
  public void beforeSendChat(String quote, String text, final FileUploadCallback callback) {
    DrariTiaLog.debug(TAG, "beforeSendChat: quote = " + quote);
    if (callback == null) {
      DrariTiaLog.error(TAG, "beforeSendChat: callback null");
      return;
    }
    if (!TextUtils.isEmpty(quote)) {
      DrariTiaLog.error(TAG, "beforeSendChat: quote = " + quote);
      return;
    }
    boolean fileUpdated = mPanelListener.onDismiss(new PanelQueryCallback() {
    });
    if (fileUpdated) {
      DrariTiaLog.debug(TAG, "beforeSendChat: fileUpdated = true");
      return;
    }

    String tag = mPanelListener.getTag();

    if (FileUploadManager.getInstance().isSidValid(tag)) {
      callback.onSuccess(FileUploadManager.getInstance().getFileResponse(tag));
      return;
    }

    // onReady only reaches doUpload, which itself just registers another callback. The actual
    // upload therefore starts one listener step later, and it always runs with forceUpload false.
    mPanelListener.onCallback(new UploadCallback() {
      @Override
      public void onReady() {
        doUpload(callback, false);
      }
    });
  }

  @Override
  public void cancel() {
    super.cancel();
    // After the base cancel, view 0 is shown again, the same view the themed constructor starts
    // on.
    showView(0);
  }

  /**
   * 清除旧的预推荐数据
   */
  public void clearOldPreRecommendData() {
    // Removes every RecommendBean through the iterator, so removal does not disturb the index
    // walk. An empty list returns early, and a single full refresh is sent only when at least one
    // item was removed.
    RecommendAdapter adapter = mAdapter;
    if (adapter.summaryList.size() == 0) {
      return;
    }
    int removedCount = 0;
    final Iterator<SummaryBean> iterator = adapter.summaryList.iterator();
    while (iterator.hasNext()) {
      SummaryBean next = iterator.next();
      if (next instanceof SummaryPanelBean.RecommendBean) {
        iterator.remove();
        removedCount++;
      }
    }
    if (removedCount > 0) {
      adapter.notifyDataSetChanged();
    }
  }

  public FileUploadView getFileUploadView() {
    return mFileUploadView;
  }

  /**
   * Returns an empty string, not null, when no path has been recorded.
   */
  public String getSummarySID() {
    if (!TextUtils.isEmpty(mFilePath)) {
      return FileUploadManager.getInstance().getSidByPath(mFilePath);
    }
    return "";
  }

  @Override
  public void initResources() {
    super.initResources();
  }

  @Override
  public void initTheme(@NonNull Context context, PanelTheme panelTheme) {
    super.initTheme(context, panelTheme);
    // Runs after the base theme is applied, so it replaces whatever the base put in
    // maxHeightInCmd. The 340 dp value is converted to pixels for the device density.
    mPanelTheme.maxHeightInCmd = CommonUtils.dpToPx(context, 340);
  }

  @Override
  public void loadData(List<SummaryBean> list) {
    // The grid has two spans per row. The lookup gives CMD items one span so two sit side by side,
    // and any other type both spans, a full row. It reads mAdapter when asked, so it sees the
    // adapter created below.
    GridLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        SummaryBean bean = mAdapter.summaryList.get(position);
        return bean.getType() == ConfigBtnType.CMD ? 1 : 2;
      }
    });
    mRecyclerView.setLayoutManager(layoutManager);
    mAdapter = new RecommendAdapter(mRecyclerView, list, mActivityRef.get());
    if (mRecommendDivider == null) {
      mRecommendDivider = new CmdItemDecoration();
      mRecyclerView.addItemDecoration(mRecommendDivider);
    }
    RecommendAdapter adapter = mAdapter;
    // Registers this panel so adapter clicks arrive at onItemClick.
    adapter.listener = this;
    mRecyclerView.setAdapter(adapter);
    // Adds and moves animate over 350 ms and removals over 250 ms. These durations drive the
    // notifyItemRemoved and notifyItemRangeInserted calls in updateSummaryRecommendData.
    RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
    itemAnimator.setAddDuration(350);
    itemAnimator.setRemoveDuration(250);
    itemAnimator.setMoveDuration(350);
    mRecyclerView.setItemAnimator(itemAnimator);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    DrariTiaLog.debug(TAG, "onConfigurationChanged update summary panel");
    if (mAdapter != null) {
      // Rebinds every item after the configuration change. It is skipped if loadData has not run.
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onItemClick(View view, SummaryBean bean) {
    // The title changes only for beans that ask for it. It happens before the listener sees the
    // click, so it stays changed even when the listener intercepts.
    if (bean != null && bean.isNeedChangePanelTitle()) {
      getTitleTextView().setText(bean.getName());
    }
    onConfigBtnClick(view, bean);
  }

  /**
   * 预推荐文件上传进度更新
   *
   * @param progress 进度
   */
  public void preRecommendFileUploadProgress(int progress) {
    // Forwards the progress value to the adapter unchanged. preRecommendFileUploadStart is the
    // same call with 0.
    mAdapter.updateProgress(progress);
  }

  /**
   * 预推荐文件上传开始，刷新进度为0
   */
  public void preRecommendFileUploadStart() {
    mAdapter.updateProgress(0);
  }

  /**
   * 预推荐文件上传成功，刷新状态
   */
  public void preRecommendFileUploadSuccess() {
    RecommendAdapter adapter = mAdapter;
    // When the row is absent or not bound to a view, no StateFunctionViewHolder comes back and
    // nothing changes. The same lookup pattern recurs in preRecommendStart, show and
    // showErrorView.
    int position = adapter.findPositionOf(SummaryPanelBean.StateFunctionBean.class);
    RecyclerView.ViewHolder viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
    if (viewHolder instanceof RecommendAdapter.StateFunctionViewHolder) {
      RecommendAdapter.StateFunctionViewHolder itemHolder = (RecommendAdapter.StateFunctionViewHolder) viewHolder;
      StateFunctionItemView itemView = itemHolder.stateFunctionView;
      itemView.loadingText.setText(
          itemView.getResources().getString(R.string.ai_recommend_data_loading));
      // Cross-fade: the progress text fades from alpha 1 to 0 while the loading text fades from 0
      // to 1.
      ViewAnimHelper.animateAlphaVisibility(itemView.progressText, 1, 0, null);
      ViewAnimHelper.animateAlphaVisibility(itemView.loadingText, 0, 1, null);
    }
  }

  /**
   * 预推荐开始，刷新进行中状态
   */
  public void preRecommendStart() {
    RecommendAdapter adapter = mAdapter;
    int position = adapter.findPositionOf(SummaryPanelBean.StateFunctionBean.class);
    RecyclerView.ViewHolder viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
    if (viewHolder instanceof RecommendAdapter.StateFunctionViewHolder) {
      RecommendAdapter.StateFunctionViewHolder itemHolder = (RecommendAdapter.StateFunctionViewHolder) viewHolder;
      itemHolder.stateFunctionView.showLoading();
    }
  }

  public void setRecommendClickListener(RecommendClickListener listener) {
  }

  public void setSummaryFilePath(String path) {
    mFilePath = path;
  }

  public void setTargetLocalRecommendScenario(int scenario) {
    // Stored on the RecommendPoolManager instance rather than in this panel.
    RecommendPoolManager.getInstance().setTargetScenario(scenario);
  }

  @Override
  public void setUserInput(@Nullable BaseConfigBtnBean configBean, @Nullable String content) {
    mUserInputBox.setText(content);
    mUserInputBox.setSelection(mUserInputBox.length());
  }

  @Override
  public void show() {
    super.show();
    RecommendAdapter adapter = mAdapter;
    if (adapter != null) {
      // A negative position means the adapter has no state-function row, so there is nothing to
      // reset.
      int position = adapter.findPositionOf(SummaryPanelBean.StateFunctionBean.class);
      if (position < 0) {
        return;
      }
      RecyclerView.ViewHolder viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
      if (viewHolder instanceof RecommendAdapter.StateFunctionViewHolder) {
        RecommendAdapter.StateFunctionViewHolder itemHolder = (RecommendAdapter.StateFunctionViewHolder) viewHolder;
        StateFunctionItemView itemView = itemHolder.stateFunctionView;
        // back to the plain function state unless already there
        if (itemView.state != 1) {
          itemView.state = 1;
          itemView.functionLayout.setClickable(true);
          itemView.functionLayout.setEnabled(true);
          itemView.functionLayout.setVisibility(View.VISIBLE);
          itemView.functionLayout.setAlpha(1.0f);
          itemView.setFunctionName(itemView.data.getName());
          itemView.loadingLayout.setVisibility(View.GONE);
          itemView.errorLayout.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 显示错误提示
   *
   * @param errorCode 错误码：-2：网络问题，-3：服务端问题
   */
  public void showErrorView(int errorCode) {
    RecommendAdapter adapter = mAdapter;
    int position = adapter.findPositionOf(SummaryPanelBean.StateFunctionBean.class);
    RecyclerView.ViewHolder viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
    if (viewHolder instanceof RecommendAdapter.StateFunctionViewHolder) {
      RecommendAdapter.StateFunctionViewHolder itemHolder = (RecommendAdapter.StateFunctionViewHolder) viewHolder;
      // Codes other than -2 and -3 leave the view unchanged.
      if (errorCode == -2) {
        itemHolder.stateFunctionView
            .showError(itemHolder.stateFunctionView.getResources()
                .getString(R.string.ai_recommend_network_error), true);
      } else if (errorCode == -3) {
        itemHolder.stateFunctionView
            .showError(itemHolder.stateFunctionView.getResources()
                .getString(R.string.ai_recommend_server_error), true);
      }
    }
  }

  public void updateSummaryRecommendData(List<SummaryBean> list) {
    RecommendAdapter adapter = mAdapter;
    // A non-empty list replaces the state-function row and is inserted right after the last
    // SummaryCmdBean. Example: [Cmd, Cmd, State, X] becomes [Cmd, Cmd, X] after the removal; the
    // last Cmd is at 1, so the list goes in at 2. With no Cmd, startPos stays -1 and the list goes
    // in at 0.
    if (list != null && list.size() != 0) {
      int position = adapter.findPositionOf(SummaryPanelBean.StateFunctionBean.class);
      if (position != -1) {
        adapter.summaryList.remove(position);
        adapter.notifyItemRemoved(position);
      }
      int startPos = -1;
      for (int i = 0; i < adapter.summaryList.size(); i++) {
        SummaryBean value = adapter.summaryList.get(i);
        // The comparison uses the exact class, so subclasses of SummaryCmdBean are not counted.
        // The loop keeps the last match.
        if (value.getClass() == SummaryPanelBean.SummaryCmdBean.class) {
          startPos = i;
        }
      }
      startPos += 1;
      adapter.summaryList.addAll(startPos, list);
      adapter.notifyItemRangeInserted(startPos, list.size());
    } else {
      int position = adapter.findPositionOf(SummaryPanelBean.StateFunctionBean.class);
      RecyclerView.ViewHolder viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
      if (viewHolder instanceof RecommendAdapter.StateFunctionViewHolder) {
        // no recommendations: the state view is left as it is
      }
    }
  }
}
