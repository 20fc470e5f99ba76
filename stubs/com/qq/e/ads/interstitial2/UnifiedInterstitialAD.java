// Stand-in for the ad SDK's interstitial: not the SDK, and no network. Loading reports no ad until
// the manager has an app id; a loaded ad is valid until it is shown. Callbacks come at once, on the
// caller's thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD
{
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean valid;

    /**
     * The activity is ignored, whereas the SDK shows the ad over it.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener)
    {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD()
    {
        if (!GDTADManager.getInstance().isInitialized())
        {
            listener.onNoAD(new AdError(5004, "no app id for " + posId));
            return;
        }
        valid = true;
        listener.onADReceive();
        listener.onVideoCached();
    }

    public boolean isValid()
    {
        return valid;
    }

    /**
     * Opens, exposes and closes in one call with no user, whereas the SDK closes only when the
     * user dismisses the ad; it also never checks that a load succeeded.
     */
    public void show()
    {
        valid = false;
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }
}
