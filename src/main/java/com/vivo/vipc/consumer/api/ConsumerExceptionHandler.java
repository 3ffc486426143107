package com.vivo.vipc.consumer.api;

/**
 * Told when a consumer holds more live-data fetchers than it should.
 */
public interface ConsumerExceptionHandler {
    void tooHeavyFetch(int fetchCount);
}
