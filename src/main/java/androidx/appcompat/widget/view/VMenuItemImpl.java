package androidx.appcompat.widget.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

/**
 * A menu item of the toolbar's own menu row: either a text item shown by its {@link VMenuItemView}
 * or a custom action view. The item's view carries the item as a tag, and the item's id is the
 * view's id.
 */
public class VMenuItemImpl extends ActionMenuItem {
    private final Context mContext;
    private int mGroupId;
    private int mOrder;
    private View mActionView;
    private VMenuItemView mVMenuView;
    private int mMenuViewUIMode;

    public VMenuItemImpl(Context context) {
        super(context, 0, 0, 0, 0, null);
        mContext = context;
    }

    public void initActionView(int groupId, int order, View view, CharSequence title, VToolbarInternal vToolbarInternal) {
        mGroupId = groupId;
        mOrder = order;
        mActionView = view;
        setTitle(title);
        bindView(view);
    }

    public void initVMenuView(int groupId, int order, CharSequence title, VToolbarInternal vToolbarInternal) {
        mGroupId = groupId;
        mOrder = order;
        mVMenuView = new VMenuItemView(mContext);
        mVMenuView.setText(title);
        setTitle(title);
        bindView(mVMenuView);
    }

    private void bindView(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        view.setTag(R.id.torviria_vtoolbar_menu_item_impl, this);
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public int getItemId() {
        View view = getMenuViewMergeActionView();
        return view == null ? View.NO_ID : view.getId();
    }

    public VMenuItemView getVMenuView() {
        return mVMenuView;
    }

    /**
     * The view shown for this item: the custom action view, else the text view.
     */
    public View getMenuViewMergeActionView() {
        return mActionView != null ? mActionView : mVMenuView;
    }

    public void setGravity(int gravity) {
        if (mVMenuView != null) {
            mVMenuView.setGravity(gravity);
        }
    }

    public void setMenuViewUIMode(@MenuViewUIMode int mode) {
        mMenuViewUIMode = mode;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        View view = getMenuViewMergeActionView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
