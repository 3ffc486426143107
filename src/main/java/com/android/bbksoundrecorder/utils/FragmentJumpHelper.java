/*
 * Routes navigation among the recorder's fragments. Public entry points pick a target tag and
 * adjust the fold/split layout state held by FoldFragmentUtil (focus type, full mode, split
 * check), then call switchFragment. switchFragment reuses the fragment already registered under
 * the relevant tag or creates a new one and hands it to FoldFragmentUtil to place. A reused
 * fragment gets the new Bundle via onSpecialInit when added, or via setArguments when detached and
 * its state is not saved. Back navigation counts BaseFragments, clears the FragmentManager's
 * saved/stopped flags by reflection, and asks FoldFragmentUtil to pop. It then either reopens the
 * main page or finishes the activity.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.CloudListActivity;
import com.android.bbksoundrecorder.activity.TrashActivity;
import com.android.bbksoundrecorder.fragment.CloudListMainFragment;
import com.android.bbksoundrecorder.fragment.CloudListTrashFragment;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.android.bbksoundrecorder.fragment.RecorderCropFragment;
import com.android.bbksoundrecorder.fragment.SoundRecorderFragment;
import com.android.bbksoundrecorder.fragment.RecListMainFragment;
import com.android.bbksoundrecorder.fragment.trash.TrashListMainFragment;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditRecFragment;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditorFragment;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import java.util.List;

public final class FragmentJumpHelper {

    private static final String TAG_SUB = "SR/JumpHelper";

    /**
     * The application context, used by switchFragment to reach FoldFragmentUtil; the other methods
     * pass the activity instead.
     */
    private Context context;
    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static FragmentJumpHelper instance;

    private FragmentJumpHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null if the first call passes a null context or one without an application context.
     * Once the instance exists, the context argument is ignored.
     */
    public static FragmentJumpHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FragmentJumpHelper.class) {
                if (instance == null && context != null && context.getApplicationContext() != null) {
                    instance = new FragmentJumpHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 初始化主界面fragment对应操作
     */
    private void startMainFragment(FragmentActivity activity, Bundle bundle) {
        // A null bundle is replaced with an empty one because switchFragment does nothing when the
        // bundle is null.
        Logger.debugTagged(TAG_SUB, "startMainFragment  bundle=" + bundle);
        if (activity == null) {
            return;
        }
        if (null == bundle) {
            bundle = new Bundle();
        }
        Fragment mainFragment = FoldFragmentUtil.getInstance(context).getMainFragment();//获取MainFragment

        // Records whether a main fragment existed before the switch; only in that case are focus
        // and content stack adjusted afterwards.
        boolean isItemPlayer = mainFragment != null;

        switchFragment("RecListMainFragment", bundle, activity.getSupportFragmentManager());

        if (isItemPlayer) {
            // Focus type 1 with a callback; once the focus change completes, content fragments are
            // popped when the layout is not split.
            FoldFragmentUtil.getInstance(activity).updateFocusTypeWithCallback(1, () -> {
                popContentFragmentIfNeeded(activity);
            });
        }

        //退出全屏
        FoldFragmentUtil.getInstance(activity).exitFullMode();
        // If the details page is already on top after leaving full mode, nothing more is done.
        // Otherwise a split layout also opens the details page beside the list.
        Fragment toContentFragment = (Fragment) FoldFragmentUtil.getInstance(activity).getTopFragment();
        Logger.debugTagged(TAG_SUB, "startMainFragment contentFragment=" + toContentFragment);
        if (toContentFragment instanceof RecDetailsMainFragment) {
            return;
        }

        if (FoldFragmentUtil.getInstance(activity).isSplitType()) {
            switchFragment("RecDetailsMainFragment", bundle, activity.getSupportFragmentManager());
        }
    }

    private static void popContentFragmentIfNeeded(FragmentActivity activity) {
        if (!FoldFragmentUtil.getInstance(activity).isSplitType()) {
            Logger.debugTagged(TAG_SUB, "startMainFragment popAllContentFragment");
            FoldFragmentUtil.getInstance(activity).popAllContentFragment();
        }
    }

    /**
     * Expects a non-null bundle; startFragment guarantees one on this path. Tags that are not
     * specially handled go to startContentSubFragment.
     */
    private void startToTagFragment(FragmentActivity activity, Bundle bundle) {
        Logger.debugTagged(TAG_SUB, "startToTagFragment activity=" + activity + "; bundle=" + bundle);
        if (activity == null) {
            return;
        }
        String toTag = bundle.getString("PagesConstantFragmentTag");
        if ("SoundRecorderFragment".equals(toTag)) {
            startContentRecorderFragment(activity, bundle);
        } else if ("RecListMainFragment".equals(toTag)) {
            startMainFragment(activity, bundle);
        } else if ("RecDetailsMainFragment".equals(toTag)) {

            // A startType that is present and not "default" clears "needToMain". A null, empty or
            // "default" startType leaves the flag as the caller set it.
            if (!TextUtils.isEmpty(bundle.getString("startType"))
                    && !"default".equals(bundle.getString("startType"))) {
                bundle.putBoolean("needToMain", false);
            }

            startContentDetailsFragment(activity, bundle);
        } else {
            startContentSubFragment(activity, bundle);
        }
    }

    private void startContentRecorderFragment(FragmentActivity activity, Bundle bundle) {
        Logger.debugTagged(TAG_SUB, "startContentRecorderFragment activity=" + activity + "; bundle=" + bundle);
        if (activity == null) {
            return;
        }
        // Focus type 2 is applied without animation. When nothing is on top yet, full mode is set
        // before the recorder fragment is added.
        FoldFragmentUtil.getInstance(activity).updateFocusTypeAnimated(2, false);

        if (FoldFragmentUtil.getInstance(activity).getTopFragment() == null) {
            FoldFragmentUtil.getInstance(activity).setFullMode(true);
        }

        switchFragment(bundle.getString("PagesConstantFragmentTag"), bundle, activity.getSupportFragmentManager());
    }

    private void startContentSubFragment(FragmentActivity activity, Bundle bundle) {
        Logger.debugTagged(TAG_SUB, "startContentSubFragment activity=" + activity + "; bundle=" + bundle);
        // Returns early without touching focus when there is no target tag to switch to.
        if (activity == null || bundle == null || TextUtils.isEmpty(bundle.getString("PagesConstantFragmentTag"))) {
            return;
        }
        //设置焦点
        FoldFragmentUtil.getInstance(activity).updateFocusType(2);
        switchFragment(bundle.getString("PagesConstantFragmentTag"), bundle, activity.getSupportFragmentManager());
    }

    /**
     * 启动RecDetailsMainFragment
     */
    public void startContentDetailsFragment(FragmentActivity activity, Bundle bundle) {
        // In a split layout the list is shown first, so the details page has its left-hand pane. A
        // null bundle makes both switchFragment calls do nothing, although the focus has already
        // changed.
        Logger.debugTagged(TAG_SUB, "startContentDetailsFragment activity=" + activity + "; bundle=" + bundle);
        if (activity == null) {
            return;
        }
        //设置焦点
        FoldFragmentUtil.getInstance(activity).updateFocusTypeAnimated(2, false);
        if (FoldFragmentUtil.getInstance(activity).isSplitType()) {
            switchFragment("RecListMainFragment", bundle, activity.getSupportFragmentManager());
        }
        switchFragment("RecDetailsMainFragment", bundle, activity.getSupportFragmentManager());
    }

    /**
     * 打开录音机
     *
     * @param bundle
     */
    public void startFragment(FragmentActivity activity, Bundle bundle) {
        Logger.debugTagged(TAG_SUB, "startFragment bundle=" + bundle);
        if (activity == null) {
            return;
        }
        // A null bundle is allowed; startMainFragment replaces it with an empty one.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("PagesConstantFragmentTag"))) {//没有目标tag时，默认跳转主界面
            startMainFragment(activity, bundle);
        } else {//携带目标fragment tag时，跳转到对应页面
            startToTagFragment(activity, bundle);
        }
    }

    /**
     * Null bundles are replaced because switchFragment rejects them.
     */
    public void startTrashMainFragment(TrashActivity activity, Bundle bundle) {
        Logger.debugTagged(TAG_SUB, "startTrashMainFragment  bundle=" + bundle);
        if (activity == null) {
            return;
        }
        if (null == bundle) {
            bundle = new Bundle();
        }
        switchFragment("TrashListMainFragment", bundle, activity.getSupportFragmentManager());
    }

    /**
     * When the split view is hidden, a list-type fragment in the content area is popped before the
     * layout is refreshed.
     */
    public void updateSplitHide(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment fragment = (Fragment) FoldFragmentUtil.getInstance(activity).getContentFragment();
        Logger.debugTagged(TAG_SUB, "updateSplitHide fragment=" + fragment);
        if (fragment instanceof RecListMainFragment || fragment instanceof TrashListMainFragment) {
            FoldFragmentUtil.getInstance(activity).popAllContentFragment();
        }
        FoldFragmentUtil.getInstance(activity).refreshSplitShowUpdateView();
    }

    /**
     * Chooses full mode and which tag to show when the split view appears. Trash lists only set
     * full mode. Cloud lists switch to cTag in full mode. A list or empty content switches to cTag
     * without full mode. The details page switches to puTag without full mode. Anything else just
     * sets full mode. An empty bundle is passed, so reused fragments get no arguments.
     */
    public void updateSplitShow(FragmentActivity activity, String puTag, String cTag) {
        if (activity == null) {
            return;
        }

        Fragment contentFrag = (Fragment) FoldFragmentUtil.getInstance(activity).getContentFragment();
        Bundle bundle = new Bundle();
        Logger.debugTagged(TAG_SUB, "updateSplitShow fragment=" + contentFrag);

        boolean isLeftFrag = "TrashListMainFragment".equals(puTag)
                || contentFrag instanceof TrashListMainFragment;

        if (isLeftFrag) {
            FoldFragmentUtil.getInstance(activity).setFullMode(true);
        } else if (contentFrag instanceof CloudListMainFragment) {
            FoldFragmentUtil.getInstance(activity).setFullMode(true);
            switchFragment(cTag, bundle, activity.getSupportFragmentManager());
            FoldFragmentUtil.getInstance(activity).setFullMode(true);
        } else if (contentFrag instanceof RecListMainFragment
                || contentFrag instanceof TrashListMainFragment || null == contentFrag) {
            FoldFragmentUtil.getInstance(activity).setFullMode(false);
            switchFragment(cTag, bundle, activity.getSupportFragmentManager());
        } else if (contentFrag instanceof RecDetailsMainFragment) {
            FoldFragmentUtil.getInstance(activity).setFullMode(false);
            switchFragment(puTag, bundle, activity.getSupportFragmentManager());
        } else {
            FoldFragmentUtil.getInstance(activity).setFullMode(true);
        }
    }

    //切换fragment
    // toTag为要跳转的fragment tag标记
    private void switchFragment(String toTag, Bundle bundle, FragmentManager fragmentManager) {
        Logger.debugTagged(TAG_SUB, "switchFragment tag=" + toTag + "; bundle=" + bundle);
        // A null tag, bundle or manager returns before the LiveDataBus post. An unknown tag skips
        // every case but still posts.
        if (fragmentManager == null || toTag == null || bundle == null) return;
        switch (toTag) {
            case "RecListMainFragment": {
                // RecList, TrashList, CloudList and CloudListTrash all look up
                // "tag_split_main_fragment". Whatever fragment holds that tag is reused with the
                // new bundle, and no new fragment of the requested type is created.
                Fragment fragment = findOrUpdateFragment(bundle, fragmentManager, "tag_split_main_fragment");
                if (fragment == null) {
                    RecListMainFragment recListMainFragment = RecListMainFragment.newInstance(bundle);
                    try {
                        // Inserted at index 1 through FoldFragmentUtil; a failure is logged and
                        // the tag is still posted.
                        FoldFragmentUtil.getInstance(context).startContentFragmentAt(recListMainFragment, 1);
                    } catch (Exception e) {
                        Logger.logError(TAG_SUB, "FRAGMENT_REC_LIST_MAIN Exception: " + e);
                    }
                }
                break;
            }
            case "RecDetailsMainFragment": {
                Fragment addFragment = findOrUpdateFragment(bundle, fragmentManager, "tag_split_root_content_fragment");
                if (null == addFragment) {
                    addFragment = RecDetailsMainFragment.newInstance(bundle);
                }
                // Unlike the other cases, the details fragment is passed to
                // startContentRootFragment whether it was found or newly created.
                FoldFragmentUtil.getInstance(context).startContentRootFragment(addFragment);
                break;
            }
            case "SoundRecorderFragment": {
                BaseFragment fragment = (BaseFragment) findOrUpdateFragment(bundle, fragmentManager, toTag);
                if (fragment == null) {
                    BaseFragment addFragment = SoundRecorderFragment.newInstance(bundle);

                    String startType = bundle.getString("startType");

                    // Animation is used only when the layout is not split, the content fragment is
                    // the main fragment, and the start did not come from "smartKeyStart".
                    boolean isHasAnim = !FoldFragmentUtil.getInstance(context).isSplitType()
                            && FoldFragmentUtil.getInstance(context).getMainFragment() != null
                            && FoldFragmentUtil.getInstance(context).getContentFragment() != null
                            && FoldFragmentUtil.getInstance(context).getContentFragment() == FoldFragmentUtil.getInstance(context).getMainFragment()
                            && !"smartKeyStart".equals(startType);
                    Logger.debugTagged(TAG_SUB, "switchFragment isHasAnim=" + isHasAnim);
                    if (isHasAnim) {
                        // 走动画时预加载录音页面
                        addFragment.onPrepare();
                    }

                    // With no content fragment yet, focus and full mode are set first and the
                    // third argument is false. Otherwise the third argument is !isHasAnim.
                    if (FoldFragmentUtil.getInstance(context).getContentFragment() == null) {
                        FoldFragmentUtil.getInstance(context).updateFocusTypeAnimated(2, false);
                        FoldFragmentUtil.getInstance(context).setFullMode(true);
                        FoldFragmentUtil.getInstance(context).startSubFragmentWithAnim(addFragment, toTag, false);
                    } else {
                        FoldFragmentUtil.getInstance(context).startSubFragmentWithAnim(addFragment, toTag, !isHasAnim);
                    }
                }
                break;
            }
            case "TrashListMainFragment": {
                Fragment fragment = findOrUpdateFragment(bundle, fragmentManager, "tag_split_main_fragment");
                if (fragment == null) {
                    TrashListMainFragment trashListMainFragment = TrashListMainFragment.newInstance(bundle);
                    FoldFragmentUtil.getInstance(context).startSubFragment(trashListMainFragment, "tag_split_main_fragment");
                }
                break;
            }
            case "RecorderCropFragment": {
                Fragment fragment = findOrUpdateFragment(bundle, fragmentManager, toTag);
                if (fragment == null) {
                    BaseFragment addFragment = RecorderCropFragment.newInstance(bundle);
                    FoldFragmentUtil.getInstance(context).startSubFragment(addFragment, toTag);
                }
                break;
            }
            case "TextEditorFragment": {
                Fragment fragment = findOrUpdateFragment(bundle, fragmentManager, toTag);
                if (fragment == null) {
                    BaseFragment addFragment;
                    // The editor class depends on GlobalUtils.isSupportSubRoleConvert; both are
                    // registered under the same tag.
                    if (GlobalUtils.isSupportSubRoleConvert()) {
                        addFragment = TextEditorFragment.newInstance(bundle);
                    } else {
                        addFragment = TextEditRecFragment.newInstance(bundle);
                    }
                    FoldFragmentUtil.getInstance(context).startSubFragment(addFragment, toTag);
                }
                break;
            }
            case "CloudListMainFragment": {
                Fragment fragment = findOrUpdateFragment(bundle, fragmentManager, "tag_split_main_fragment");
                if (fragment == null) {
                    CloudListMainFragment cloudListMainFragment = CloudListMainFragment.newInstance(bundle);
                    FoldFragmentUtil.getInstance(context).startSubFragment(cloudListMainFragment, "tag_split_main_fragment");
                }
                break;
            }
            case "CloudListTrashFragment": {
                Fragment fragment = findOrUpdateFragment(bundle, fragmentManager, "tag_split_main_fragment");
                if (fragment == null) {
                    CloudListTrashFragment cloudListTrashFragment = CloudListTrashFragment.newInstance(bundle);
                    FoldFragmentUtil.getInstance(context).startSubFragment(cloudListTrashFragment, "tag_split_main_fragment");
                }
                break;
            }
        }
        // Non-sticky post: only observers active at this moment receive the tag.
        LiveDataBus.getInstance().getNoStickyLiveData("jump_page_tag", String.class).setValue(toTag);

    }

    /**
     * 获取已有fragment 或者关联已缓存fragment
     *
     * @param bundle
     * @param fragmentManager
     * @return
     */
    @Nullable
    private Fragment findOrUpdateFragment(Bundle bundle, FragmentManager fragmentManager, String phoneTag) {
        // Returns null only when no fragment carries the tag. An added fragment is re-initialised
        // through onSpecialInit if it is a BaseFragment. A detached fragment gets the bundle via
        // setArguments unless its state is saved, because the manager rejects argument changes
        // after saving. In that case the fragment is returned with its old arguments.
        Fragment fragment = fragmentManager.findFragmentByTag(phoneTag);
        Logger.debugTagged(TAG_SUB, "getFragment tag=" + phoneTag + " Fragment=" + fragment + " fragmentManager=" + fragmentManager + " app=" + AppFeature.getInstance());
        if (fragment == null) {
            return null;
        }

        if (fragment.isAdded()) {
            //Initialize the parameters for each fragment activation
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onSpecialInit(bundle);
            } else {
                Logger.logError(TAG_SUB, "getFragment  not extends BaseFragment ,so can't onNewIntent");
            }
        } else if (!fragment.isStateSaved()) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * 重置FragmentManager中的mStateSaved和mStopped状态
     *
     * @param activity
     */
    private void resetFragmentManagerState(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Forces the superclass fields mStateSaved and mStopped to false so the pops that follow
        // are not rejected by the state-loss check after onSaveInstanceState. The resulting values
        // are logged for checking.
        final FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        ReflectUtils.setSuperField(mFragmentManager, "mStateSaved", false);
        ReflectUtils.setSuperField(mFragmentManager, "mStopped", false);
        Logger.logError(TAG_SUB, "resetMStateSaved mStateSaved=" + ReflectUtils.getSuperField(mFragmentManager, "mStateSaved")
                + ", mStopped=" + ReflectUtils.getSuperField(mFragmentManager, "mStopped")
                + ", isStateSaved=" + mFragmentManager.isStateSaved());
    }

    /**
     * 返回上级页面
     *
     * @param activity
     */
    public void goBack(FragmentActivity activity) {
        // Same as backActivityOrFragment(activity, false, false): one level back, not in trash
        // mode.
        if (activity == null) {
            return;
        }
        backActivityOrFragment(activity, false, false);
    }

    /**
     * goBackOrMainPage activity中返回fragment结构
     *
     * @param activity
     * @param isBackMainPage true为返回主页，false为返回上级页面
     */
    public void goBackOrMainPage(FragmentActivity activity, boolean isBackMainPage) {
        backActivityOrFragment(activity, isBackMainPage, false);
    }

    /**
     * activity中返回fragment结构
     *
     * @param activity
     * @param isBackMainPage true为返回主页，false为返回上级页面
     * @param isTrashMode    是否是回收站模式
     */
    public void backActivityOrFragment(FragmentActivity activity, boolean isBackMainPage, boolean isTrashMode) {
        if (null == activity) {
            return;
        }
        List<Fragment> mBaseList = activity.getSupportFragmentManager().getFragments();
        // Counts only BaseFragment instances. For example, two BaseFragments plus one other
        // fragment give a size of 2.
        int size = (int) mBaseList.stream().filter(f -> f instanceof BaseFragment).count();
        resetFragmentManagerState(activity);//pop退栈前先回退stateSaved状态

        boolean isBack = FoldFragmentUtil.getInstance(activity).backFragmentBySize(size, isTrashMode);
        Logger.debugTagged(TAG_SUB, "backActivityOrFragment isBackMainPage:" + isBackMainPage + ",size:" + (size) + ",isBack:" + isBack);
        if (isBackMainPage) {

            // In a non-split layout, when nothing was popped, the content stack is cleared before
            // the main page is restarted.
            if (!FoldFragmentUtil.getInstance(activity).isSplitType() && !isBack) {
                //出现回退栈空情况
                FoldFragmentUtil.getInstance(activity).popAllContentFragment();
            }

            startDefaultFragment(activity);
        } else {
            // size was counted before the pop, so an activity that had at most one BaseFragment
            // finishes whatever isBack returned.
            if (size <= 1) {//Activity只剩下一个Fragment
                activity.finish();
            }
        }
    }

    /**
     * An empty bundle has no target tag, so startFragment routes to the main page.
     */
    private void startDefaultFragment(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        startFragment(activity, bundle);
    }

    /**
     * Switches directly, with no focus or full-mode changes. A null bundle or tag makes this a
     * no-op.
     */
    public void startActivityOrFragment(FragmentActivity activity, Bundle bundle, String fragmentTag) {
        Logger.debugTagged(TAG_SUB, "startActivityOrFragment bundle=" + bundle + ",tag=" + fragmentTag);
        if (activity == null) {
            return;
        }
        switchFragment(fragmentTag, bundle, activity.getSupportFragmentManager());
    }

    public void startCloudMainFragment(CloudListActivity activity, Bundle bundle) {
        Logger.debugTagged(TAG_SUB, "startCloudMainFragment  bundle=" + bundle);
        if (activity == null) {
            return;
        }
        if (null == bundle) {
            bundle = new Bundle();
        }
        // "come_from" equal to "CloudTrash" selects the cloud trash list; any other value,
        // including a missing one, selects the cloud main list.
        if ("CloudTrash".equals(bundle.getString("come_from"))) {
            switchFragment("CloudListTrashFragment", bundle, activity.getSupportFragmentManager());

        } else {
            switchFragment("CloudListMainFragment", bundle, activity.getSupportFragmentManager());
        }
    }

}
