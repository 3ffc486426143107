// Stand-in for com.vivo.nuwaengine.resolve.AppletManager, the maker's Nuwa card engine: the
// process's registry of the cards the app has bound.
package com.vivo.nuwaengine.resolve;

public class AppletManager extends CardRegistry {
    private static final AppletManager INSTANCE = new AppletManager();

    public static AppletManager getInstance() {
        return INSTANCE;
    }

    public void setResolvedCard(long cardId, ResolvedCard card) {
        cards.put(cardId, card);
    }
}
