/*
 * Test helper: a loopback HTTP server on a daemon thread that answers each request with an empty
 * 200 response whose Date header is the current value of date, until close() is called.
 */
package com.amazon.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Local HTTP server that answers every request with the Date header it holds. */
public final class DateServer implements AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which url() reads back; it listens on loopback
     * only.
     */
    private final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    public volatile String date;

    public DateServer(String date) throws IOException {
        this.date = date;
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads and drops the request line and headers up to the blank line that ends
                // them, then answers.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                }
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + date
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Closing makes the blocked accept() throw, and the loop then sees the socket closed and
        // ends.
        socket.close();
    }
}
