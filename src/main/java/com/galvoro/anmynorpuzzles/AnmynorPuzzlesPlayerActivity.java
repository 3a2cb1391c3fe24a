/*
 * Starts the Unity game activity and then lays a Thumbr layout over the game's view. The layout
 * and its view id come from the resource class of the prime31 InAppBilling package, and a log line
 * is written before and after this setup.
 */
package com.galvoro.anmynorpuzzles;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.privolio.android.thumbsdk.ThumbrView;
import com.unity3d.player.UnityPlayerActivity;

public class AnmynorPuzzlesPlayerActivity
extends UnityPlayerActivity
{
	private static final String TAG = "AnmynorPuzzlesPlayerActivity"; 
	
	LinearLayout linearLayout = null; 
	
	View bannerView; 
	
	final Handler mHandler = new Handler(); 
	
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	Log.i(TAG, "starting thumbr");
        // The superclass sets up the Unity player's view first, so the layout added next sits on
        // top of it rather than being replaced.
        super.onCreate(savedInstanceState);
        // Puts the Thumbr layout over the game's view.
        addContentView(View.inflate(this, com.prime31.InAppBilling.R.layout.anmynorpuzzlesplayeractivity, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        // Get the Thumbr view from the layout.
        ThumbrView button = findViewById(com.prime31.InAppBilling.R.id.button1);
        
    	Log.i(TAG, "end starting thumbr");

    }
    
    
    

}
