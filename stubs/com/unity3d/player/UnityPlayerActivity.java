/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity), which the Unity
 * engine provides when it builds the game. It is not the engine: it only puts a plain empty view
 * where the game's view would be, so that the project's activity can run on top of it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity
{
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }
}
