package com.vivo.dcs.sdk;

public final class R {
    private R() {
    }
}
