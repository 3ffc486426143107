/*
 * Holds integer identifiers for four attribute resources; R$styleable.RecommendItemView lists the
 * same four values.
 */
package com.vivo.draritia;

public final class R$attr {
    public static final int background = 2130968684;
    public static final int icon0 = 2130969319;
    public static final int layout = 2130969488;
    public static final int name = 2130969743;

    private R$attr() {
    }
}
