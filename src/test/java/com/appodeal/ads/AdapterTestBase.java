/*
 * Base class for adapter tests. Before each test it resets static ad state, makes a set-up
 * activity the Appodeal context, and gives the device a GPS location. It also starts an HTTP
 * server on a free loopback port whose replies come from the reply and setCookie fields. The
 * server's handler records each request's query, headers and body in fields, and await drives the
 * main looper while worker threads make requests.
 */
package com.appodeal.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Shared setup: an activity as Appodeal's context, a device location, cleared records, a local ad server. */
public abstract class AdapterTestBase {
    protected Activity activity;
    protected HttpServer server;
    /**
     * Volatile because the server handler writes these fields on its own thread while the test
     * thread reads them; reply starts empty and setCookie null, which means no Set-Cookie header.
     */
    protected volatile String reply = "", setCookie, query, body;
    protected volatile Headers headers;

    @Before
    public void setUpAppodeal() throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0"); // as Android sets it
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are statics that outlive a test, so each is reset here to give every test the same
        // starting state.
        Appodeal.reset();
        Appodeal.context = activity;
        AdManager.adUnits.clear();
        AdManager.getInstance().events.clear();
        AdManager.smartBannersEnabled = AdManager.tabletBannersEnabled = DebugFlags.testMode = false;
        AppodealConfig.childDirected = AppodealConfig.coppa = AppodealConfig.restrictData = false;
        Native.adDataList.clear();
        Native.getManager().events.clear();
        Native.calls.clear();
        Native.setNativeAdType(Native.NativeAdType.Auto);
        AdUtils.firedUrls.clear();
        // The real Yandex Metrica binds the advertising-ID service, which this host has not.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The permission, the enabled provider and the last-known fix together let a GPS lookup
        // return latitude 52.5.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location("gps");
        location.setLatitude(52.5);
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled("gps", true);
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
        // Port 0 makes the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            query = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            // The whole request body is read before replying, so body holds it by the time the
            // test sees the response.
            body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            if (setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", setCookie);
            }
            byte[] out = reply.getBytes("UTF-8");
            // A length of -1 tells HttpServer that no body follows, which is how an empty reply is
            // sent.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still running.
        server.stop(0);
    }

    protected String url(String path) {
        // For example, url("/m") gives the loopback address with the bound port and the path "/m".
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected void idle() {
        // Runs the tasks already queued on the main looper, including callbacks posted from
        // request threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for up to 5 s (requests run on worker threads). */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition already true returns at once;
        // otherwise each round checks the 5 s limit, runs idle, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
        }
    }
}
