package com.vivo.vipc.consumer.api;

import android.view.View;

import nuwa.card.AccountManager2;

/**
 * A live-data card: the card view the card api bound, and the live data it shows.
 */
public class NuwaView {
    private final View cardView;
    private final AccountManager2 cardInfo;

    public NuwaView(View cardView, AccountManager2 cardInfo) {
        this.cardView = cardView;
        this.cardInfo = cardInfo;
    }
}
