/*
 * Holds three callback references for a detail page and pushes each one down the tree of child
 * fragments. Each setter stores its value, then passes it to every added child of the same base
 * type, and that child passes it on to its own children in turn. onDestroy drops the provider. It
 * drops the data listener only when shouldClearDataListener allows, which subclasses can override.
 */
package com.vivo.aiaudiokit.fragment.play.base;

import androidx.fragment.app.Fragment;

import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.view.base.BaseFragment;

import java.util.List;

import callback2.AppInfoProvider;
import callback2.RecordControlCallback;
import callback2.RecordingController;

public class BasePlayDetailFragment extends BaseFragment {
  protected RecordControlCallback detailProvider;
  protected RecordingController detailDataListener;
  protected AppInfoProvider detailCallback;

  /**
   * Returning true lets onDestroy null detailDataListener; a subclass returns false to keep the
   * listener after destroy.
   */
  public boolean shouldClearDataListener() {
    return true;
  }

  public void onDetailReset() {
  }

  /**
   * Works only once this fragment is added; before that the value is stored, but no child gets it.
   */
  public void setDetailProvider(RecordControlCallback detailProvider) {
    this.detailProvider = detailProvider;
    if (this.isAdded()) {
      List<Fragment> fragments = FragmentUtils.getFragments(getChildFragmentManager());
      for (Fragment fragment : fragments) {
        // The recursive call makes a nested child receive the value through its own parent, so
        // only direct children are walked here.
        if (fragment instanceof BasePlayDetailFragment && fragment.isAdded()) {
          ((BasePlayDetailFragment) fragment).setDetailProvider(this.detailProvider);
        }
      }
    }
  }

  public void setDetailDataListener(RecordingController detailDataListener) {
    RecorderLog.info("SR/BasePlayDetailFragment", "<setDetailDataListener>" + detailDataListener + " isadd " + this.isAdded());
    this.detailDataListener = detailDataListener;
    if (this.isAdded()) {
      List<Fragment> fragments = FragmentUtils.getFragments(getChildFragmentManager());
      for (Fragment fragment : fragments) {
        if (fragment instanceof BasePlayDetailFragment && fragment.isAdded()) {
          ((BasePlayDetailFragment) fragment).setDetailDataListener(detailDataListener);
        }
      }
    }
  }

  public void setDetailCallback(AppInfoProvider detailCallback) {
    this.detailCallback = detailCallback;
    if (this.isAdded()) {
      List<Fragment> fragments = FragmentUtils.getFragments(getChildFragmentManager());
      for (Fragment fragment : fragments) {
        if (fragment instanceof BasePlayDetailFragment && fragment.isAdded()) {
          ((BasePlayDetailFragment) fragment).setDetailCallback(detailCallback);
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    // detailCallback is never nulled here, so it outlives destroy.
    super.onDestroy();
    detailProvider = null;
    if (shouldClearDataListener()) {
      detailDataListener = null;
    }
  }
}
