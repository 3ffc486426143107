package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.vivo.libresponsive.R;
import com.vivo.rxui.view.navigation.vague.NavigationHost;
import com.vivo.rxui.view.navigation.vague.NavigationItem;
import com.vivo.rxui.view.navigation.vague.NavigationListAdapter;

import helper.NavigationDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the navigation as a dialog (the menu layout with the navigation list); closing or
 * cancelling it hides the host's navigation.
 */
public class DialogUtil {
    private final NavigationHost mNavigationHost;
    private Dialog mDialog;
    private int mWidth;

    public DialogUtil(NavigationHost navigationHost) {
        mNavigationHost = navigationHost;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void show(Context context) {
        dismiss();
        View content = LayoutInflater.from(context).inflate(R.layout.menu_main_layout, null);
        List<NavigationItem> list = new ArrayList<>();
        NavigationDataHelper.getInstance(context).fillNavigationList(list);
        ((ListView) content.findViewById(R.id.navigation_list)).setAdapter(new NavigationListAdapter(context, list));
        content.findViewById(R.id.button_close).setOnClickListener(v -> mNavigationHost.hideNavigation());
        mDialog = new Dialog(context);
        mDialog.setContentView(content);
        mDialog.setOnCancelListener(dialog -> mNavigationHost.hideNavigation());
        mDialog.show();
        if (mWidth > 0 && mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(NavigationDataHelper.getInstance(context).convertWidth(mWidth),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
