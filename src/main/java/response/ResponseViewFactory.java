/*
 * Maps a view's class to the handler that applies responsive attrs to it, and runs the dispatch.
 * dispatchResponse first runs the View-level handler, then the handler keyed by the view's exact
 * runtime class, and returns that handler's result; subclasses of the listed widgets get only the
 * View-level stage. Handlers are built on first request and kept in a static map shared by all
 * callers.
 */
package response;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.responsive.ResponsiveTouchHandler;
import app.util2.VLogUtils2;
import responsive.layout.RxuiAttrs;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.responsivecore.DisplayManager2;

import java.util.HashMap;

public class ResponseViewFactory {

    /**
     * Holds one handler instance per class. Classes with no handler are never stored, so they are
     * looked up again on each request.
     */
    private static HashMap<Class<?>,ResponsiveTouchHandler> viewResponses = new HashMap<>();

    /**
     * Matches by class identity, not instanceof; any class not listed yields null.
     */
    private static ResponsiveTouchHandler createViewResponse(Class<?> viewClass) {
        if (viewClass != null) {
            if (viewClass == View.class) {
                return new ViewResponseHandler();
            } else if (viewClass == ListView.class) {
                return new ListViewResponseHandler();
            } else if (viewClass == GridView.class) {
                return new GridViewResponseHandler();
            }
            DisplayManager2.getInstance().isAndroidX();
            if (viewClass == RecyclerView.class||viewClass==VRecyclerView.class) {
                return DisplayManager2.getInstance().isAndroidX() ? new RecyclerViewResponseHandler() : new RecyclerViewResponseHandler();
            } else if (viewClass == ViewPager.class) {
                return new PagerResponseHandler();
            } else if (viewClass == LinearLayout.class) {
                return new LinearLayoutResponseHandler();
            }else if (viewClass == TextView.class) {
                return new TextResponseHandler();
            }
        }
        return null;
    }

    public static ResponsiveTouchHandler getViewResponse(Class<?> viewClass) {
        ResponsiveTouchHandler responsiveTouchHandler = null;
        if (viewClass != null) {
            if (viewResponses.containsKey(viewClass)) {
                responsiveTouchHandler = viewResponses.get(viewClass);
            } else {
                responsiveTouchHandler = createViewResponse(viewClass);
                if (responsiveTouchHandler != null) {
                    VLogUtils2.debug("ResponseViewFactory", "getIViewResponse viewClass : " + viewClass + ", iViewResponse:" + responsiveTouchHandler);
                    viewResponses.put(viewClass, responsiveTouchHandler);
                }
            }
        }
        return responsiveTouchHandler;
    }

    /**
     * Returns false when the view or attrs is null, or when no handler exists for the exact class.
     * A true result tells ResponseAttrsView not to descend into the view's children.
     */
    public static boolean dispatchResponse(View view, boolean isRxuiEnabled, RxuiAttrs rxuiAttrs) {
        if (view != null && rxuiAttrs != null) {
            ResponsiveTouchHandler parentViewResponse = getViewResponse(View.class);
            if (parentViewResponse != null) {
                // The result of the View-level stage is ignored; that stage only applies the
                // shared layout, padding, text and hover changes.
                parentViewResponse.handleTouch(view, isRxuiEnabled, rxuiAttrs);
            }
            ResponsiveTouchHandler responsiveTouchHandler = getViewResponse(view.getClass());
            if (responsiveTouchHandler != null) {
                return responsiveTouchHandler.handleTouch(view, isRxuiEnabled, rxuiAttrs);
            }
        }
        return false;
    }
}
