// Stand-in for the ad SDK's reward video: not the SDK, and no network. Loading reports an error
// until the manager has an app id; showing plays one full view with its reward. Callbacks come at
// once, on the caller's thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD
{
    private final String posId;
    private final RewardVideoADListener listener;

    /**
     * The context is ignored, whereas the SDK uses it.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener)
    {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD()
    {
        if (!GDTADManager.getInstance().isInitialized())
        {
            listener.onError(new AdError(5004, "no app id for " + posId));
            return;
        }
        listener.onADLoad();
        listener.onVideoCached();
    }

    /**
     * The activity is ignored and the whole view runs at once, always paying an empty reward map
     * even if no load succeeded; in the SDK, playback and reward follow real viewing.
     */
    public void showAD(Activity activity)
    {
        listener.onADShow();
        listener.onADExpose();
        listener.onReward(new HashMap<String, Object>());
        listener.onVideoComplete();
        listener.onADClose();
    }
}
