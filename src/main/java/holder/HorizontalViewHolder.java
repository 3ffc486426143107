/*
 * Fills a recommendation row from a RecommendConfigBtn: the text always, the icon only when the
 * item has a resource.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.draritia.R;

import app.recommend.RecommendConfigBtn;
import recommend.view.RecommendAdapter;

/**
 * A row of the AI's recommendations (a horizontal list under the answer): the recommendation's
 * text and its icon.
 */
public class HorizontalViewHolder extends RecommendAdapter.RecommendViewHolder {
    private final TextView textView;
    private final ImageView iconView;

    public HorizontalViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.recommend_text);
        iconView = itemView.findViewById(R.id.recommend_icon);
    }

    @Override
    public void bind(RecommendConfigBtn item) {
        textView.setText(item.content);
        // An icon id of 0 means no icon; both branches set visibility, so a holder bound again
        // after an item without an icon shows the icon once more, and the reverse.
        if (item.getIconResId() != 0) {
            iconView.setImageResource(item.getIconResId());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
