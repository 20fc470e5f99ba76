/*
 * Activity whose exitGame just calls finish, closing it through the normal Android lifecycle.
 */
package com.qk.game;

import android.app.Activity;

/**
 * The game's base activity. CyUnityActivity extends it; exitGame ends the game's activity.
 */
public class MainActivity extends Activity
{
    public void exitGame()
    {
        finish();
    }
}
