/*
 * Launcher activity. On its first creation in the process it sets fullscreen landscape, loads
 * configs and, on a background thread, starts the entry activity named in ConfigsManager.Base and
 * finishes itself. Lifecycle callbacks other than onCreate, along with back, state-save and
 * activity-result callbacks, reach the registered ActivityListener objects after the superclass
 * call. Key events reach the listeners before it. onResume also resumes AGWebView ahead of the
 * listeners. Listeners are kept per instance and keyed by a type string.
 */
package com.nordanix.plugins.glucn.AGlucnUnityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.nordanix.plugins.glucn.AGlucnTools.AGWebView;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

public class GlucnActivity extends Activity implements Constants
{
	/**
	 * Static, so it holds across instances in one process: only the first onCreate runs config
	 * init and the hand-off, and later instances skip both.
	 */
	private static boolean isFirst = true;
	/**
	 * LinkedHashMap keeps insertion order, so listeners fire in the order their types were first
	 * added. Re-adding an existing type keeps its original position.
	 */
	private Map<String,ActivityListener> listeners=new LinkedHashMap<String,ActivityListener>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		// requestWindowFeature must run before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题（无标题）
		
		if(isFirst)
		{
			isFirst = false;
			// Must run before entry_activity is read below.
			ConfigsManager.Init(this);

			final Intent intent = new Intent();
			intent.setClassName(getApplicationContext(), ConfigsManager.Base.entry_activity);
			// Fixed at 0, so the entry activity starts at once.
			final int sleep_time = 0;
			// startActivity and finish run on this worker thread, not the UI thread, and any
			// exception is only printed.
			Thread handOverThread = new Thread()
			{
				@Override
				public void run()
				{
					try {
						if (sleep_time > 0) {
							sleep(sleep_time);
						}
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			handOverThread.start();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		AGWebView.OnResume();
		
		// Callbacks must not call addListener or removeListener, since the map is iterated
		// directly and a change during the loop throws ConcurrentModificationException.
		for (ActivityListener listener : listeners.values())
		{
			listener.onResume(this);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		for (ActivityListener listener : listeners.values())
		{
			listener.onPause(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Listener results are ignored; the return value comes only from the superclass.
		for (ActivityListener listener : listeners.values())
		{
			listener.onKeyDown(this, keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		for (ActivityListener listener : listeners.values())
		{
			listener.onKeyUp(this, keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onBackPressed()
	{
		// The superclass runs first, and by default it finishes the activity; listeners are still
		// notified afterwards.
		super.onBackPressed();
		for (ActivityListener listener : listeners.values())
		{
			listener.onBackPressed(this);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		for (ActivityListener listener : listeners.values())
		{
			listener.onStart(this);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		for (ActivityListener listener : listeners.values())
		{
			listener.onStop(this);
		}
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		for (ActivityListener listener : listeners.values())
		{
			listener.onRestart(this);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		for (ActivityListener listener : listeners.values())
		{
			listener.onDestroy(this);
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		for (ActivityListener listener : listeners.values())
		{
			listener.onPostCreate(this, savedInstanceState);
		}
	}
	
	@Override
	public void onPostResume()
	{
		super.onPostResume();
		for (ActivityListener listener : listeners.values())
		{
			listener.onPostResume(this);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		for (ActivityListener listener : listeners.values())
		{
			listener.onSaveInstanceState(this, outState);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (ActivityListener listener : listeners.values())
		{
			listener.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	public void addListener(String type, ActivityListener listener)
	{
		if (type == null)
			throw new IllegalArgumentException("name == null");
		if (listener == null)
			throw new IllegalArgumentException("listener == null");
		// Null type or listener is rejected above. An existing entry with the same type is
		// replaced.
		listeners.put(type, listener);
	}
	
	public void removeListener(String type)
	{
		if (type == null)
			throw new IllegalArgumentException("name == null");
		// Removing a type that was never registered does nothing.
		listeners.remove(type);
	}
}
