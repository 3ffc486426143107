// Part of the stand-in for the maker's Nuwa card engine: the resolved cards by card id, as both
// AppletManager and AppletViewResolver keep them.
package com.vivo.nuwaengine.resolve;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CardRegistry {
    final Map<Long, ResolvedCard> cards = new ConcurrentHashMap<>();

    public ResolvedCard getResolvedCard(long cardId) {
        return cards.get(cardId);
    }

    public void releaseResolvedCard(long cardId) {
        cards.remove(cardId);
    }

    public void releaseAllCards() {
        cards.clear();
    }

    public void releaseOtherCardsExcept(long cardIdToKeep) {
        Iterator<Long> iterator = cards.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() != cardIdToKeep) {
                iterator.remove();
            }
        }
    }
}
