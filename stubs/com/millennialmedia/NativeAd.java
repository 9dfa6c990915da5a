// Stand-in for the Millennial Media SDK's native ad (not served by any registry): only the members this project calls.
package com.millennialmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAd {

    public interface NativeListener {
        void onLoaded(NativeAd nativeAd);

        void onLoadFailed(NativeAd nativeAd, NativeErrorStatus errorStatus);

        void onClicked(NativeAd nativeAd, ComponentName componentName, int instanceId);

        void onAdLeftApplication(NativeAd nativeAd);

        void onExpired(NativeAd nativeAd);
    }

    public static class NativeAdMetadata {
        private String keywords;

        public NativeAdMetadata setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public String getKeywords() {
            return keywords;
        }
    }

    public static class NativeErrorStatus {
        private final String description;

        NativeErrorStatus(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public enum ComponentName { CALL_TO_ACTION }

    // The ad the next load delivers: {title, body, callToAction, callToActionUrl} and two images.
    private static String[] nextAdTexts;
    private static Bitmap nextIcon;
    private static Bitmap nextImage;
    private static NativeAd lastInstance;

    private final String placementId;
    private final String nativeType;
    private NativeListener listener;
    private NativeAdMetadata metadata;
    private String callToActionUrl;
    private TextView title;
    private TextView body;
    private Button callToAction;
    private TextView disclaimer;
    private ImageView iconImage;
    private ImageView mainImage;
    private int impressions;
    private boolean destroyed;

    private NativeAd(String placementId, String nativeType) {
        this.placementId = placementId;
        this.nativeType = nativeType;
    }

    // stand-in only: a test or example calls this; null makes the next loads report no fill.
    public static void setAvailableAd(String title, String body, String callToAction, String callToActionUrl,
                                      Bitmap icon, Bitmap image) {
        nextAdTexts = title == null ? null : new String[]{title, body, callToAction, callToActionUrl};
        nextIcon = icon;
        nextImage = image;
    }

    public static NativeAd createInstance(String placementId, String nativeType) throws MMException {
        if (placementId == null) {
            throw new MMException("placement id is null");
        }
        lastInstance = new NativeAd(placementId, nativeType);
        return lastInstance;
    }

    // stand-in only: a test or example reads the last ad created and what it recorded.
    public static NativeAd getLastInstance() {
        return lastInstance;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void load(Context context, NativeAdMetadata metadata) throws MMException {
        if (!MMSDK.isInitialized()) {
            throw new MMException("SDK not initialized");
        }
        this.metadata = metadata;
        final String[] texts = nextAdTexts;
        if (texts != null) {
            title = textView(new TextView(context), texts[0]);
            body = textView(new TextView(context), texts[1]);
            callToAction = (Button) textView(new Button(context), texts[2]);
            callToActionUrl = texts[3];
            disclaimer = textView(new TextView(context), "Sponsored");
            iconImage = imageView(context, nextIcon);
            mainImage = imageView(context, nextImage);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (texts != null) {
                    listener.onLoaded(NativeAd.this);
                } else {
                    listener.onLoadFailed(NativeAd.this, new NativeErrorStatus("No fill"));
                }
            }
        });
    }

    private static TextView textView(TextView view, String text) {
        view.setText(text);
        return view;
    }

    private static ImageView imageView(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ImageView view = new ImageView(context);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        return view;
    }

    // stand-in only: a test or example reads what this ad was asked for and what it recorded.
    public String getPlacementId() {
        return placementId;
    }

    public String getNativeType() {
        return nativeType;
    }

    public NativeAdMetadata getMetadata() {
        return metadata;
    }

    public int getImpressionCount() {
        return impressions;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getBody() {
        return body;
    }

    public Button getCallToActionButton() {
        return callToAction;
    }

    public String getCallToActionUrl() {
        return callToActionUrl;
    }

    public View getDisclaimer() {
        return disclaimer;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    public ImageView getMainImage() {
        return mainImage;
    }

    public void fireCallToActionClicked() {
        if (listener != null) {
            listener.onClicked(this, ComponentName.CALL_TO_ACTION, 0);
        }
    }

    public void fireImpression() throws MMException {
        if (title == null || destroyed) {
            throw new MMException("ad not loaded");
        }
        impressions++;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
