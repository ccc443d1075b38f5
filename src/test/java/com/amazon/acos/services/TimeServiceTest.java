/*
 * Robolectric test that runs a loopback NTP responder and an HTTP server with a fixed Date header,
 * and points TimeService at both through system properties. A Wi-Fi state change followed by a
 * connected broadcast should set the clock from NTP. Once the responder sends stratum 0, a
 * screen-on broadcast followed by a connected broadcast should set it from the Date header.
 */
package com.amazon.acos.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.amazon.test.DateServer;
import com.amazon.test.GmoTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;

@RunWith(GmoTestRunner.class)
public class TimeServiceTest {
    private static final long NTP_TIME = 1893456000000L; // 2030-01-01 00:00:00 UTC
    private static final long HTTP_TIME = 2082758400000L; // 2036-01-01 00:00:00 UTC

    /**
     * Volatile because the responder thread reads it while the test thread changes it.
     */
    private volatile int stratum = 1;

    @Test
    public void connectivityAfterWifiChangeSetsTheClockFromNtpThenFromTheDateHeader() throws Exception {
        try (DatagramSocket ntp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                DateServer http = new DateServer("Tue, 01 Jan 2036 00:00:00 GMT")) {
            startNtpServer(ntp);
            System.setProperty("timeservice.ntp.server", "127.0.0.1");
            System.setProperty("timeservice.ntp.port", String.valueOf(ntp.getLocalPort()));
            System.setProperty("timeservice.http.url", http.url());
            Context context = RuntimeEnvironment.getApplication();
            new TimeService(context);

            send(context, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
            sendConnected(context);
            assertEquals(NTP_TIME, awaitClock(NTP_TIME), 2000);

            stratum = 0; // the NTP server refuses: the Date header is used
            send(context, new Intent(Intent.ACTION_SCREEN_ON));
            sendConnected(context);
            assertEquals(HTTP_TIME, awaitClock(HTTP_TIME), 2000);
        }
    }

    private void startNtpServer(DatagramSocket socket) {
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket request = new DatagramPacket(new byte[48], 48);
                    socket.receive(request);
                    // NTP counts seconds from 1900, so the 2208988800-second gap between that
                    // epoch and the Unix epoch is added.
                    long seconds = NTP_TIME / 1000 + 2208988800L;
                    ByteBuffer reply = ByteBuffer.allocate(48).put((byte) 0x24).put((byte) stratum);
                    // Shifting left by 32 puts the seconds in the high half of the 32.32
                    // fixed-point timestamp, with a zero fraction. Offset 24 echoes the request's
                    // transmit timestamp (bytes 40 to 47) as the originate timestamp, so the
                    // client can match the reply to its request.
                    reply.putLong(16, seconds << 32).put(24, request.getData(), 40, 8);
                    // The receive and transmit timestamps are equal, so the reply shows no time
                    // spent in the server.
                    reply.putLong(32, seconds << 32).putLong(40, seconds << 32);
                    socket.send(new DatagramPacket(reply.array(), 48, request.getSocketAddress()));
                }
            } catch (Exception e) {
                // socket closed
            }
        });
        // As a daemon thread it does not keep the JVM alive; the loop ends when closing the socket
        // makes receive throw.
        thread.setDaemon(true);
        thread.start();
    }

    private static void sendConnected(Context context) {
        send(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
        // Idling runs the receivers, so each broadcast is handled before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads the clock that the Android code here sees (Robolectric's). */
    private static long awaitClock(long time) throws InterruptedException {
        // Waits in 50 ms steps, for up to about 5 seconds, until the shadow clock is within 2 s of
        // the target, the same 2000 ms delta the assertions allow.
        for (int i = 0; i < 100 && ShadowSystem.currentTimeMillis() < time - 2000; i++) {
            Thread.sleep(50);
        }
        return ShadowSystem.currentTimeMillis();
    }
}
