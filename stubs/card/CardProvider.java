// Stand-in for card.CardProvider, the maker's Nuwa card engine's card loader: makes a card view
// from an applet path and json content (the stand-in's card is a text view showing the content).
package card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CardProvider {
    private static CardProvider instance;
    private final CardLoader cardLoader = new CardLoader();

    public static synchronized CardProvider getInstance(Context context) {
        if (instance == null) {
            instance = new CardProvider();
        }
        return instance;
    }

    public CardLoader getCardLoader() {
        return cardLoader;
    }

    public static class CardLoader {
        public View createCardView(Context context, ViewGroup container, String path, String content) {
            TextView cardView = new TextView(context);
            cardView.setText(content);
            return cardView;
        }
    }
}
