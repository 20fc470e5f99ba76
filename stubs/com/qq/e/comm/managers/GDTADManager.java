// Stand-in for the ad SDK's manager: not the SDK. It keeps the app id that the ads load with.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager
{
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * The context is ignored and the id is only stored, with none of the SDK's setup; a later call
     * overwrites it, even with an empty id.
     */
    public void initWith(Context context, String appId)
    {
        this.appId = appId;
    }

    // True once initWith was given a non-empty app id; the ads load only then.
    public boolean isInitialized()
    {
        return appId != null && !appId.isEmpty();
    }
}
