/*
 * A BaseAdapter over a list that the caller owns. Each row inflates the platform's
 * simple_list_item_1 layout and shows the item's title in text1. Rows are reused through
 * convertView, so only the text changes on a recycled row. After the list is refilled, the list
 * view redraws only once notifyDataSetChanged is called.
 */
package com.vivo.rxui.view.navigation.vague;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the navigation items as one text row each; reads the list it is given, so refilling that
 * list changes what it shows.
 */
public class NavigationListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<NavigationItem> mList;

    public NavigationListAdapter(Context context, List<NavigationItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids move when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only re-texted below. Any state set on it elsewhere stays as it was.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).getTitle());
        return convertView;
    }
}
