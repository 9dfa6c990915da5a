// Stand-in for the Appodeal SDK's native ad wrapper (not served by any registry): only the members this project calls.
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class NativeAdObject {

    protected final int adId;
    protected final NativeNetworkLoader loader;
    private final String title;
    private final String description;
    private final String callToAction;
    private final String imageUrl;
    private final String iconUrl;
    private NativeAdView attachedView;
    private boolean impressionTracked;
    private boolean clickInProgress;
    private boolean destroyed;

    // A tap on the attached view (or a bound child) is the ad's click; the manager records it.
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAdClicked(view);
            Native.getManager().onClicked(adId, loader, NativeAdObject.this);
        }
    };

    protected NativeAdObject(int adId, NativeNetworkLoader loader, String title, String description,
                             String callToAction, String imageUrl, String iconUrl) {
        this.adId = adId;
        this.loader = loader;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
    }

    protected NativeAdObject(int adId, NativeNetworkLoader loader, String title, String description,
                             String callToAction) {
        this(adId, loader, title, description, callToAction, null, null);
    }

    protected abstract void onAdClicked(View view);

    protected abstract void onAdImpression(View view);

    // The texts and image URLs given at construction, read back by a test or example.
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getRating() {
        return 0f;
    }

    public boolean containsVideo() {
        return false;
    }

    protected String getVideoUrl() {
        return null;
    }

    protected String getVideoTag() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }

    public View getAdChoices() {
        return null;
    }

    public boolean hasAdChoices() {
        return false;
    }

    public String getEndCard() {
        return null;
    }

    public boolean hasEndCard() {
        return false;
    }

    public View getProviderView(Context context) {
        return null;
    }

    // The stand-in does not download images, so the base object has no bitmaps.
    public Bitmap getIcon() {
        return null;
    }

    public Bitmap getImage() {
        return null;
    }

    public int getAdHash() {
        return (title + "|" + description + "|" + callToAction).hashCode();
    }

    public int getUniqueId() {
        return System.identityHashCode(this);
    }

    public void onAdFinished() {
    }

    protected void onClickStarted(Context context) {
        clickInProgress = true;
    }

    protected void onClickHandled() {
        clickInProgress = false;
    }

    // stand-in only: true between onClickStarted and onClickHandled.
    public boolean isClickInProgress() {
        return clickInProgress;
    }

    // Attaching makes the view clickable for this ad and counts the first impression.
    public void attachToView(NativeAdView nativeAdView) {
        attachedView = nativeAdView;
        nativeAdView.setOnClickListener(clickListener);
        if (!impressionTracked) {
            impressionTracked = true;
            onAdImpression(nativeAdView);
        }
    }

    public void detachFromView() {
        if (attachedView != null) {
            attachedView.setOnClickListener(null);
            attachedView = null;
        }
    }

    public NativeAdView getAttachedView() {
        return attachedView;
    }

    // Makes every child of the container report clicks as this ad's click.
    protected void bindViews(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setOnClickListener(clickListener);
            if (child instanceof ViewGroup) {
                bindViews((ViewGroup) child);
            }
        }
    }

    public void setMediaView(NativeMediaView mediaView) {
        mediaView.removeAllViews();
        ImageView image = new ImageView(mediaView.getContext());
        image.setImageBitmap(getImage());
        mediaView.addView(image);
    }

    public void destroy() {
        detachFromView();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
