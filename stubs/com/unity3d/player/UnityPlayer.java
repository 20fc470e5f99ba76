// Stand-in for the Unity engine's UnityPlayer: not the engine. It logs each message that the
// Android side sends to a Unity GameObject, so a run shows what Unity would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        // Nothing reaches a GameObject, unlike the engine; tests read these lines back by the
        // UnityPlayer log tag.
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
