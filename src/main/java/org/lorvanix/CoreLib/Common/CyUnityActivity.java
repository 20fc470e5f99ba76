/*
 * Extends MainActivity so that its lifecycle, focus, back-press, activity-result and permission
 * callbacks are passed on to listeners kept in a static map, each with a bitmask of
 * ACTIVITY_EVENT_* flags, and adds platform helpers that the Unity side calls. The static
 * s_pGameActivity and _context are set during attach and create, and the static helpers and ad
 * code read them, so those helpers work only after this activity exists. A permission check can
 * end in a system request, a rationale dialog or an immediate answer, and each of these paths
 * reports to Unity through AndroidPermissionCallBack. Reward-video and interstitial ads are loaded
 * by position ID and report success or failure codes through SendToUnity, and other helpers save
 * an image to the gallery, check for or launch installed apps and open a store page.
 */
package org.lorvanix.CoreLib.Common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.qk.game.MainActivity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CyUnityActivity extends MainActivity
{
    public static final String TAG = "CyUnityActivity" ;
    // Android SDK Define
    public static final int ACTIVITY_EVENT_START = 0x0001;
    public static final int ACTIVITY_EVENT_STOP = 0x0002;
    public static final int ACTIVITY_EVENT_PAUSE = 0x0004;
    public static final int ACTIVITY_EVENT_RESUME = 0x0008;
    public static final int ACTIVITY_EVENT_RESULT = 0x0010;
    public static final int ACTIVITY_EVENT_FOCUS_GAINED = 0x0020;
    public static final int ACTIVITY_EVENT_FOCUS_LOST = 0x0040;
    public static final int ACTIVITY_EVENT_DESTROY = 0x0080;
    public static final int ACTIVITY_EVENT_BACK_PRESSED = 0x0100;
    public static final int ACTIVITY_EVENT_PERMISSIONS = 0x0200;

    // 注册Activity事件回调的接口
    public interface ActivityEventsListener
    {
        // nEventId是ACTIVITY_EVENT_*，回调的ID，requestCode和resultCode在ACTIVITY_EVENT_RESULT时有效（ACTIVITY_EVENT_PERMISSIONS时requestCode有效），其他为 -1
        public boolean onHandleActivityEvent(int nEventId, Activity pActivity, Object pData, int requestCode, int resultCode);
    }

    // 注册监听事件，nEventBitflag为不同的ACTIVITY_EVENT_*的位的组合
    public static void RegisterEventsListener(ActivityEventsListener pListener,int nEventBitflag)
    {
        // A listener that is already registered is left as it is, so a second call cannot change
        // its bitmask; unregister it first to change the flags.
        if(!s_ActivityEventsListener.containsKey(pListener))
        {
            s_ActivityEventsListener.put(pListener , nEventBitflag);
        }
    }

    // 反注册监听事件
    public static void UnregisterEventsListener(ActivityEventsListener pListener)
    {
        if(s_ActivityEventsListener.containsKey(pListener))
        {
            s_ActivityEventsListener.remove(pListener);
        }
    }

    // Static pointers on the game activity
    public static CyUnityActivity s_pGameActivity = null;
    public static boolean s_bGamePaused = true; // 默认时，游戏设置为暂停
    /**
     * A HashMap keyed by listener, so its iteration order is undefined and the dispatch loops
     * below may reach listeners in any order. A listener must not register or unregister from
     * inside a callback, because the HashMap iterator throws ConcurrentModificationException when
     * the map changes during a loop.
     */
    private static HashMap<ActivityEventsListener, Integer> s_ActivityEventsListener = new HashMap<ActivityEventsListener, Integer>();

    /**
     * Takes a local file path, not a network address, and decodes it on the main thread through a
     * posted Runnable. Any exception during the save is caught and only logged.
     */
    public static void DownLoadPicture(final String url) {
        Log.i(TAG , url);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG , "check File");
                    // decodeFile returns null for a missing or undecodable file, and in that case
                    // nothing is saved.
                    Bitmap bitmap = BitmapFactory.decodeFile(url);
                    if (bitmap != null) {
                        // Needs s_pGameActivity for its content resolver, so this works only after
                        // onCreate has run.
                        MediaStore.Images.Media.insertImage(CyUnityActivity.s_pGameActivity.getContentResolver(), bitmap , "DRAGON" , "");
                        Log.i(TAG , "Save File");
                    }
                } catch (Exception e) {
                    Log.i(TAG,"save:" + e.toString());
                }
            }
        });
        // Runs right after the Runnable is posted, so Unity receives "-1,PlatformChannelCallBack"
        // before the save has run and whether or not the save succeeds.
        SendToUnity("-1,"+"PlatformChannelCallBack");
    }
    /**
     * Static and set in attachBaseContext, which runs before onCreate. getResourceId, OnCNCreate,
     * the reward ad and isAppInstall all read it.
     */
    private static Context _context;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        _context = newBase;
    }
    // 隐藏虚拟键
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void HideSoftKeys(Activity pActivity)
    {
        int immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The check uses exact equality, so any extra or missing visibility bit makes it set the
        // flags again. It is called again on every focus gain, which restores the immersive mode
        // after the system has shown the bars. Below KitKat it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && pActivity.getWindow().getDecorView().getSystemUiVisibility() != immersiveFlags)
        {
            pActivity.getWindow().getDecorView().setSystemUiVisibility(immersiveFlags);
        }
    }

    private int PARAM_ERROR = -1;   //传递参数错误
    private int INIT_SUCCESS = 1;   //初始化成功
    private int INIT_FAIL = 2;      //初始化失败

    private int LOGIN_SUCCESS = 11; //登录成功
    private int LOGIN_FAIL = 12;	//登录失败
    private int LOGIN_CANCEL = 13;  //登录取消

    private int PAYMENT_SUCCESS = 31;			   //购买道具成功
    private int REPLACEMENT_SUCCESS = 32;		   //补单成功
    private int PAYMENT_FAIL = 33;				   //购买道具失败
    private int PAYMENT_FAIL_GET_ORDERNO = 34;	   //获取订单号失败
    private int PAYMENT_FAIL_REPEAT = 35;		   //重复购买
    private int PAYMENT_FAIL_UNKNOWN = 36;		   //未知错误
    private int PAYMENT_WAITING = 41;			   //购买道具中
    private int PAYMENT_CANCEL = 42;			   //用户取消购买道具

    private int USERINFO_VALID = 61;			   //用户信息有效

    private int ACCOUNTSWITCH_SUCCESS = 81;		   //切换帐号成功
    private int ACCOUNTSWITCH_FAIL = 82;		   //切换帐号失败
    private int ACCOUNTSWITCH_CANCEL = 83;		   //切换帐号取消

    private  int EXIT_GAME = 91;				  //推出游戏

    /**
     * Ad results reach Unity as one of these codes followed by ";{}", so a finished ad is sent as
     * "10001;{}" and a failed one as "10002;{}".
     */
    private int ONGG_SHOW_START = 10000;          //广告展示开始
    private int ONGG_SHOW_FINISH = 10001;         //广告展示完成
    private int ONGG_SHOW_FAIL = 10002;           //广告展示失败

    private int ONGG_CLICKED = 10003;             //广告点击
    private int ONGG_CLOSED = 10004;              //广告关闭

    private int QUERY_ORDER_STATUS_SUCCESS = 101; //订单查询成功

    private int QUERY_ORDER_STATUS_FAIL = 102;	  //订单查询失败
    private int QUERY_ORDER_STATUS_DEALING = 103; //订单处理中
    private int QUERY_ORDER_STATUS_UNKNOWN = 104; //订单失败

    private int ONGIFT_RESULT = 112;			  //领取入会礼包结果（领取成功‘EPlatform_GetGift_Success’或领取失败‘EPlatform_GetGift_Fail’）
    private int GET_RECHARGE_LIST_SUCESS = 201; //获取充值历史记录成功
    private int GET_RECHARGE_LIST_FAIL = 202;   //获取充值历史记录失败
    private int QUERY_CERTIFICATE_STATUS_NO = 301;		 //用户未进行实名认证
    private int QUERY_CERTIFICATE_STATUS_YES = 302;		 //用户进行实名认证
    private int QUERY_CERTIFICATE_STATUS_NOADAULT = 303; //用户未成年
    private int QUERY_CERTIFICATE_STATUS_ADAULT = 304;	 //用户已成年
    private int QUERY_CERTIFICATE_STATUS_NOSUPPORT = 305;//不支持
    private int QUERY_CERTIFICATE_STATUS_ERROR = 306;	 //错误
    private int QUERY_CERTIFICATE_STATUS_FINISH = 307;   //查询完成

    private boolean autoLoginByYSDK = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // An UnsatisfiedLinkError is swallowed, so the activity is still created when the
            // library cannot be loaded.
            System.loadLibrary("Lorvanix");
        }
        catch(UnsatisfiedLinkError e)
        {
        }

        // 必须先加载库
        super.onCreate(savedInstanceState);
        // This is set only after super.onCreate returns, so code running inside the parent's
        // onCreate still sees the previous value.
        CyUnityActivity.s_pGameActivity = this;

        HideSoftKeys(this);

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // On Android 9 and later, short-edge mode lets the layout extend into a display cutout
            // on the short edges of the screen.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            if (CyUnityActivity.s_pGameActivity != null) {
                CyUnityActivity.s_pGameActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
    }

    /**
     * Looks the name up as a mipmap in this app's package and returns 0 when no such resource
     * exists.
     */
    public int getResourceId(String iconName)
    {
        return getResources().getIdentifier(iconName, "mipmap", _context.getPackageName());
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // Each lifecycle dispatch below tests one bit of a listener's mask. For example, a mask of
        // 0x0005 (START | PAUSE) is called from onStart and onPause only.
        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_START) > 0)
                {
                    // These listeners are called after super.onStart, so the activity has already
                    // started when they run. The return value is ignored here.
                    temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_START, this, null, -1, -1);
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Any exception from the parent's onDestroy is swallowed so that the DESTROY listeners
        // below still run.
        try
        {
        	super.onDestroy();
        }
        catch(Exception e)
        {
        }

        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_DESTROY) > 0)
                {
                    temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_DESTROY, this, null, -1, -1);
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Unlike the other events, this one stops at the first listener that returns true, and the
        // default back handling then runs only if none did. Because of the map's order, which
        // listener gets the first chance is not defined.
        boolean handled = false;

        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_BACK_PRESSED) > 0)
                {
                    // handled keeps the last returned value, so a false from one listener is
                    // replaced by the answer of the next matching one.
                    handled = temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_BACK_PRESSED, this, null, -1, -1);
                    if(handled)
                    {
                        break;
                    }
                }
            }
        }

        if(!handled)// 如果大家都不处理，那就把这个处理了吧
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_STOP) > 0)
                {
                    temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_STOP, this, null, -1, -1);
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_PAUSE) > 0)
                {
                    temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_PAUSE, this, null, -1, -1);
                }
            }
        }
        // The flag is set after the PAUSE listeners have run, so during their callbacks it still
        // holds its earlier value.
        s_bGamePaused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_RESUME) > 0)
                {
                    temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_RESUME, this, null, -1, -1);
                }
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // The game counts as running only once it has focus: onResume leaves s_bGamePaused
        // unchanged, and only a focus gain sets it to false.
        if (hasFocus)
        {
            if (s_ActivityEventsListener.size() > 0)
            {
                Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
                Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
                while (iter.hasNext())
                {
                    Entry<ActivityEventsListener, Integer> temp = iter.next();
                    int nValue = temp.getValue().intValue();
                    if ((nValue & ACTIVITY_EVENT_FOCUS_GAINED) > 0)
                    {
                        temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_FOCUS_GAINED, this, null, -1, -1);
                    }
                }
            }
            // As in onPause, the flag changes after the listeners have been notified.
            s_bGamePaused = false;
            HideSoftKeys(this);
        }
        else
        {
            if (s_ActivityEventsListener.size() > 0)
            {
                Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
                Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
                while (iter.hasNext())
                {
                    Entry<ActivityEventsListener, Integer> temp = iter.next();
                    int nValue = temp.getValue().intValue();
                    if ((nValue & ACTIVITY_EVENT_FOCUS_LOST) > 0)
                    {
                        temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_FOCUS_LOST, this, null, -1, -1);
                    }
                }
            }
            s_bGamePaused = true;
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Works like onBackPressed: the first RESULT listener that returns true consumes the
        // result and the parent is skipped. The Intent is passed as pData, and both codes are
        // passed on unchanged.
        boolean handled = false;

        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_RESULT) > 0)
                {
                    handled = temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_RESULT, this, data, requestCode, resultCode);
                    if(handled)
                    {
                        break;
                    }
                }
            }
        }

        if(!handled)// 如果大家都不处理，那就把这个处理了吧
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs before the listeners for every permission result, whatever the request code,
        // so Unity receives an AndroidPermissionCallBack for every permission request this
        // activity gets back, not only for its own.
        OnCNGetPermissions(requestCode , permissions , grantResults);
        if (s_ActivityEventsListener.size() > 0)
        {
            Set<Entry<ActivityEventsListener, Integer>> es = s_ActivityEventsListener.entrySet();
            Iterator<Entry<ActivityEventsListener, Integer>> iter = es.iterator();
            while (iter.hasNext())
            {
                Entry<ActivityEventsListener, Integer> temp = iter.next();
                int nValue = temp.getValue().intValue();
                if ((nValue & ACTIVITY_EVENT_PERMISSIONS) > 0)
                {
                    // Listeners get the int[] grantResults as pData and -1 as resultCode, and all
                    // of them are called, because their return values are ignored.
                    temp.getKey().onHandleActivityEvent(ACTIVITY_EVENT_PERMISSIONS, this, grantResults, requestCode, -1);
                }
            }
        }
    }
	
	    public static void SendToUnity(String pString)
	    {
	        // Delivers the string to the PlatformChannelCallBack method of the Unity object named
	        // "GameContext". Both names must match the scene or the message is not received.
	        UnityPlayer.UnitySendMessage("GameContext", "PlatformChannelCallBack", pString);
	    }

        @Override
        protected void onRestart()
        {
            super.onRestart();
        }

        @Override
        protected void onNewIntent(Intent intent)
        {
            super.onNewIntent(intent);
        }
	      //CN部分初始化
    //广告
    public static String VIDEO_APP_ID = "YOUR_GDT_APP_ID";

    /**
     * The position IDs are read each time an ad call runs, so changing one affects only later
     * loads.
     */
    public static String SPLASH_VIDEO_ID = "YOUR_SPLASH_POSITION_ID";
    public static String INTERSTITIAL_POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID";//插屏关闭
    public static String INTERSTITIAL_GAMEPAUSE_POSITION_ID = "YOUR_INTERSTITIAL_GAMEPAUSE_POSITION_ID";//插屏游戏暂停
    public static String STORE_FREE_GEMS_POSITION_ID = "YOUR_STORE_FREE_GEMS_POSITION_ID";//商店免费钻石
    public static String MAP_POSITION_ID = "YOUR_MAP_POSITION_ID";//地图双倍
    public static String MISSION_POSITION_ID = "YOUR_MISSION_POSITION_ID";//成长之路双倍奖励
    public static String INCUBATOR_COOLDOWN_POSITION_ID = "YOUR_INCUBATOR_COOLDOWN_POSITION_ID";//加速孵蛋时间

    public static String REVIVE_POSITION_ID = "YOUR_REVIVE_POSITION_ID";//复活

    public static String WEEKLY_LOGIN_POSITION_ID = "YOUR_WEEKLY_LOGIN_POSITION_ID";//每周登陆看广告领取

    public static String DAILY_REWARD_POSITION_ID = "YOUR_DAILY_REWARD_POSITION_ID";//每日奖励List


    public static String DRAGON_REVIVAL_POSITION_ID = "YOUR_DRAGON_REVIVAL_POSITION_ID";//龙复活双倍

    public static String GAME_VIDEO_CHEST_POSITION_ID = "YOUR_GAME_VIDEO_CHEST_POSITION_ID";//随机宝箱

    public static String RANDOM_PACKAGE_POSITION_ID = "YOUR_RANDOM_PACKAGE_POSITION_ID";//随机礼包

    public void OnCNCreate()
    {
        // Initialises the ad manager with the attached base context and VIDEO_APP_ID. The channel
        // number 9 is passed on unchanged.
        GDTADManager.getInstance().initWith(_context, VIDEO_APP_ID);
        GlobalSetting.setChannel(9);
        Log.d(TAG,"OnCNCreate");
    }

        /************************广告展示开始********************************/
    private RewardVideoAD rewardVideoAD;
    /**
     * Replaced by each callInterstitialAds call, in the same way as rewardVideoAD.
     */
    private UnifiedInterstitialAD interstitialVideoAD;

    /************************广告展示结束********************************/


    /* 检查APP初始化时是否需要的权限 */
    public boolean CheckHasAndroidPermissions()
    {
        // Only checks and never requests permissions. Below Android 6 it returns true, and from
        // Android 6 on it returns true only when storage write, storage read and phone state are
        // all granted. For example, with only phone state missing the list holds one entry and the
        // result is false. The rationale flags are only logged.
        Log.i(TAG,"CheckHasAndroidPermissions SDK_VERSION: "+Build.VERSION.SDK_INT);
        boolean result = true;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            List<String> permissions = new ArrayList<String>();
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
            {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.i(TAG,"CheckHasAndroidPermissions WRITE_EXTERNAL_STORAGE : "+showRationale);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
            {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                Log.i(TAG,"CheckHasAndroidPermissions READ_EXTERNAL_STORAGE : "+showRationale);
            }

            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED)
            {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                Log.i(TAG,"CheckHasAndroidPermissions READ_PHONE_STATE : "+showRationale);
            }
            result = permissions.isEmpty();
            Log.i(TAG,"result : "+result);
        }
        return result;
    }

    /**
     * Both flags are reset at the start of each RequestAndroidPermissions call and read later by
     * the dialog callbacks.
     */
    private boolean m_hasPermissions;
    private boolean m_showPermissionDialogue;
    public void RequestAndroidPermissions()
    {
        Log.i(TAG,"RequestAndroidPermissions SDK_VERSION: "+Build.VERSION.SDK_INT);
        m_hasPermissions = false;
        m_showPermissionDialogue = false;
        // Each missing permission is added to the list; if the system says to show a rationale for
        // any of them, the dialog is used instead of a request.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            List<String> permissions = new ArrayList<String>();
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
            {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(showRationale)
                {
                    m_showPermissionDialogue = true;
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.i(TAG,"RequestAndroidPermissions WRITE_EXTERNAL_STORAGE : "+showRationale);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
            {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE);
                if(showRationale)
                {
                    m_showPermissionDialogue = true;
                }
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                Log.i(TAG,"RequestAndroidPermissions READ_EXTERNAL_STORAGE : "+showRationale);
            }

            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED)
            {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE);
                if(showRationale)
                {
                    m_showPermissionDialogue = true;
                }
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                Log.i(TAG,"RequestAndroidPermissions READ_PHONE_STATE : "+showRationale);
            }
            m_hasPermissions = permissions.isEmpty();
            Log.i(TAG,"m_hasPermissions : "+m_hasPermissions);
            // A rationale for any missing permission stops the request for all of them. For
            // example, with write storage missing without a rationale and phone state missing with
            // one, no request is made and the dialog is shown instead. Request code 1 is the code
            // that OnCNGetPermissions checks.
            if(!permissions.isEmpty() && (!m_showPermissionDialogue))
            {
                ActivityCompat.requestPermissions(this,permissions.toArray(new String[permissions.size()]),1);
            }
        }
        else
        {
            m_hasPermissions = true;
        }
        // The method returns early here so that the dialog's buttons and cancel listener are the
        // only senders of a result on this path.
        if(m_showPermissionDialogue)
        {
            ShowAndroidPermissionDialogue();
            return;
        }
        // When a system request was made, nothing is sent here; the answer reaches Unity later
        // through onRequestPermissionsResult. Only when nothing was missing, or the device is
        // below Android 6, is "true" sent at once.
        if(m_hasPermissions)
        {
            UnityPlayer.UnitySendMessage("UMCPermissionPrefab","AndroidPermissionCallBack", String.valueOf(m_hasPermissions));
        }
    }
    private void OnCNGetPermissions(int requestCode, String[] permissions, int[] grantResults)
    {
        // Any other request code leaves the result true; for request code 1 an empty grantResults
        // array (an interrupted request) gives false. Example: {GRANTED, DENIED} gives false.
        boolean result = (requestCode != 1)||(grantResults.length>0);
        if((requestCode == 1)&&(grantResults.length>0))
        {
            for(int i=0; i<grantResults.length;i++)
            {
                if (grantResults[i]==PackageManager.PERMISSION_DENIED)
                {
                    result = false;
                }
            }
        }
        UnityPlayer.UnitySendMessage("UMCPermissionPrefab","AndroidPermissionCallBack", String.valueOf(result));
    }
    private void ShowAndroidPermissionDialogue()
    {
        // The dialog is shown only after some permission was found missing, so m_hasPermissions is
        // false here and every button sends "false".
        Log.i(TAG,"ShowAndroidPermissionDialogue: "+m_hasPermissions+ " --- "+m_showPermissionDialogue);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("必要权限提示：");
        builder.setMessage("存储权限为您提供游戏更新;\n电话权限为您提供云存档功能;\n请允许以上权限以便正常游玩。\n操作路径： 设置->应用->饥饿龙->权限");
        // Back or a touch outside fires the cancel listener, which sends "false" to Unity; the
        // activity stays open then.
        builder.setCancelable(true);
        builder.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();//关闭Diaog
                        // Settings are opened first, then the result is sent and this activity
                        // finishes, so the player returns to a closed game after granting the
                        // permissions.
                        OpenAppSettingPage();
                        UnityPlayer.UnitySendMessage("UMCPermissionPrefab","AndroidPermissionCallBack", String.valueOf(m_hasPermissions));
                        finish();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UnityPlayer.UnitySendMessage("UMCPermissionPrefab","AndroidPermissionCallBack", String.valueOf(m_hasPermissions));
                // Declining also finishes the activity, unlike cancelling with back or an outside
                // touch.
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Log.i(TAG,"Dialog Show");
            }
        } );
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i(TAG,"Dialog Disapper");
                UnityPlayer.UnitySendMessage("UMCPermissionPrefab","AndroidPermissionCallBack", String.valueOf(m_hasPermissions));
            }
        });
        alertDialog.show();
    }
    //打开设备的应用设置界面
    private void OpenAppSettingPage()
    {
        String packageName = getPackageName();
        Log.i(TAG,"OpenAppSettingPage : "+packageName);
        // Builds a "package:" URI with this app's package name, which selects this app's page in
        // the system application-details screen.
        Uri packageURI = Uri.parse("package:"+packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    public void callSplashAds()
    {

    }
    public void callBannerAds()
    {

    }

    public void callRewardVideoAds(String adsType)
    {
        // This is the default position: any adsType not listed below, including "8" and "10",
        // which callInterstitialAds uses, loads the incubator cooldown position. A null adsType
        // throws NullPointerException from the String switch.
        String posID = INCUBATOR_COOLDOWN_POSITION_ID;
        switch (adsType)
        {
            case "0":
                // For example, "0" selects the mission position and "3" the free-gems store
                // position.
                posID = MISSION_POSITION_ID;
                break;
            case "1":
                posID = MAP_POSITION_ID;
                break;
            case "2":
                posID = REVIVE_POSITION_ID;
                break;
            case "3":
                posID = STORE_FREE_GEMS_POSITION_ID;
                break;
            case "4":
                posID = INCUBATOR_COOLDOWN_POSITION_ID;
                break;
            case "5":
                posID = WEEKLY_LOGIN_POSITION_ID;
                break;
            case "6":
                posID = DAILY_REWARD_POSITION_ID;
                break;
            case "7":
                posID = DRAGON_REVIVAL_POSITION_ID;
                break;
            case "9":
                posID = GAME_VIDEO_CHEST_POSITION_ID;
                break;
            case "11":
                posID = RANDOM_PACKAGE_POSITION_ID;
                break;
        }
        Log.i(TAG,"adsType : "+adsType+" ,posId : "+posID);
        // Each call creates and loads a new ad. Because onADLoad reads the field, an earlier load
        // that finishes after a newer call shows the newer ad object.
        rewardVideoAD = new RewardVideoAD(_context, posID, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.i(TAG,"onAdLoad");
                // The ad is shown as soon as it loads, without waiting for onVideoCached.
                if (rewardVideoAD != null) {
                    rewardVideoAD.showAD(s_pGameActivity);
                } else {
                    Log.i(TAG, "No Video");
                }
            }

            @Override
            public void onVideoCached() {
                //视频素材缓存成功，可在此回调后进行广告展示
                Log.i(TAG,"onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.i(TAG,"onADShow");
            }

            @Override
            public void onADExpose() {
                Log.i(TAG,"onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.i(TAG,"onReward");
                // Unity is told the ad finished only when the reward is granted; closing early
                // sends nothing.
                SendToUnity(ONGG_SHOW_FINISH + ";{}");
            }

            @Override
            public void onADClick() {
                Log.i(TAG,"onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG,"onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.i(TAG,"onADClose");
            }

            @Override
            public void onError(AdError adError) {
                Log.i(TAG,"onError");
                // Any load or playback error is reported as a failure with the same ";{}" payload.
                SendToUnity(ONGG_SHOW_FAIL + ";{}");
            }
        });
        rewardVideoAD.loadAD();

    }
    public void callInterstitialAds(String adsType)
    {
        // "8" and any unknown type use the same close interstitial position; only "10" selects the
        // game-pause position.
        String posID = INTERSTITIAL_POSITION_ID;
        switch (adsType)
        {
            case "8":
                posID = INTERSTITIAL_POSITION_ID;
                break;
            case "10":
                posID = INTERSTITIAL_GAMEPAUSE_POSITION_ID;
                break;
        }

        Log.i(TAG,"adsType : "+adsType+" ,posId : "+posID);
        // Unlike the reward ad, this is built with the activity itself rather than _context.
        interstitialVideoAD = new UnifiedInterstitialAD(this, posID, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i(TAG,"onADReceive");
                // show() is called only if the ad is still valid when it arrives; otherwise only a
                // log line is written and Unity gets no message.
                if (interstitialVideoAD != null && interstitialVideoAD.isValid()) {
                    interstitialVideoAD.show();
                } else {
                    Log.i(TAG, "No Video");
                }
            }

            @Override
            public void onVideoCached() {
                //视频素材缓存成功，可在此回调后进行广告展示
                Log.i(TAG,"onVideoCached");
            }



            @Override
            public void onADOpened() {
                Log.i(TAG,"onADOpened");
                // For interstitials, success is reported when the ad opens, not when it is closed.
                SendToUnity(ONGG_SHOW_FINISH + ";{}");
            }

            @Override
            public void onADExposure() {
                Log.i(TAG,"onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.i(TAG,"onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.i(TAG,"onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Log.i(TAG,"onADClosed");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG,"onNoAD");
                // onNoAD is the only path that reports a failure for interstitials.
                SendToUnity(ONGG_SHOW_FAIL + ";{}");
            }

        });
        interstitialVideoAD.loadAD();
    }

    //是否安装APP
    public boolean isAppInstall(String packageName)
    {
        boolean result = false;
        try
        {
            // getApplicationInfo throws for an unknown package, and the catch block turns that
            // into a false result.
            ApplicationInfo appInfo = _context.getPackageManager().getApplicationInfo(packageName, 0);
            if(appInfo!=null)
            {
                Log.i(TAG,"applicationInfo : "+appInfo.uid+" --- "+appInfo.toString());
                result = true;
            }
        }catch (Exception e)
        {
        }
        return result;
    }
    public void openApp(String packageName)
    {
        try {
            // A package with no launch entry makes this fail; the exception is only logged and
            // Unity gets no message.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        }catch (Exception e){
            Log.i(TAG,"openApp error: "+e.toString());
        }
    }

    public void openAppStore(String appPackageName, String marketPackageName){
        try {
            // Opens the market details page for appPackageName. A null or empty marketPackageName
            // leaves the choice of store app to the system, and otherwise the intent is limited to
            // that package.
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if(!TextUtils.isEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName);
            }
            // FLAG_ACTIVITY_NEW_TASK starts the store in its own task instead of this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Log.i(TAG,"openAppStore: "+appPackageName+" : "+marketPackageName);
        }catch (Exception e){
            Log.i(TAG,"openAppStore error: "+e.toString());
        }
    }

    @Override
    public void exitGame()
    {

    }

    public void getRealNameInfo()
    {
    }

    /**
     * Returns false on every call, whatever the device's screen.
     */
    public boolean HasNotInScreen()
    {
        return false;
    }

    public void payYingYongBao(String GiftID){

    }
}
