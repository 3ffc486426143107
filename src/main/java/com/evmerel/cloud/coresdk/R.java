package com.evmerel.cloud.coresdk;

public final class R {
    private R() {
    }
}
