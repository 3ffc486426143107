// Stand-in for the maker's Nuwa card engine's update helper: applies a card's json content to
// its view (here the stand-in card's text view shows the content).
package com.vivo.nuwaengine.update;

import android.widget.TextView;

public class AppletUpdateHelper {
    private final TextView cardView;

    public AppletUpdateHelper(TextView cardView) {
        this.cardView = cardView;
    }

    public void applyUpdateForCard(String jsonContent) {
        cardView.setText(jsonContent);
    }
}
