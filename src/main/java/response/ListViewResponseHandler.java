/*
 * Refreshes a ListView when the responsive state changes. It finds the underlying adapter, tells
 * it to enter or exit response mode if it is a ResponseAdapter, and then re-sets it so every row
 * is rebuilt. It returns true only when the view is a ListView.
 */
package response;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import app.responsive.ResponseAdapter;
import app.responsive.ResponsiveTouchHandler;
import responsive.layout.RxuiAttrs;

public class ListViewResponseHandler implements ResponsiveTouchHandler {
    @Override
    public boolean handleTouch(View view, boolean response,RxuiAttrs rxuiAttrs) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;

            ListAdapter originalAdapter = listView.getAdapter();
            // When headers or footers are present, ListView wraps the adapter it was given;
            // unwrapping reaches the real adapter, and setAdapter wraps it again as needed.
            if (originalAdapter instanceof WrapperListAdapter) {
                originalAdapter = ((WrapperListAdapter) originalAdapter).getWrappedAdapter();
            }
            if(originalAdapter instanceof ResponseAdapter){
                ResponseAdapter responseAdapter = (ResponseAdapter) originalAdapter;
                if(response){
                    responseAdapter.onEnterResponse();
                } else {
                    responseAdapter.onExitResponse();
                }
            }
            // Clearing the adapter and then setting it again makes the list drop all row views and
            // ask the adapter for fresh ones.
            listView.setAdapter(null);
            listView.setAdapter(originalAdapter);
            return true;
        } else {
            return false;
        }
    }
}
