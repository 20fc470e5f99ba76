/*
 * Robolectric tests that launch the game activity from the package's launcher intent and check its
 * window setup, its static event-listener registry, runtime permission handling, the ad calls and
 * the picture, app and resource helpers. What the activity sends toward Unity is read back from
 * the log that the UnityPlayer class used here writes, so each test compares the exact list of
 * messages it caused. The activity keeps state in statics (the current activity, the paused flag,
 * VIDEO_APP_ID and the registered listeners). So every test that registers a listener removes it
 * in finally, and restoreAppId puts the app id back after each test. Ad tests call OnCNCreate
 * after setting the id, because the ad classes here load only once the manager holds a non-empty
 * one.
 */
package org.lorvanix.CoreLib.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CyUnityActivityTest
{
    /**
     * The three permissions in the order the activity must request them; the request test compares
     * the arrays element by element.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Read once at class load, so restoreAppId can undo any test that overwrites the static
     * VIDEO_APP_ID.
     */
    private static final String APP_ID = CyUnityActivity.VIDEO_APP_ID;

    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    static ActivityController<? extends Activity> launch() throws Exception
    {
        // The intent comes from the manifest, so this throws a NullPointerException if com.qk.game
        // declares no launcher activity, and asSubclass throws if the named class is not an
        // Activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.qk.game");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Drives the lifecycle up to a visible, focused window, so callbacks tied to resume and
        // focus have already run when a test begins.
        return Robolectric.buildActivity(type, intent).create().start().resume().visible().windowFocusChanged(true);
    }

    static CyUnityActivity start() throws Exception
    {
        // The cast fails if the launcher names any class that is not a CyUnityActivity.
        return (CyUnityActivity) launch().get();
    }

    /** What reached the UnityPlayer stand-in, one "object.method: message" each. */
    static List<String> unity()
    {
        List<String> messages = new ArrayList<String>();
        // Entries come back in logging order, which the tests rely on when they compare whole
        // lists.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Records every event it gets and answers with the fixed handles value, which the activity
     * takes as the event being consumed; data and the two codes keep only the latest call.
     */
    static class Recorder implements CyUnityActivity.ActivityEventsListener
    {
        final List<Integer> events = new ArrayList<Integer>();
        final boolean handles;
        Object data;
        int requestCode;
        int resultCode;

        Recorder(boolean handles)
        {
            this.handles = handles;
        }

        @Override
        public boolean onHandleActivityEvent(int nEventId, Activity pActivity, Object pData, int requestCode, int resultCode)
        {
            events.add(nEventId);
            data = pData;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            return handles;
        }
    }

    @After
    public void restoreAppId()
    {
        CyUnityActivity.VIDEO_APP_ID = APP_ID;
    }

    @Test
    public void launcherStartsTheActivityFullScreen() throws Exception
    {
        CyUnityActivity activity = start();

        // Starting must leave the new activity in the static s_pGameActivity.
        assertSame(activity, CyUnityActivity.s_pGameActivity);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertNotEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        // The exact system UI visibility value the activity sets on its decor view; any added or
        // dropped flag changes this number.
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void listenerGetsItsEventsUntilUnregistered() throws Exception
    {
        Recorder recorder = new Recorder(false);
        CyUnityActivity.RegisterEventsListener(recorder, CyUnityActivity.ACTIVITY_EVENT_START
                | CyUnityActivity.ACTIVITY_EVENT_FOCUS_GAINED | CyUnityActivity.ACTIVITY_EVENT_PAUSE
                | CyUnityActivity.ACTIVITY_EVENT_DESTROY);
        // A second registration of the same listener; the expected list below has each event once,
        // so registering twice must not deliver an event twice.
        CyUnityActivity.RegisterEventsListener(recorder, 0x03FF);
        try
        {
            ActivityController<? extends Activity> controller = launch();
            assertFalse(CyUnityActivity.s_bGamePaused);
            // Losing focus and pausing must set the static paused flag, which was still false
            // right after launch.
            controller.windowFocusChanged(false).pause();
            assertTrue(CyUnityActivity.s_bGamePaused);
            controller.stop().destroy();
            // Only the masked events arrive, each once and in lifecycle order.
            assertEquals(Arrays.asList(CyUnityActivity.ACTIVITY_EVENT_START, CyUnityActivity.ACTIVITY_EVENT_FOCUS_GAINED,
                    CyUnityActivity.ACTIVITY_EVENT_PAUSE, CyUnityActivity.ACTIVITY_EVENT_DESTROY), recorder.events);
            // Lifecycle events carry -1 as their request code, as the last recorded one shows.
            assertEquals(-1, recorder.requestCode);
        }
        finally
        {
            CyUnityActivity.UnregisterEventsListener(recorder);
        }
        // A whole second lifecycle after unregistering must add nothing to the four recorded
        // events.
        launch().pause().stop().destroy();
        assertEquals(4, recorder.events.size());
    }

    @Test
    public void backIsConsumedByTheFirstListenerThatHandlesIt() throws Exception
    {
        Recorder first = new Recorder(true);
        Recorder second = new Recorder(true);
        CyUnityActivity.RegisterEventsListener(first, CyUnityActivity.ACTIVITY_EVENT_BACK_PRESSED);
        CyUnityActivity.RegisterEventsListener(second, CyUnityActivity.ACTIVITY_EVENT_BACK_PRESSED);
        CyUnityActivity activity = start();
        try
        {
            activity.onBackPressed();
            // Exactly one of the two handling listeners sees the press, in either order, and a
            // handled press keeps the activity from finishing.
            assertEquals(1, first.events.size() + second.events.size());
            assertFalse(activity.isFinishing());
        }
        finally
        {
            CyUnityActivity.UnregisterEventsListener(first);
            CyUnityActivity.UnregisterEventsListener(second);
        }
        // With no listener left, back falls through to the default behaviour and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultReachesOneHandlingListener() throws Exception
    {
        Recorder first = new Recorder(true);
        Recorder second = new Recorder(true);
        CyUnityActivity.RegisterEventsListener(first, CyUnityActivity.ACTIVITY_EVENT_RESULT);
        CyUnityActivity.RegisterEventsListener(second, CyUnityActivity.ACTIVITY_EVENT_RESULT);
        try
        {
            CyUnityActivity activity = start();
            Intent request = new Intent(Intent.ACTION_PICK);
            Intent data = new Intent().putExtra("picked", 3);
            activity.startActivityForResult(request, 7);
            // receiveResult delivers the result back through onActivityResult as if the picked
            // activity had returned.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);

            // Either listener may be the one called, so the checks use whichever recorded the
            // event.
            Recorder called = first.events.isEmpty() ? second : first;
            assertEquals(1, first.events.size() + second.events.size());
            // The listener gets the result Intent itself as data, with request code 7 and the
            // result code passed through unchanged.
            assertEquals(3, ((Intent) called.data).getIntExtra("picked", 0));
            assertEquals(7, called.requestCode);
            assertEquals(Activity.RESULT_OK, called.resultCode);
        }
        finally
        {
            CyUnityActivity.UnregisterEventsListener(first);
            CyUnityActivity.UnregisterEventsListener(second);
        }
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerReported() throws Exception
    {
        CyUnityActivity activity = start();
        // A fresh Robolectric application has none of the three permissions granted.
        assertFalse(activity.CheckHasAndroidPermissions());
        Recorder recorder = new Recorder(false);
        CyUnityActivity.RegisterEventsListener(recorder, CyUnityActivity.ACTIVITY_EVENT_PERMISSIONS);
        try
        {
            activity.RequestAndroidPermissions();
            // All missing permissions go out in one request with code 1, and nothing reaches Unity
            // until the answer arrives.
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            assertTrue(unity().isEmpty());

            int[] answer = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
            // One denial among three answers reports false; the second answer, all granted,
            // reports true, so each answer sends exactly one message.
            activity.onRequestPermissionsResult(1, PERMISSIONS, answer);
            int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
            activity.onRequestPermissionsResult(1, PERMISSIONS, granted);
            assertEquals(Arrays.asList("UMCPermissionPrefab.AndroidPermissionCallBack: false",
                    "UMCPermissionPrefab.AndroidPermissionCallBack: true"), unity());
            // assertSame shows the listener receives the very grant-results array of the last
            // answer, not a copy.
            assertSame(granted, recorder.data);
            assertEquals(1, recorder.requestCode);
        }
        finally
        {
            CyUnityActivity.UnregisterEventsListener(recorder);
        }
    }

    @Test
    public void grantedPermissionsAreReportedAtOnce() throws Exception
    {
        // Granting all three up front makes the request skip the system prompt and report true at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        CyUnityActivity activity = start();
        assertTrue(activity.CheckHasAndroidPermissions());

        activity.RequestAndroidPermissions();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("UMCPermissionPrefab.AndroidPermissionCallBack: true"), unity());
    }

    @Test
    public void rationaleShowsTheDialogWhoseButtonsFinish() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        CyUnityActivity activity = start();
        activity.RequestAndroidPermissions();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks reach their listeners through a message on the main looper, so it
        // must be idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens this app's details page in system settings and finishes the
        // activity.
        assertEquals("package:com.qk.game", settings.getDataString());
        assertTrue(activity.isFinishing());

        CyUnityActivity other = start();
        other.RequestAndroidPermissions();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button finishes without opening anything.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());

        CyUnityActivity third = start();
        third.RequestAndroidPermissions();
        ShadowAlertDialog.getLatestDialog().cancel();
        // Cancelling leaves the activity running; all three ways still report false to Unity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(third.isFinishing());
        assertEquals(Arrays.asList("UMCPermissionPrefab.AndroidPermissionCallBack: false",
                "UMCPermissionPrefab.AndroidPermissionCallBack: false",
                "UMCPermissionPrefab.AndroidPermissionCallBack: false"), unity());
    }

    @Test
    public void rewardVideoFailsWithoutAppIdAndRewardsWithOne() throws Exception
    {
        CyUnityActivity activity = start();
        // With an empty id the ad load fails and Unity gets 10002; with a non-empty id the load
        // succeeds and Unity gets 10001.
        CyUnityActivity.VIDEO_APP_ID = "";
        // OnCNCreate runs again after each id change, because the ads only see the id that was
        // current when it last ran.
        activity.OnCNCreate();
        activity.callRewardVideoAds("2");
        CyUnityActivity.VIDEO_APP_ID = "1200000001";
        activity.OnCNCreate();
        activity.callRewardVideoAds("2");
        // One message per call, even though a successful ad fires several listener callbacks.
        assertEquals(Arrays.asList("GameContext.PlatformChannelCallBack: 10002;{}",
                "GameContext.PlatformChannelCallBack: 10001;{}"), unity());
    }

    @Test
    public void interstitialOpensWithAppIdAndFailsWithout() throws Exception
    {
        CyUnityActivity activity = start();
        CyUnityActivity.VIDEO_APP_ID = "1200000001";
        activity.OnCNCreate();
        activity.callInterstitialAds("10");
        CyUnityActivity.VIDEO_APP_ID = "";
        // Re-running OnCNCreate with an empty id undoes the earlier id, so this load fails again.
        activity.OnCNCreate();
        activity.callInterstitialAds("10");
        assertEquals(Arrays.asList("GameContext.PlatformChannelCallBack: 10001;{}",
                "GameContext.PlatformChannelCallBack: 10002;{}"), unity());
    }

    /**
     * Native graphics mode runs the real bitmap decoder, so whether a file decodes depends on its
     * content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsSavedOnlyWhenItDecodes() throws Exception
    {
        CyUnityActivity activity = start();
        File image = File.createTempFile("picture", ".png");
        // A 4 by 4 black PNG: tiny but decodable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        File text = File.createTempFile("picture", ".txt");
        FileWriter writer = new FileWriter(text);
        writer.write("no image here");
        writer.close();

        CyUnityActivity.DownLoadPicture(image.getPath());
        // Any work the save posts to the main looper runs here, before the content-resolver
        // inserts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        CyUnityActivity.DownLoadPicture(text.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // Still one insert: the undecodable file adds no row.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // Unity gets the same message for both files, so only the insert count tells success from
        // failure.
        assertEquals(Arrays.asList("GameContext.PlatformChannelCallBack: -1,PlatformChannelCallBack",
                "GameContext.PlatformChannelCallBack: -1,PlatformChannelCallBack"), unity());
    }

    @Test
    public void otherAppsAreFoundOpenedAndLookedUpInTheStore() throws Exception
    {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        // The package needs an activity with a MAIN/LAUNCHER filter for openApp to find something
        // to start.
        packages.installPackage(info);
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        CyUnityActivity activity = start();

        assertTrue(activity.isAppInstall("com.example.other"));
        assertFalse(activity.isAppInstall("com.example.missing"));
        // Opening a package that is not installed starts nothing and does not throw.
        activity.openApp("com.example.missing");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.openApp("com.example.other");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        // The store intent targets the given store package and carries FLAG_ACTIVITY_NEW_TASK.
        activity.openAppStore("com.qk.game", "com.example.market");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.qk.game", store.getDataString());
        assertEquals("com.example.market", store.getPackage());
        assertNotEquals(0, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty store package leaves the intent with no package set.
        activity.openAppStore("com.qk.game", "");
        assertNull(shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void resourceIdIsFoundAmongTheMipmaps() throws Exception
    {
        CyUnityActivity activity = start();
        // app_icon must resolve among the mipmap resources; an unknown name gives 0.
        assertNotEquals(0, activity.getResourceId("app_icon"));
        assertEquals(0, activity.getResourceId("no_such_icon"));
    }
}
