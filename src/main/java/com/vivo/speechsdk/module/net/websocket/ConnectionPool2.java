/*
 * Keeps websocket connections for reuse, matched by engine id and by whether a connection can
 * serve a url. get first destroys connections that have been idle longer than keepAliveMillis. It
 * then returns the first match in insertion order, checking only getId and isAvailable and leaving
 * setIntoUse to the caller. All list access holds the pool's lock, and add and remove compare
 * connections by equals.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * WebSocket 连接池: 空闲连接可按地址复用, 空闲超过 keepAlive 的连接被销毁
 */
public class ConnectionPool2 {
    private static final String TAG = "ConnectionPool";
    /**
     * Longest idle time in milliseconds before a connection is evicted, measured from its
     * idleAtTime.
     */
    private final long keepAliveMillis;
    private final List<ConnectionCallback> connections = new ArrayList<>();

    /**
     * 池中的连接
     */
    public interface ConnectionCallback {
        int getId();

        boolean isIdle();

        /** Since when the connection has been idle (uptime millis); Long.MAX_VALUE while in use. */
        long idleAtTime();

        boolean isAvailable(Uri uri);

        void setIntoUse();

        void destroy();
    }

    public ConnectionPool2(long keepAliveMillis) {
        this.keepAliveMillis = keepAliveMillis;
    }

    /** An idle connection of this engine that can serve the url, or null. Stale ones are dropped first. */
    public synchronized ConnectionCallback get(String url, int engineId) {
        // Eviction happens only here, on lookup; a pool nobody queries keeps its stale
        // connections.
        evictIdle(System.currentTimeMillis());
        Uri uri = Uri.parse(url);
        for (ConnectionCallback connection : connections) {
            if (connection.getId() == engineId && connection.isAvailable(uri)) {
                return connection;
            }
        }
        return null;
    }

    public synchronized void add(ConnectionCallback connection) {
        // A connection already listed (by equals) is not added again, so returning one after use
        // doesn't list it twice.
        if (!connections.contains(connection)) {
            connections.add(connection);
        }
    }

    public synchronized void remove(ConnectionCallback connection) {
        connections.remove(connection);
    }

    public void removeConnection(ConnectionCallback connection) {
        remove(connection);
    }

    public synchronized int size() {
        return connections.size();
    }

    /**
     * Called with the pool lock held by get, so each destroy runs inside that lock and a slow
     * destroy holds up other pool calls.
     */
    private void evictIdle(long now) {
        Iterator<ConnectionCallback> iterator = connections.iterator();
        while (iterator.hasNext()) {
            ConnectionCallback connection = iterator.next();
            long idleAt = connection.idleAtTime();
            // Evicts only idle connections that are not marked in use (Long.MAX_VALUE) and have
            // been idle strictly longer than keepAlive. With keepAlive 30000 and idleAt 1000, the
            // connection is evicted at now 31001 but not at 31000.
            if (connection.isIdle() && idleAt != Long.MAX_VALUE && now - idleAt > keepAliveMillis) {
                // Removes through the iterator so the loop doesn't throw
                // ConcurrentModificationException.
                iterator.remove();
                LogUtil.i(TAG, "evict idle connection " + connection.getId());
                connection.destroy();
            }
        }
    }
}
