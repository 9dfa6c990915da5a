/*
 * Loads a native ad through the Millennial SDK and wraps it as a MillennialNativeAd. load turns
 * down devices below Jelly Bean and video ad types at once, then sets the SDK log level,
 * initializes the SDK and the network, and starts an "inline" NativeAd with optional keyword
 * metadata. The listener from createListener adds the wrapped ad and calls the manager's onLoaded,
 * or reports a failure. The wrapped ad passes click, impression, disclaimer view, images and
 * destroy on to the SDK object.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdObject;
import com.appodeal.ads.NativeNetworkLoader;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.networks.MillennialNetwork;
import com.appodeal.ads.utils.Log;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.millennialmedia.NativeAd;

import java.util.ArrayList;

import org.json.JSONException;

public class MillennialNativeLoader extends NativeNetworkLoader {

    public MillennialNativeLoader(AdRequest adRequest) {
        super(adRequest);
        // The network id is set in the constructor, so it is in place before any load.
        setNetworkId(22);
    }

    @Override
    public void load(final Activity activity, final int adId, final int requestId, final int count) throws JSONException {
        // Both cases report a failure at once, without touching the SDK.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Native.nativeAdType == Native.NativeAdType.Video) {
            Native.getManager().onFailedToLoad(adId, requestId, this);
            return;
        }
        // Read outside the try, so a missing "placement_id" throws JSONException from load instead
        // of reporting a failed load.
        String placementId = Native.adDataList.get(adId).params.getString("placement_id");
        try {
            // Verbose Appodeal logging selects one SDK log level; every other Appodeal level
            // selects the other.
            if (Appodeal.getLogLevel() == Log.LogLevel.verbose) {
                MMLog.setLogLevel(3);
            } else {
                MMLog.setLogLevel(4);
            }

            MMSDK.initialize(activity.getApplication());
            ((MillennialNetwork) getNetwork()).initialize(activity);
            NativeAd ad = NativeAd.createInstance(placementId, "inline");
            // The list must exist before ad.load starts, because the listener adds to it when the
            // ad arrives.
            nativeAds = new ArrayList<>(count);
            ad.setListener(createListener(adId, requestId));
            NativeAd.NativeAdMetadata metadata = new NativeAd.NativeAdMetadata();
            // Keywords are passed only when the config is not disabled and user settings provide
            // some; otherwise the metadata is sent empty.
            if (!AppodealConfig.isDisabled) {
                if (AdUtils.getUserSettings(activity).getKeywords() != null) {
                    metadata.setKeywords(AdUtils.getUserSettings(activity).getKeywords());
                }
            }
            ad.load(activity, metadata);
        } catch (Exception e) {
            // Any exception during initialization, ad creation or the start of loading is reported
            // as a failed load.
            Native.getManager().onFailedToLoad(adId, requestId, this);
        }
    }

    /**
     * Each listener is bound to one adId/requestId pair; only load success and load failure reach
     * the manager, and the click, leave-application and expiry callbacks do nothing.
     */
    NativeAd.NativeListener createListener(final int adId, final int requestId) {
        return new NativeAd.NativeListener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                MillennialNativeAd nativeAdObject = new MillennialNativeAd(adId, MillennialNativeLoader.this, nativeAd);
                nativeAds.add(nativeAdObject);
                Native.getManager().onLoaded(adId, requestId, MillennialNativeLoader.this);
            }

            @Override
            public void onLoadFailed(NativeAd nativeAd, NativeAd.NativeErrorStatus nativeErrorStatus) {
                Native.getManager().onFailedToLoad(adId, requestId, MillennialNativeLoader.this);
            }

            @Override
            public void onClicked(NativeAd nativeAd, NativeAd.ComponentName componentName, int i) {

            }

            @Override
            public void onAdLeftApplication(NativeAd nativeAd) {

            }

            @Override
            public void onExpired(NativeAd nativeAd) {
            }
        };
    }

    @VisibleForTesting
    static class MillennialNativeAd extends NativeAdObject {

        private final NativeAd nativeAd;

        MillennialNativeAd(int id, NativeNetworkLoader loader, NativeAd ad) {
            // Title, body and call-to-action text are read from the SDK views at construction; no
            // image URLs are given, so images come from getIcon and getImage.
            super(id, loader, ad.getTitle().getText().toString(), ad.getBody().getText().toString(),
                    ad.getCallToActionButton().getText().toString());
            this.nativeAd = ad;
        }

        @Override
        protected void onAdClicked(View view) {
            // The SDK is told about the click before the call-to-action URL opens; onClickHandled
            // runs only from the openUrl callback.
            nativeAd.fireCallToActionClicked();
            AdUtils.openUrl(view.getContext(), nativeAd.getCallToActionUrl(), new Runnable() {
                @Override
                public void run() {
                    onClickHandled();
                }
            });
        }

        @Override
        protected void onAdImpression(View view) {
            try {
                // An MMException from the impression is logged and not rethrown, so the caller
                // goes on as normal.
                nativeAd.fireImpression();
            } catch (MMException e) {
                Appodeal.logException(e);
            }
        }

        @Override
        public View getProviderView(Context context) {
            return nativeAd.getDisclaimer();
        }

        @Override
        public void destroy() {
            // The SDK ad is released before the base class cleanup runs.
            nativeAd.destroy();
            super.destroy();
        }

        @Override
        public Bitmap getIcon() {
            // Returns null unless the icon view holds a drawable, which is cast to BitmapDrawable
            // to get its bitmap; getImage does the same for the main image.
            if (nativeAd.getIconImage() != null && nativeAd.getIconImage().getDrawable() != null) {
                return ((BitmapDrawable) nativeAd.getIconImage().getDrawable()).getBitmap();
            } else return null;
        }

        @Override
        public Bitmap getImage() {
            if (nativeAd.getMainImage() != null && nativeAd.getMainImage().getDrawable() != null) {
                return ((BitmapDrawable) nativeAd.getMainImage().getDrawable()).getBitmap();
            } else return null;
        }
    }
}
