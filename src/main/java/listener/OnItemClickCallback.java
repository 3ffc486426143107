package listener;

import com.chad.library.adapter.base.listener.OnItemClickListener;

/** A tap on a search result item. */
public interface OnItemClickCallback extends OnItemClickListener {
}
