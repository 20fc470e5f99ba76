// Stand-in for the ad SDK's global settings: not the SDK. It keeps the channel it is given.
package com.qq.e.comm.managers.setting;

public class GlobalSetting
{
    private static int channel;

    public static void setChannel(int channel)
    {
        // The channel is only stored; nothing reads it, so it changes no ad behaviour.
        GlobalSetting.channel = channel;
    }
}
