package listener;

import com.chad.library.adapter.base.listener.OnItemLongClickListener;

/** A long press on a search result item. */
public interface OnItemLongClickCallback extends OnItemLongClickListener {
}
