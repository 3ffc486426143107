package com.vivo.disk.um;

public final class R {

    private R() {
    }
}
