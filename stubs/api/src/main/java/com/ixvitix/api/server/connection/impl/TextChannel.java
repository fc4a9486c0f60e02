// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.impl;

import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.connection.ServerCommandException;
import com.ixvitix.api.server.connection.ServerConnectionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One open text socket: the HELLO exchange, requests {@code #<rid> <verb> <args>} with their replies
 * ({@code #<rid> OK [payload]}, multi-line ones closed by {@code #<rid> END}, or {@code #<rid> ERR <code> <text>}),
 * and every other line handed to the message consumer on the reading thread.
 */
final class TextChannel {

    private static final Logger log = LoggerFactory.getLogger(TextChannel.class);

    /** A request waiting for its reply. */
    private static final class Pending {
        final String request;
        final boolean multi;
        final boolean waited;
        final List<String> lines = new ArrayList<>();
        String payload;
        boolean open;
        boolean done;
        String errCode;
        String errText;

        Pending(String request, boolean multi, boolean waited) {
            this.request = request;
            this.multi = multi;
            this.waited = waited;
        }
    }

    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;
    private final AtomicLong rids = new AtomicLong();
    private final Map<Long, Pending> pending = new ConcurrentHashMap<>();
    private volatile boolean closed;
    private volatile boolean logCommands;
    private Pending collecting;
    private long collectingRid;

    TextChannel(InetSocketAddress address, int connectTimeoutMs) throws IOException {
        socket = new Socket();
        try {
            socket.connect(address, connectTimeoutMs);
            socket.setTcpNoDelay(true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    void setLogCommands(boolean log) {
        logCommands = log;
    }

    InetSocketAddress getLocalAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    /** Sends the client's HELLO and reads the server's (timeout 0: no limit). */
    String hello(String clientHello, int timeoutMs) throws IOException {
        write(clientHello);
        socket.setSoTimeout(timeoutMs);
        try {
            String line = in.readLine();
            if (line == null) {
                throw new IOException("Server closed the connection during HELLO");
            }
            if (!line.startsWith("HELLO ")) {
                throw new IOException("Expected HELLO, got: " + line);
            }
            return line;
        } catch (SocketTimeoutException e) {
            throw new IOException("No HELLO from the server within " + timeoutMs + " ms", e);
        } finally {
            socket.setSoTimeout(0);
        }
    }

    /** Starts reading: messages go to the consumer, the end of the stream (or an error) to onClosed once. */
    void start(String name, Consumer<String> messages, Runnable onClosed) {
        Thread t = new Thread(() -> read(messages, onClosed), name);
        t.setDaemon(true);
        t.start();
    }

    private void read(Consumer<String> messages, Runnable onClosed) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (!reply(line)) {
                    try {
                        messages.accept(line);
                    } catch (RuntimeException e) {
                        log.error("Handling server message [" + line + "] failed", e);
                    }
                }
            }
        } catch (IOException e) {
            if (!closed) {
                log.info("Text connection lost: {}", e.toString());
            }
        } finally {
            close();
            failAll();
            onClosed.run();
        }
    }

    /** Takes a reply line; false when the line is not part of a reply. */
    private boolean reply(String line) {
        if (collecting != null) {
            if (line.equals("#" + collectingRid + " END")) {
                finish(collectingRid, collecting);
                collecting = null;
            } else {
                collecting.lines.add(line);
            }
            return true;
        }
        if (!line.startsWith("#")) {
            return false;
        }
        int sp = line.indexOf(' ');
        long rid;
        try {
            rid = Long.parseLong(line.substring(1, sp < 0 ? line.length() : sp));
        } catch (NumberFormatException e) {
            return false;
        }
        Pending p = pending.get(rid);
        String rest = sp < 0 ? "" : line.substring(sp + 1);
        if (logCommands) {
            log.info("<< {}", line);
        }
        if (p == null) {
            log.warn("Reply to no request: {}", line);
            return true;
        }
        if (rest.startsWith("ERR")) {
            String[] w = rest.split(" ", 3);
            p.errCode = w.length > 1 ? w[1] : "failed";
            p.errText = w.length > 2 ? w[2] : "";
            finish(rid, p);
        } else if (p.multi) {
            collecting = p;
            collectingRid = rid;
        } else {
            p.payload = rest.length() > 2 ? rest.substring(3) : "";
            finish(rid, p);
        }
        return true;
    }

    private void finish(long rid, Pending p) {
        pending.remove(rid);
        synchronized (p) {
            p.done = true;
            p.notifyAll();
        }
        if (!p.waited && p.errCode != null) {
            log.warn("Server refused [{}]: {} {}", p.request, p.errCode, p.errText);
        }
    }

    private void failAll() {
        for (Pending p : pending.values()) {
            synchronized (p) {
                p.open = false;
                p.done = true;
                p.notifyAll();
            }
        }
        pending.clear();
    }

    /** Sends a request and, when waited, blocks for its reply (timeout 0: no limit). */
    private Pending send(String verb, String arguments, boolean multi, boolean waited) {
        long rid = rids.incrementAndGet();
        String request = verb + (arguments == null || arguments.isEmpty() ? "" : " " + arguments);
        Pending p = new Pending(request, multi, waited);
        p.open = true;
        pending.put(rid, p);
        try {
            write("#" + rid + " " + request);
        } catch (IOException e) {
            pending.remove(rid);
            close();
            throw new ClosedServerConnectionException("Text connection closed: " + e.getMessage());
        }
        return p;
    }

    private Pending await(Pending p, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (p) {
            while (!p.done) {
                long left = end - System.currentTimeMillis();
                if (timeoutMs > 0 && left <= 0) {
                    throw new ServerConnectionException("No reply to [" + p.request + "] within " + timeoutMs + " ms");
                }
                try {
                    p.wait(timeoutMs > 0 ? left : 0);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ServerConnectionException("Interrupted while waiting for [" + p.request + "]", e);
                }
            }
        }
        if (p.errCode != null) {
            throw new ServerCommandException(p.request, p.errCode, p.errText);
        }
        if (!p.open) {
            throw new ClosedServerConnectionException("Connection closed before the reply to [" + p.request + "]");
        }
        return p;
    }

    String request(String verb, String arguments, long timeoutMs) {
        return await(send(verb, arguments, false, true), timeoutMs).payload;
    }

    List<String> requestLines(String verb, String arguments, long timeoutMs) {
        return await(send(verb, arguments, true, true), timeoutMs).lines;
    }

    boolean requestNoWait(String verb, String arguments) {
        if (closed) {
            return false;
        }
        try {
            send(verb, arguments, false, false);
            return true;
        } catch (ClosedServerConnectionException e) {
            return false;
        }
    }

    private void write(String line) throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        if (logCommands) {
            log.info(">> {}", line);
        }
        synchronized (out) {
            out.write(line);
            out.write('\n');
            out.flush();
        }
    }

    boolean isClosed() {
        return closed;
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            log.debug("Closing the text socket", e);
        }
    }
}
