// Stand-in for com.vivo.nuwaengine.resolve.AppletViewResolver, the maker's Nuwa card engine: it
// resolves a card from an applet layout path; the stand-in makes the card a text view (no applet
// layouts are read) and keeps it by card id.
package com.vivo.nuwaengine.resolve;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppletViewResolver extends CardRegistry {
    private static final AppletViewResolver INSTANCE = new AppletViewResolver();
    private ResolverOptions options;

    public static AppletViewResolver getInstance() {
        return INSTANCE;
    }

    public void setResolveOptions(ResolverOptions options) {
        this.options = options;
    }

    /**
     * Null without options or a layout path.
     */
    public ResolvedCard getResolvedCard(long cardId, String layoutPath, Context context, ViewGroup container) {
        if (options == null || TextUtils.isEmpty(layoutPath)) {
            return null;
        }
        ResolvedCard card = new ResolvedCard(new TextView(context));
        cards.put(cardId, card);
        return card;
    }
}
