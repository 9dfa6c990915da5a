/*
 * Drives six banner adapters the way the mediation layer would. Each adapter gets an AdRequest,
 * built from a network object and a JSON params string and registered in the shared
 * AdManager.adUnits list. The code marks ads as available in the AdMob, Amazon, StartApp and
 * Yandex view classes and serves fixed markup from a local HTTP server for the MRAID unit. It then
 * loads each unit with its array index and pumps the main looper until every unit has answered or
 * five seconds pass. Finally it clicks the first banner and prints the events that AdManager
 * recorded.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.ads.AdLayout;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.banner.AdMobBannerAd;
import com.appodeal.ads.banner.AmazonBannerAd;
import com.appodeal.ads.banner.MraidBannerAd;
import com.appodeal.ads.banner.StartAppBannerAd;
import com.appodeal.ads.banner.YandexBannerAd;
import com.appodeal.ads.networks.AdNetworkConfig;
import com.appodeal.ads.networks.AdNetworkStatus;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Appodeal's part for the banner adapters: registers ad units with the params Appodeal hands
 * them, makes an ad available in each network's stand-in (an MRAID unit fetches its markup from a
 * local server on 127.0.0.1), loads every unit as Appodeal does, taps the first banner and prints
 * what AdManager received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppodealAdapters {

    /**
     * Appends each request to AdManager.adUnits, so units are registered in the order the array
     * below is written. JSONObject accepts the single-quoted, unquoted-key text used here;
     * malformed text throws JSONException.
     */
    static AdRequest unit(Object network, String params) throws Exception {
        AdRequest request = new AdRequest(network, new JSONObject(params));
        AdManager.adUnits.add(request);
        return request;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any adapter is created or loaded.
        Appodeal.context = activity;
        // The real Yandex Metrica binds the advertising-ID service, which this host has not.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() to build the MRAID url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] markup = "<div>MRAID banner</div>".getBytes("UTF-8");
            // The length sent is the byte count of the encoded body, which is why the text is
            // encoded first.
            exchange.sendResponseHeaders(200, markup.length);
            exchange.getResponseBody().write(markup);
            exchange.close();
        });
        server.start();
        AdView.setAdAvailable(true);
        AdLayout.setAdAvailable(true);
        BannerStandard.setAdAvailable(true);
        com.yandex.mobile.ads.AdView.setAdAvailable(true);
        AdManager.smartBannersEnabled = true;

        // Cleared before unit() runs, so the list holds only the six requests below, whatever
        // earlier code added.
        AdManager.adUnits.clear();
        // The two Yandex entries differ in the class name given to AdNetworkStatus, and the second
        // has empty params.
        BaseAdNetwork[] banners = {
                new AdMobBannerAd(unit(new AdNetworkConfig(), "{admob_key:'ca-app-pub-0000000000000000/0000000000'}")),
                new AmazonBannerAd(unit(null, "{amazon_key:'sample-amazon-app-key'}")),
                new StartAppBannerAd(unit(null, "{app_id:'200000000',pf:0.5}")),
                new YandexBannerAd(unit(new AdNetworkStatus("com.yandex.mobile.ads.AdView"),
                        "{metrica_id:'4b3b2a38-1c2d-4e5f-8a9b-0c1d2e3f4a5b',block_id:'R-M-000000-1',width:320,height:50}")),
                new YandexBannerAd(unit(new AdNetworkStatus("com.yandex.mobile.ads.NotInstalled"), "{}")),
                new MraidBannerAd(unit(null, "{url:'http://127.0.0.1:" + server.getAddress().getPort() + "/banner'}")),
        };
        for (int i = 0; i < banners.length; i++) {
            // The loop index becomes the ad index, so each event's adIndex matches the array
            // position; for example, the MRAID unit reports as 5.
            banners[i].loadAdAndRegister(activity, i, AdManager.Priority.NORMAL, false, AdManager.Priority.NORMAL);
        }
        // Every unit answers on the main thread; the MRAID markup comes from a worker thread first.
        for (long end = System.currentTimeMillis() + 5000; answered() < banners.length && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
        // Index 0 is the AdMob unit, so that is the click AdManager records.
        banners[0].getView().performClick();

        System.out.println("== AdManager received:");
        for (AdManager.Event e : AdManager.getInstance().events) {
            System.out.println("  " + e.type + " unit " + e.adIndex + " " + e.network.getClass().getSimpleName()
                    + (e.smartBanner ? " (smart banner)" : "")
                    + (e.type.equals("loaded") ? ", " + e.network.getHeight() + " dp high, view " + e.network.getView().getClass().getSimpleName() : ""));
        }
    }

    /**
     * Counts loaded and failed events and ignores other types such as clicks. The list is copied
     * to an array first, so an event added while counting does not disturb the loop.
     */
    private static int answered() {
        int count = 0;
        for (AdManager.Event e : AdManager.getInstance().events.toArray(new AdManager.Event[0])) {
            count += e.type.equals("loaded") || e.type.equals("failed") ? 1 : 0;
        }
        return count;
    }
}
