/*
 * Drives one run of the launched activity through the same helpers as the tests, printing each
 * message meant for Unity instead of asserting on it.
 */
package org.lorvanix.CoreLib.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the game's activity as Android does, then calls it as Unity's scripts would,
 * with the log on standard output. Not a test; run it with mvn -B -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
    @Test
    public void start() throws Exception
    {
        ShadowLog.stream = System.out;
        CyUnityActivity activity = CyUnityActivityTest.start();
        // The ad calls depend on the app id that OnCNCreate picks up, so it runs first.
        activity.OnCNCreate();
        activity.RequestAndroidPermissions();
        activity.callRewardVideoAds("0");
        activity.callInterstitialAds("8");
    }
}
