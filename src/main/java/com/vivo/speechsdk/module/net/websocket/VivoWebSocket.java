/*
 * Runs one client websocket over a raw socket built from an OkHttpClient's factories. connect
 * starts a thread that dials, does TLS and the upgrade handshake itself, then reads frames into
 * the listener until a close frame arrives. Every write goes through one single-thread scheduled
 * executor that waits until the handshake installs the writer, so sends made before open are
 * queued. The state shared by the reader thread, the writer thread and callers is guarded by this
 * object's monitor, with notifyAll for writer-ready or failure. The socket ends through finish
 * after a server close, or through fail.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.util.Base64;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.WebSocketProtocol;
import okhttp3.internal.ws.WebSocketReader;
import okhttp3.internal.ws.WebSocketWriter;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * WebSocket 客户端(RFC 6455), 建在 OkHttpClient 的 socket 上: 与 OkHttp 的 WebSocket 相同, 另外
 * 连接打开后可以更换 listener(连接池复用), ping 可以带内容, 用于测量往返时延
 */
public class VivoWebSocket implements WebSocket {

    /**
     * Ping results: onPing for the periodic pings (latency in ms, or failure when the pong did not
     * come before the next ping), onPong for the pong of a {@link #detectLatency(String)} probe.
     */
    public interface PingListener {
        void onPing(boolean success, String latency);

        void onPong(String payload);
    }

    /**
     * The fixed GUID from RFC 6455, appended to the key before SHA-1 to derive the expected
     * Sec-WebSocket-Accept.
     */
    private static final String ACCEPT_MAGIC = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /**
     * RFC 6455 data-frame opcodes: 0x1 for text, 0x2 for binary.
     */
    private static final int OPCODE_TEXT = 0x1;
    private static final int OPCODE_BINARY = 0x2;
    /**
     * Once a close is queued, the socket is cut 60 s later unless the connection has already
     * ended.
     */
    private static final long CANCEL_AFTER_CLOSE_MILLIS = 60 * 1000;

    private final Request originalRequest;
    private final Random random;
    /**
     * Zero or less turns off the periodic ping.
     */
    private final long pingIntervalMillis;
    /**
     * Base64 of 16 random bytes, sent as Sec-WebSocket-Key and used to check the server's accept
     * header.
     */
    private final String key;
    /**
     * A single thread, so frames go out whole and in submission order; it also runs the ping timer
     * and the delayed cancel.
     */
    private final ScheduledExecutorService writerExecutor;

    /**
     * volatile, so a setListener from another thread takes effect for the next callback on the
     * reader or writer thread.
     */
    private volatile WebSocketListener listener;
    private volatile PingListener pingListener;

    private Socket socket;
    private WebSocketWriter writer;
    /**
     * Bytes handed to send but not yet written.
     */
    private long queueSize;
    /**
     * Set by close(); after that, send, close and detectLatency refuse.
     */
    private boolean enqueuedClose;
    /**
     * Set by fail or finish and never cleared; all later writes are refused or dropped.
     */
    private boolean failed;
    /**
     * Set by cancel and checked by run right after the socket is created, so a cancel before
     * connecting aborts it.
     */
    private boolean cancelled;
    /**
     * -1 until the server's close frame is read; the read loop ends once it changes.
     */
    private int receivedCloseCode = -1;
    private String receivedCloseReason;
    /**
     * True from a periodic ping until its empty pong; pingSentAt is the time that ping was sent,
     * in milliseconds.
     */
    private boolean awaitingPong;
    private long pingSentAt;

    public VivoWebSocket(Request request, WebSocketListener listener, Random random, long pingIntervalMillis) {
        // Only GET, because the opening handshake is a GET request.
        if (!"GET".equals(request.method())) {
            throw new IllegalArgumentException("Request must be GET: " + request.method());
        }
        this.originalRequest = request;
        this.listener = listener;
        this.random = random;
        this.pingIntervalMillis = pingIntervalMillis;
        // RFC 6455 asks for a 16-byte random nonce.
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        this.key = ByteString.of(nonce).base64();
        // Each socket owns its own writer thread, named after the host.
        this.writerExecutor = Executors.newSingleThreadScheduledExecutor(
                r -> new Thread(r, "VivoWebSocket writer " + request.url().host()));
    }

    public void setListener(WebSocketListener listener) {
        // Lets a pooled socket serve a new user after open; it takes effect from the next
        // callback.
        this.listener = listener;
    }

    public void setPingListener(PingListener pingListener) {
        this.pingListener = pingListener;
    }

    /**
     * Opens the connection on a thread of its own; the listener hears onOpen or onFailure.
     */
    public void connect(OkHttpClient client) {
        // A new thread for each connect; it stays alive as the frame reader until the socket ends.
        Thread thread = new Thread(() -> run(client), "VivoWebSocket " + originalRequest.url().host());
        thread.start();
    }

    /**
     * Sends a ping carrying the payload; the server's pong comes back through
     * {@link PingListener#onPong(String)}.
     */
    public synchronized void detectLatency(String payload) {
        // Dropped silently once a close is queued or the socket has failed.
        if (failed || enqueuedClose) {
            return;
        }
        // The payload should be non-empty: onReadPong takes an empty pong as the answer to the
        // periodic ping.
        final ByteString data = ByteString.encodeUtf8(payload == null ? "" : payload);
        // writer is read inside the task, after runOnWriter has waited for it to be set.
        runOnWriter(() -> writer.writePing(data));
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public synchronized long queueSize() {
        // Read under the same lock the writer task uses for its decrement.
        return queueSize;
    }

    @Override
    public boolean send(String text) {
        return send(ByteString.encodeUtf8(text), OPCODE_TEXT);
    }

    @Override
    public boolean send(ByteString bytes) {
        return send(bytes, OPCODE_BINARY);
    }

    private synchronized boolean send(final ByteString data, final int opcode) {
        // Returns true once the frame is queued, not once it is written; a later write error fails
        // the whole socket.
        if (failed || enqueuedClose) {
            return false;
        }
        // Added before queueing and subtracted after the frame is written. Sending 300 then 200
        // bytes shows 500 until the first write ends, then 200.
        queueSize += data.size();
        runOnWriter(() -> {
            writer.writeMessageFrame(opcode, data);
            synchronized (VivoWebSocket.this) {
                queueSize -= data.size();
            }
        });
        return true;
    }

    @Override
    public synchronized boolean close(final int code, final String reason) {
        // Only the first close is sent; later calls, or calls after a failure, return false.
        if (failed || enqueuedClose) {
            return false;
        }
        // Set before the frame is queued, so sends that come after close() are refused even though
        // the close frame is still unwritten.
        enqueuedClose = true;
        // With a null reason the close frame carries only the code.
        final ByteString reasonBytes = reason == null ? null : ByteString.encodeUtf8(reason);
        runOnWriter(() -> writer.writeClose(code, reasonBytes));
        try {
            // a server that never answers the close is cut off
            writerExecutor.schedule(this::cancel, CANCEL_AFTER_CLOSE_MILLIS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException ignored) {
            // already shut down
        }
        return true;
    }

    @Override
    public void cancel() {
        Socket s;
        // Set under the lock that run also uses to store the socket, so either run sees the flag
        // or its socket is closed here.
        synchronized (this) {
            cancelled = true;
            s = socket;
        }
        // Closing the socket makes a blocked connect or read throw, which ends run through fail;
        // it is closed outside the lock so other callers aren't held up.
        closeQuietly(s);
    }

    /**
     * Writes run one after another on the writer thread, which waits for the connection to be
     * open (writer set) before the first one.
     */
    private void runOnWriter(final Write write) {
        try {
            writerExecutor.execute(() -> {
                try {
                    WebSocketWriter w;
                    synchronized (VivoWebSocket.this) {
                        // The loop guards against spurious wakeups and ends when run installs the
                        // writer or fail sets failed, each of which calls notifyAll.
                        while (writer == null && !failed) {
                            VivoWebSocket.this.wait();
                        }
                        w = writer;
                    }
                    // A null writer here means the socket failed before opening, so the write is
                    // dropped.
                    if (w != null) {
                        write.run();
                    }
                } catch (IOException e) {
                    // An IOException in any write fails the whole socket.
                    fail(e, null);
                } catch (InterruptedException e) {
                    // shutdownNow interrupts a task that is waiting; restoring the flag lets the
                    // executor thread end.
                    Thread.currentThread().interrupt();
                }
            });
        } catch (RejectedExecutionException ignored) {
            // the socket is finished
        }
    }

    /**
     * Like Runnable but may throw IOException, which runOnWriter turns into fail.
     */
    private interface Write {
        void run() throws IOException;
    }

    private void run(OkHttpClient client) {
        Response response = null;
        try {
            HttpUrl url = originalRequest.url();
            // A raw socket from the client's socket factory. The client's proxy, DNS and
            // connection pool are not used; its timeouts, TLS factory, hostname verifier and
            // certificate pinner are.
            Socket s = client.socketFactory().createSocket();
            // Published before connecting so that cancel() can close it; a cancel that came
            // earlier aborts here.
            synchronized (this) {
                socket = s;
                if (cancelled) {
                    throw new IOException("Canceled");
                }
            }
            s.connect(new InetSocketAddress(url.host(), url.port()), client.connectTimeoutMillis());
            if (url.isHttps()) {
                // TLS is layered over the connected socket with autoClose true, so closing the SSL
                // socket also closes the plain one.
                SSLSocket ssl = (SSLSocket) client.sslSocketFactory().createSocket(s, url.host(), url.port(), true);
                ssl.startHandshake();
                // The hostname and pins are checked after the handshake; a mismatch throws, and
                // fail closes the socket.
                if (!client.hostnameVerifier().verify(url.host(), ssl.getSession())) {
                    throw new IOException("Hostname " + url.host() + " not verified");
                }
                client.certificatePinner().check(url.host(), Arrays.asList(ssl.getSession().getPeerCertificates()));
                // Stored again so that cancel and fail close the TLS layer.
                s = ssl;
                synchronized (this) {
                    socket = s;
                }
            }
            // The client's read timeout bounds the wait for the handshake response.
            s.setSoTimeout(client.readTimeoutMillis());
            BufferedSource source = Okio.buffer(Okio.source(s));
            BufferedSink sink = Okio.buffer(Okio.sink(s));
            writeHandshake(sink, url);
            response = readHandshake(source);
            checkUpgrade(response);
            // no read timeout on an open socket: the pings watch it
            s.setSoTimeout(0);
            synchronized (this) {
                // A client writer: frames are masked with random, and per-message compression is
                // off.
                writer = new WebSocketWriter(true, sink, random, false, false, 1024L);
                // Wakes writer tasks queued before open so they write in order.
                notifyAll();
            }
            // onOpen runs on this reader thread before any frame is read, so no message reaches
            // the listener ahead of it.
            listener.onOpen(this, response);
            // The first ping goes out one interval after open, then at a fixed rate on the writer
            // thread.
            if (pingIntervalMillis > 0) {
                writerExecutor.scheduleAtFixedRate(this::writePingFrame,
                        pingIntervalMillis, pingIntervalMillis, TimeUnit.MILLISECONDS);
            }
            // A client reader with compression off; each processNextFrame reads one frame and
            // reports it through frameCallback.
            WebSocketReader reader = new WebSocketReader(true, source, frameCallback, false, false);
            // Ends when onReadClose sets the code; an end of stream or read error throws into fail
            // instead.
            while (receivedCloseCode == -1) {
                reader.processNextFrame();
            }
            finish();
        } catch (Exception e) {
            // Any error while connecting, handshaking or reading ends here. response is non-null
            // only if the handshake response was read, so onFailure can show its status.
            fail(e, response);
        }
    }

    private void writeHandshake(BufferedSink sink, HttpUrl url) throws IOException {
        String path = url.encodedPath() + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery());
        // The port is left out of Host when it is the scheme's default, 443 for https.
        boolean defaultPort = url.port() == HttpUrl.defaultPort(url.scheme());
        StringBuilder head = new StringBuilder();
        head.append("GET ").append(path).append(" HTTP/1.1\r\n")
                .append("Host: ").append(url.host()).append(defaultPort ? "" : ":" + url.port()).append("\r\n")
                .append("Upgrade: websocket\r\n")
                .append("Connection: Upgrade\r\n")
                .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
                .append("Sec-WebSocket-Version: 13\r\n");
        Headers headers = originalRequest.headers();
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            // Caller headers are copied except the ones the handshake sets itself: Host, Upgrade,
            // Connection, and any header starting with Sec-WebSocket- (14 characters, compared
            // case-insensitively).
            if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Upgrade")
                    && !name.equalsIgnoreCase("Connection") && !name.regionMatches(true, 0, "Sec-WebSocket-", 0, 14)) {
                head.append(name).append(": ").append(headers.value(i)).append("\r\n");
            }
        }
        // A blank line ends the request head.
        head.append("\r\n");
        sink.writeUtf8(head.toString());
        // Nothing reaches the server until the sink is flushed.
        sink.flush();
    }

    private Response readHandshake(BufferedSource source) throws IOException {
        String statusLine = source.readUtf8LineStrict();
        // Split into at most 3 parts so the reason phrase keeps its spaces: HTTP/1.1 101 Switching
        // Protocols gives HTTP/1.1, 101 and Switching Protocols.
        String[] parts = statusLine.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/1.")) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        int code;
        try {
            code = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        Headers.Builder headers = new Headers.Builder();
        // Reads header lines up to the blank line; readUtf8LineStrict throws EOFException if the
        // stream ends first.
        for (String line = source.readUtf8LineStrict(); !line.isEmpty(); line = source.readUtf8LineStrict()) {
            int colon = line.indexOf(':');
            // Lines with no colon, or with a colon at the start, are skipped.
            if (colon > 0) {
                headers.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        // A bodiless Response built only for checkUpgrade, onOpen and onFailure; message falls
        // back to an empty string because Response.Builder requires one.
        return new Response.Builder()
                .request(originalRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(parts.length > 2 ? parts[2] : "")
                .headers(headers.build())
                .build();
    }

    private void checkUpgrade(Response response) throws Exception {
        // Any status other than 101 Switching Protocols means the server refused the upgrade.
        if (response.code() != 101) {
            throw new ProtocolException("Expected HTTP 101 response but was '"
                    + response.code() + " " + response.message() + "'");
        }
        if (!"Upgrade".equalsIgnoreCase(response.header("Connection"))) {
            throw new ProtocolException("Expected 'Connection' header value 'Upgrade' but was '"
                    + response.header("Connection") + "'");
        }
        if (!"websocket".equalsIgnoreCase(response.header("Upgrade"))) {
            throw new ProtocolException("Expected 'Upgrade' header value 'websocket' but was '"
                    + response.header("Upgrade") + "'");
        }
        // The expected accept value is base64(SHA-1(key + GUID)); a server that did not see this
        // key cannot produce it.
        byte[] sha1 = MessageDigest.getInstance("SHA-1")
                .digest((key + ACCEPT_MAGIC).getBytes(StandardCharsets.US_ASCII));
        // NO_WRAP leaves out the trailing newline that would make the comparison fail.
        String accept = Base64.encodeToString(sha1, Base64.NO_WRAP);
        if (!accept.equals(response.header("Sec-WebSocket-Accept"))) {
            throw new ProtocolException("Expected 'Sec-WebSocket-Accept' header value '" + accept
                    + "' but was '" + response.header("Sec-WebSocket-Accept") + "'");
        }
    }

    /**
     * The periodic ping: a ping whose pong has not come by the next one fails the socket.
     */
    private void writePingFrame() {
        // Stays -1 for a missed pong; that is the value reported to onPing.
        long latency = -1;
        boolean missed;
        synchronized (this) {
            // Nothing to do once the socket has failed.
            if (failed || writer == null) {
                return;
            }
            // Set here and cleared by the empty pong in onReadPong; if it is still set at the next
            // tick, the last ping went a whole interval without an answer.
            missed = awaitingPong;
            if (!missed) {
                awaitingPong = true;
                pingSentAt = System.currentTimeMillis();
            }
        }
        // The listener hears onPing(false, "-1") before fail reports onFailure.
        if (missed) {
            PingListener ping = pingListener;
            if (ping != null) {
                ping.onPing(false, String.valueOf(latency));
            }
            fail(new SocketTimeoutException("sent ping but didn't receive pong within "
                    + pingIntervalMillis + "ms"), null);
            return;
        }
        try {
            // Already running on the writer thread as a scheduled task, so it writes directly
            // instead of going through runOnWriter.
            writer.writePing(ByteString.EMPTY);
        } catch (IOException e) {
            fail(e, null);
        }
    }

    /**
     * Called on the reader thread by processNextFrame, so a slow listener delays the reading of
     * later frames, pongs included.
     */
    private final WebSocketReader.FrameCallback frameCallback = new WebSocketReader.FrameCallback() {
        @Override
        public void onReadMessage(String text) {
            listener.onMessage(VivoWebSocket.this, text);
        }

        @Override
        public void onReadMessage(ByteString bytes) {
            listener.onMessage(VivoWebSocket.this, bytes);
        }

        @Override
        public void onReadPing(final ByteString payload) {
            // The pong echoes the ping's payload and is queued behind pending writes.
            runOnWriter(() -> writer.writePong(payload));
        }

        @Override
        public void onReadPong(ByteString payload) {
            PingListener ping = pingListener;
            // An empty payload counts as the answer to the periodic ping; anything else counts as
            // a detectLatency probe.
            if (payload.size() == 0) {
                long latency;
                synchronized (VivoWebSocket.this) {
                    awaitingPong = false;
                    // A ping sent at 10000 ms and a pong read at 10042 ms give a latency of 42.
                    latency = System.currentTimeMillis() - pingSentAt;
                }
                if (ping != null) {
                    ping.onPing(true, String.valueOf(latency));
                }
            } else if (ping != null) {
                ping.onPong(payload.utf8());
            }
        }

        @Override
        public void onReadClose(int code, String reason) {
            synchronized (VivoWebSocket.this) {
                // Recorded under the lock; run's read loop sees the new code and leaves.
                receivedCloseCode = code;
                receivedCloseReason = reason;
            }
            // The listener hears onClosing before the answer is queued; if a close was already
            // sent, close() returns false and no second close frame goes out.
            listener.onClosing(VivoWebSocket.this, code, reason);
            // the close is answered with the same code, as the protocol asks (a code that may not
            // be sent, such as 1005 for none, with a normal close)
            close(WebSocketProtocol.INSTANCE.closeCodeExceptionMessage(code) == null ? code : 1000, null);
        }
    };

    /**
     * The server closed: the answer is written, then the socket is released.
     */
    private void finish() {
        // Queued on the writer thread behind the answering close frame, so that frame is written
        // before the socket closes. If the executor is already shut down, execute throws into
        // run's catch, and fail returns at once.
        writerExecutor.execute(() -> {
            Socket s;
            synchronized (VivoWebSocket.this) {
                // Marks the socket finished so later send, close and ping calls are refused.
                failed = true;
                s = socket;
            }
            closeQuietly(s);
            // Discards the ping timer and the delayed cancel.
            writerExecutor.shutdownNow();
            // onClosed runs on the writer thread with the server's code and reason.
            listener.onClosed(VivoWebSocket.this, receivedCloseCode, receivedCloseReason);
        });
    }

    private void fail(Throwable t, Response response) {
        Socket s;
        synchronized (this) {
            // Only the first failure is reported; later errors from the reader or writer stop
            // here.
            if (failed) {
                return;
            }
            failed = true;
            s = socket;
            // Wakes writer tasks waiting for the writer so they see failed and drop their writes.
            notifyAll();
        }
        closeQuietly(s);
        // Discards pending writes, the ping timer and the delayed cancel.
        writerExecutor.shutdownNow();
        // onFailure runs on whichever thread failed, the reader thread or the writer thread.
        listener.onFailure(this, t, response);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
