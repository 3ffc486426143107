package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list decoration that keeps the list's ends clear of the blurred bars: the first item is pushed
 * down by the top offset and the last item up by the bottom offset.
 */
public interface BlurOffsetDecoration {
    void setTopOffset(int topOffset);

    int getTopOffset();

    void setBottomOffset(int bottomOffset);

    int getBottomOffset();

    default void applyBlurItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == 0) {
            outRect.top += getTopOffset();
        }
        if (position == state.getItemCount() - 1) {
            outRect.bottom += getBottomOffset();
        }
    }
}
