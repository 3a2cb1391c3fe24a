/*
 * Wraps FlurryAgent in a single shared instance. A caller starts a session with initialize, logs
 * plain or timed events, closes timed ones with endEvent, and ends the session with finalize. A
 * parameter map kept on the instance is filled by addParameter, sent by eventWithParameters and
 * emptied only by resetParameters.
 */
package com.galvoro.anmynorpuzzles;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryConnect {
	private static FlurryConnect singleton = null;
	/**
	 * Keeps its entries between events; putting an existing key again overwrites its value.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FlurryConnect getInstance()
	{
		if( singleton == null )
		{
			singleton = new FlurryConnect();
		}
		return singleton;
	}
	
	//iniciar
	public void initialize( Context c, final String APIkey)
	{
		// Uses the defaults debug = false and https = false.
		initialize(c, APIkey, false, false);
	}
	public void initialize( Context c, final String APIkey, final boolean debug, final boolean https )
	{
		System.out.println("initialize flurry");
		FlurryAgent.setLogEnabled(debug);
		FlurryAgent.setUseHttps(https);
		System.out.println("initialize flurry params");
		FlurryAgent.onStartSession(c, APIkey);
		System.out.println("initialize flurry onStart");
	}
	/**
	 * Takes a Context, so it overloads Object.finalize() rather than overriding it; the garbage
	 * collector never calls it.
	 */
	public void finalize( Context c )
	{
		System.out.println("finalize flurry");
		FlurryAgent.onEndSession(c);
	}
	
	//eventos
	public void event( final String event )
	{
		System.out.println("event " + event);
		FlurryAgent.logEvent( event );
	}
	public void event( final String event, final boolean timed )
	{
		System.out.println("event " + event + " timed " + timed);
		FlurryAgent.logEvent( event, timed );
	}
	public void event( final String event, final Map<String, String> params )
	{
		System.out.println("event " + event + " params " + params);
		FlurryAgent.logEvent( event, params );		
	}
	public void event( final String event, final Map<String, String> params, final boolean timed )
	{
		System.out.println("event " + event + " params " + params + " timed " + timed);
		FlurryAgent.logEvent( event, params, timed );
	}
	public void endEvent( final String event )
	{
		// Closes a timed event that was logged with timed = true.
		FlurryAgent.endTimedEvent( event );
	}
	public void resetParameters()
	{
		parameters.clear();
	}	
	public void addParameter( final String param, final String value )
	{
		parameters.put(param, value);		
	}	
	public void eventWithParameters( final String event )
	{
		// Sends the current map, so entries added for earlier events are sent again unless
		// resetParameters ran first.
		FlurryAgent.logEvent( event, parameters );
	}
	public void eventWithParameters( final String event, final boolean timed )
	{
		FlurryAgent.logEvent( event, parameters, timed );
	}
	
}
