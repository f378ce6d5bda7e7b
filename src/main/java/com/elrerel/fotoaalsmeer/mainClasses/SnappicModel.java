/*
 * Static app-wide holder for the application context that each screen sets. On Android 8 and later
 * it also creates the FOTOAALSMEER notification channel. It offers helpers for preferences,
 * posting to the main thread and styling views, and code such as CallCollector and SnappicFactory
 * reads the context from here.
 */
package com.elrerel.fotoaalsmeer.mainClasses;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrerel.fotoaalsmeer.R;

public class SnappicModel
{
	private static Context context;
	
	public static Context getContext()
	{
		return context;
	}
	
	public static void setContext(Context nieuweContext)
	{
		// Keeps the application context, not the activity, so the static field does not hold a
		// screen alive and all screens share one value.
		context = nieuweContext.getApplicationContext();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Runs on every screen's onCreate; creating a channel with an existing id updates that
			// channel rather than adding a second one.
			NotificationChannel kanaal = new NotificationChannel("FOTOAALSMEER", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			context.getSystemService(NotificationManager.class).createNotificationChannel(kanaal);
		}
	}
	
	public static SharedPreferences getSharedPreferences()
	{
		// Gives null until some screen has set the context.
		return context == null ? null : context.getSharedPreferences("FOTOAALSMEER", Context.MODE_PRIVATE);
	}
	
	public static void postDelayed(Runnable runnable, long vertraging)
	{
		// Even a delay of 0 runs the runnable on a later pass of the main loop, never inline in
		// the caller.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, vertraging);
	}
	
	public static void setFont(TextView view)
	{
		view.setTypeface(Typeface.SANS_SERIF);
	}
	
	public static void setViewInvisibleWithGone(View view)
	{
		view.setVisibility(View.GONE);
	}
}
