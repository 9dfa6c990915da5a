// Stand-in for the Nexage MRAID view (not served by any registry): puts the ad markup into a WebView
// and tells its listener, on the main thread, that the ad loaded, failed or was clicked.
package org.nexage.sourcekit.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MRAIDView extends FrameLayout {

    public interface Listener {
        void onLoaded(MRAIDView view);

        void onLoadFailed(MRAIDView view);

        void onClicked(MRAIDView view);
    }

    private final WebView webView;
    private final String baseUrl;
    private final String html;
    private final boolean preload;
    private Listener listener;
    private boolean loaded;
    private boolean contentLoaded;
    private boolean destroyed;

    // width and height are in dp.
    public MRAIDView(Context context, String baseUrl, String html, int width, int height, boolean preload, Listener listener) {
        super(context);
        this.baseUrl = baseUrl;
        this.html = html;
        this.preload = preload;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        webView = new WebView(context);
        addView(webView, new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    // Markup that is missing or blank fails; otherwise a preloaded ad goes into the WebView now and
    // any other one when it is first shown.
    public void load() {
        if (destroyed) {
            return;
        }
        final boolean ok = html != null && !html.trim().isEmpty();
        if (ok && preload) {
            loadContent();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                loaded = ok;
                if (ok) {
                    listener.onLoaded(MRAIDView.this);
                } else {
                    listener.onLoadFailed(MRAIDView.this);
                }
            }
        });
    }

    public void show() {
        if (!destroyed && loaded && !contentLoaded) {
            loadContent();
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!destroyed && loaded && listener != null) {
            listener.onClicked(this);
        }
        return handled;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        webView.destroy();
        removeAllViews();
    }

    private void loadContent() {
        contentLoaded = true;
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
}
