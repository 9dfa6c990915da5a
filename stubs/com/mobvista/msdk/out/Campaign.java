// Stand-in for the Mobvista SDK's campaign (not served by any registry): only the members this project calls.
package com.mobvista.msdk.out;

public class Campaign {

    private final String appName;
    private final String appDesc;
    private final String adCall;
    private final String imageUrl;
    private final String iconUrl;
    private final double rating;
    // The end-card URL sits in an obfuscated field named "r"; the project reads it by reflection.
    private final String r;

    // stand-in only: a test or example builds the campaigns it hands to MvNativeHandler.setAvailableCampaigns.
    public Campaign(String appName, String appDesc, String adCall, String imageUrl, String iconUrl, double rating,
                    String endCardUrl) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.rating = rating;
        this.r = endCardUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public double getRating() {
        return rating;
    }
}
