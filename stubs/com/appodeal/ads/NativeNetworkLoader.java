// Stand-in for the Appodeal SDK's native network loader base (not served by any registry): only the members this project calls.
package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.ResponseData;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeNetworkLoader {

    protected final AdRequest adRequest;
    protected List<NativeAdObject> nativeAds = new ArrayList<>();
    private int networkId;
    private ResponseData response;

    public NativeNetworkLoader(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    // The adapters implement loading under one of two names; each delegates to the other, so a
    // loader must override one of them.
    public void requestAds(Activity activity, int adId, int requestId, int count) throws JSONException {
        load(activity, adId, requestId, count);
    }

    public void load(Activity activity, int adId, int requestId, int count) throws JSONException {
        requestAds(activity, adId, requestId, count);
    }

    public void showAdList(Activity activity, int index) {
    }

    protected void notifyLoaded(int adId, int requestId) {
        Native.getManager().onLoaded(adId, requestId, this);
    }

    protected void notifyAdsLoaded(int adId, int requestId) {
        notifyLoaded(adId, requestId);
    }

    public List<NativeAdObject> getNativeAds() {
        return nativeAds;
    }

    // The network object of the loader's ad request (see AdRequest).
    public Object getNetwork() {
        return adRequest != null ? adRequest.getNetwork() : null;
    }

    protected void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getNetworkId() {
        return networkId;
    }

    protected void setResponse(ResponseData response) {
        this.response = response;
    }

    public ResponseData getResponse() {
        return response;
    }
}
