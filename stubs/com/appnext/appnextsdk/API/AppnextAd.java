// Stand-in for the Appnext SDK's native ad (not served by any registry): only the members this project calls.
package com.appnext.appnextsdk.API;

public class AppnextAd {

    private final String title;
    private final String description;
    private final String buttonText;
    private final String imageUrl;
    private final String imageUrlWide;
    private final String storeRating;
    private final String videoUrl;
    private final String videoUrl30Sec;

    // stand-in only: a test or example builds the ads it hands to AppnextAPI.setAvailableAds.
    public AppnextAd(String title, String description, String buttonText, String imageUrl, String imageUrlWide,
                     String storeRating, String videoUrl, String videoUrl30Sec) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.imageUrl = imageUrl;
        this.imageUrlWide = imageUrlWide;
        this.storeRating = storeRating;
        this.videoUrl = videoUrl;
        this.videoUrl30Sec = videoUrl30Sec;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public String getImageURLWide() {
        return imageUrlWide;
    }

    public String getStoreRating() {
        return storeRating;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoUrl30Sec() {
        return videoUrl30Sec;
    }
}
