package helper;

import android.content.Context;

import com.vivo.rxui.view.navigation.vague.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the navigation items set by the app, shared by the sliding menu and the navigation dialog.
 */
public class NavigationDataHelper {
    private static volatile NavigationDataHelper sInstance;
    private final Context mContext;
    private final List<NavigationItem> mNavigationList = new ArrayList<>();

    private NavigationDataHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static NavigationDataHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NavigationDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new NavigationDataHelper(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void setNavigationList(List<NavigationItem> list) {
        mNavigationList.clear();
        if (list != null) {
            mNavigationList.addAll(list);
        }
    }

    /**
     * Replaces the content of the given list with the items set last.
     */
    public synchronized void fillNavigationList(List<NavigationItem> list) {
        list.clear();
        list.addAll(mNavigationList);
    }

    /**
     * Width in dp to pixels.
     */
    public int convertWidth(int width) {
        return (int) (width * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
