// Stand-in for com.vivo.nuwaengine.update.OnCardContentChangeListener, the maker's Nuwa card
// engine: told of a card's content changes; the app's listener (nuwa.card.CardContentListener)
// overrides none of its calls.
package com.vivo.nuwaengine.update;

public interface OnCardContentChangeListener {
}
