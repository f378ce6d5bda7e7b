/*
 * Sends a form-encoded POST to the server address from the app's resources on a new background
 * thread and parses the reply as JSON. It then notifies every registered listener on the main
 * thread. Listeners live in one static list shared by all calls. Any failure, whether connecting,
 * timing out or an unparsable body, leaves the answer null and is reported as
 * noInternetConnection.
 */
package com.elrerel.callCollector;

import com.elrerel.fotoaalsmeer.R;
import com.elrerel.fotoaalsmeer.mainClasses.SnappicModel;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallCollector
{
	/**
	 * Copy-on-write: the callback loop iterates a snapshot, so a listener may add or remove
	 * listeners while being notified.
	 */
	private static final List<CallCollectorListener> listeners = new CopyOnWriteArrayList<>();
	
	public static void addCallCollectorListener(CallCollectorListener listener)
	{
		listeners.add(listener);
	}
	
	public static void removeCallCollectorListener(CallCollectorListener listener)
	{
		listeners.remove(listener);
	}
	
	public static void addAction(final String action, final HashMap<String, Object> data, final float seconds)
	{
		// Read on the calling thread, so SnappicModel's context must already be set by a
		// BaseActivity's onCreate, otherwise this throws before any thread starts.
		final String serverAdres = SnappicModel.getContext().getString(R.string.serverAdres);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject antwoord = null;
				try
				{
					// Only values are URL-encoded; the action and keys go in as given, e.g. action
					// X with {deviceid: "a b"} gives "action=X&deviceid=a+b".
					StringBuilder verzoek = new StringBuilder("action=" + action);
					for(Map.Entry<String, Object> veld : data.entrySet())
					{
						verzoek.append('&').append(veld.getKey()).append('=').append(URLEncoder.encode(String.valueOf(veld.getValue()), "UTF-8"));
					}
					HttpURLConnection verbinding = (HttpURLConnection) new URL(serverAdres).openConnection();
					// Seconds become milliseconds for each phase, e.g. 2.5 gives 2500 ms for
					// connecting and again for reading.
					verbinding.setConnectTimeout((int) (seconds * 1000));
					verbinding.setReadTimeout((int) (seconds * 1000));
					verbinding.setDoOutput(true);
					verbinding.getOutputStream().write(verzoek.toString().getBytes("UTF-8"));
					// The \A delimiter makes next() return the whole body; an empty or non-JSON
					// body throws here and leaves antwoord null.
					antwoord = new JSONObject(new Scanner(verbinding.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				}
				catch(Exception exception)
				{
				}
				final JSONObject param = antwoord;
				// Posted to the main looper, so listeners run on the UI thread and all get the
				// same outcome.
				SnappicModel.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						for(CallCollectorListener listener : listeners)
						{
							if(param == null)
							{
								listener.noInternetConnection();
							}
							else
							{
								listener.onActionResponse(action, param.optString("status"), param);
							}
						}
					}
				}, 0);
			}
		}).start();
	}
}
