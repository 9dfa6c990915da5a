// Stand-in for the Mobvista SDK's media view (not served by any registry): only the members this project calls.
package com.mobvista.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mobvista.msdk.nativex.listener.OnMVMediaViewListener;
import com.mobvista.msdk.out.Campaign;

public class MVMediaView extends FrameLayout {

    private boolean allowFullScreen;
    private Campaign campaign;
    private OnMVMediaViewListener listener;

    public MVMediaView(Context context) {
        super(context);
        // A tap counts as a video click and redirects (instantly) to the store.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || campaign == null) {
                    return;
                }
                listener.onVideoAdClicked(campaign);
                // The stand-in has no store URL to resolve, so the redirection carries none.
                listener.onStartRedirection(campaign, null);
                listener.onFinishRedirection(campaign, null);
            }
        });
    }

    public void setIsAllowFullScreen(boolean allow) {
        allowFullScreen = allow;
    }

    // stand-in only: a test or example reads the stored settings.
    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setOnMediaViewListener(OnMVMediaViewListener listener) {
        this.listener = listener;
    }
}
