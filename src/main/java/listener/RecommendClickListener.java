package listener;

import android.view.View;

import app.recommend.RecommendConfigBtn;

/** Told when a recommended question or action under an answer is tapped. */
public interface RecommendClickListener {
    void onRecommendItemClick(RecommendConfigBtn btn, View view);
}
