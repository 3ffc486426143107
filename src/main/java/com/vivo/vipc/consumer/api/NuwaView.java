package com.vivo.vipc.consumer.api;

import android.view.View;

import nuwa.card.CardInfo;

/**
 * A live-data card: the card view the card api bound, and the live data it shows.
 */
public class NuwaView {
    private final View cardView;
    private final CardInfo cardInfo;

    public NuwaView(View cardView, CardInfo cardInfo) {
        this.cardView = cardView;
        this.cardInfo = cardInfo;
    }
}
