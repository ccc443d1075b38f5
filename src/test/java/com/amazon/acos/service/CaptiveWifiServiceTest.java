/*
 * Robolectric test that sends CaptiveWifiService two Wi-Fi connected broadcasts and checks the
 * captive portal broadcasts it sends back. A local HTTP server returns whatever page currently
 * holds, so changing that body between broadcasts changes what the probe finds. System properties
 * name the server URL and a temporary data folder before the service is made.
 */
package com.amazon.acos.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.amazon.test.GmoTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(GmoTestRunner.class)
public class CaptiveWifiServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void connectivityChangeProbesAndBroadcastsConnectedOrAuthenticated() throws Exception {
        AtomicReference<String> page = new AtomicReference<>("<html>hotel login</html>");
        // Port 0 asks for any free port, which is read back from the server address to build the
        // probe URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the current page with status 200, including the stub.html path the
        // service is given.
        server.createContext("/", exchange -> {
            byte[] body = page.get().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("captivewifi.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/stub.html");
            tmp.newFolder("data");
            System.setProperty("captivewifi.data", tmp.getRoot().getPath());
            Context context = RuntimeEnvironment.getApplication();
            new CaptiveWifiService(context);

            sendConnected(context);
            assertEquals("android.net.wifi.CAPTIVE_PORTAL_CONNECTED", awaitBroadcast(context, 0));
            // Only the page body changes between the two probes, so the second result depends on
            // the content alone.
            page.set("<html>81ce4465-7167-4dcb-835b-dcc9e44c112a</html>");
            sendConnected(context);
            assertEquals("android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED", awaitBroadcast(context, 1));
        } finally {
            server.stop(0);
        }
    }

    private static void sendConnected(Context context) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Idling the main looper runs the registered receivers before the test starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String awaitBroadcast(Context context, int index) throws InterruptedException {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Polls every 50 ms, for up to about 5 seconds, until more than index portal broadcasts
        // exist. It rereads the same list, so it relies on that list growing as broadcasts arrive.
        for (int i = 0; i < 100 && sent.stream().filter(CaptiveWifiServiceTest::isPortal).count() <= index; i++) {
            Thread.sleep(50);
        }
        return sent.stream().filter(CaptiveWifiServiceTest::isPortal).skip(index).findFirst().get().getAction();
    }

    private static boolean isPortal(Intent intent) {
        // The prefix leaves out the test's own connectivity broadcasts, which are in the same sent
        // list.
        return intent.getAction().startsWith("android.net.wifi.CAPTIVE_PORTAL_");
    }
}
