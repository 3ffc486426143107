/*
 * Stores the given Context; NuwaApi registers it as the card-content change listener.
 */
package nuwa.card;

import android.content.Context;

import com.vivo.nuwaengine.update.OnCardContentChangeListener;

public class CardContentListener implements OnCardContentChangeListener {
    private Context context;

    public CardContentListener(Context context) {
        this.context = context;
    }
}
