/*
 * Shows incoming Firebase data messages as system notifications and reports a refreshed push token
 * to the server. onMessageReceived picks the text, an optional raw sound resource and a rising
 * notification id from SharedPreferences, then posts a notification that opens StartActivity.
 * onNewToken stores the token and registers a one-off CallCollector listener before queuing the
 * "ACTIE_UPDATE_PUSH" action. The listener records success in the "FOTOAALSMEER" preferences and
 * unregisters itself half a second after any response to that action.
 */
package com.elrerel.defaultClasses.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.fotoaalsmeer.R;
import com.elrerel.fotoaalsmeer.StartActivity;
import com.elrerel.fotoaalsmeer.mainClasses.SnappicModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class FrisbeeFcmListenerService extends FirebaseMessagingService
{
	
	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		Log.i("FOTOAALSMEER", "onMessageReceived: " + message);
		Map<String, String> data = message.getData();
		Log.i("FOTOAALSMEER", "onMessageReceived: " + data);
		if(data != null)
		{
			String pushMessage = data.get("message");
			if(pushMessage == null || pushMessage.length() == 0)
			{
				// The text comes from the "message" key and falls back to "alertBody" when that is
				// missing or empty.
				pushMessage = data.get("alertBody");
			}
			String badge = data.get("badge");
			if(badge == null || badge.length() == 0)
			{
				badge = data.get("badge");
			}
			String pushSound = data.get("sound");
			String pushSoundResourceString = pushSound;
			// strip the file extension, if there is one
			if(pushSound != null && pushSound.isEmpty() == false && pushSound.lastIndexOf(".") >= 0)
			{
				// lastIndexOf cuts only the last extension, so "bel.v2.mp3" becomes "bel.v2",
				// which is then looked up as a raw resource name.
				pushSoundResourceString = pushSound.substring(0, pushSound.lastIndexOf("."));
			}
			Log.i("FOTOAALSMEER", "badge: " + badge + " pushSound: " + pushSoundResourceString);
			Context applicatieContext = getApplicationContext();
			// Nothing is shown when neither key gives a non-empty text.
			if(pushMessage != null && pushMessage.length() > 0)
			{
				SharedPreferences sp = applicatieContext.getSharedPreferences("FOTOAALSMEER", MODE_PRIVATE);
				int pushSoundResource = 0;
				if(pushSoundResourceString != null && pushSoundResourceString.isEmpty() == false)
				{
					// getIdentifier returns 0 when no raw resource has that name, and that leaves
					// pushSoundResource at 0 for the sound choice below.
					pushSoundResource = this.getResources().getIdentifier(pushSoundResourceString, "raw", this.getPackageName());
				}
				Notification.Builder builder;
				// From Android O on, a notification needs a channel id, and sound and vibration
				// then come from the channel settings, which is why setSound is applied only below
				// O.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					builder = new Notification.Builder(applicatieContext, "FOTOAALSMEER");
				}
				else
				{
					builder = new Notification.Builder(applicatieContext);
				}
				builder.setContentTitle(applicatieContext.getString(R.string.app_name));
				builder.setContentText(pushMessage);
				builder.setSmallIcon(getNotificationIcon());
				builder.setColor(applicatieContext.getResources().getColor(R.color.pushMeldingKleur));
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				{
					if(sp != null)
					{
						if(pushSoundResource > 0)
						{
							builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + pushSoundResource));
						}
						else
						{
							// An unresolved sound name gives a silent notification rather than a
							// sound.
							builder.setSound(null);
						}
					}
				}
				Intent intent = new Intent(applicatieContext, StartActivity.class);
				intent.putExtra("message", pushMessage);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(applicatieContext);
				stackBuilder.addNextIntent(intent);
				// Request code 4 is the same for every notification and FLAG_UPDATE_CURRENT
				// rewrites the extras, so all pending notifications open StartActivity with the
				// most recent message.
				builder.setContentIntent(stackBuilder.getPendingIntent(4, PendingIntent.FLAG_UPDATE_CURRENT));
				// The pattern waits 0 ms, vibrates 250 ms, pauses 375 ms, then vibrates 250 ms
				// again.
				long pattern[] = new long[]{0, 250, 375, 250};
				builder.setVibrate(pattern);
				Notification notification = builder.build();
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				if(notificationManager != null)
				{
					try
					{
						notification = builder.build();
					}
					catch(Resources.NotFoundException exception)
					{
					}
					// Auto-cancel removes the notification from the tray once it is tapped.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					int id = 5;
					if(sp != null)
					{
						// The stored counter starts at 0 and is saved incremented after each
						// notify, so every message gets a new id and does not replace the previous
						// one. For example, the third message uses id 2 and stores 3.
						id = sp.getInt("notificationId", 0);
					}
					notificationManager.notify(id, notification);
					if(sp != null)
					{
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("notificationId", ++id);
						editor.apply();
					}
				}
			}
		}
		
	}
	
	@Override
	public void onNewToken(String token)
	{
		// Without the model context the token is neither stored nor sent.
		if(SnappicModel.getContext() == null)
		{
			return;
		}
		SharedPreferences.Editor editor = SnappicModel.getContext().getSharedPreferences("FOTOAALSMEER", MODE_PRIVATE).edit();
		editor.putString("pushID", token);
		editor.apply();
		
		// The listener is registered before the action is queued, so the response to it is caught.
		CallCollector.addCallCollectorListener(new CallCollectorListener()
		{
			private CallCollectorListener self;
			
			@Override
			public void onActionResponse(String action, String status, Object param)
			{
				// self is captured here so the delayed Runnable can remove this listener.
				self = this;
				if(action.equals("ACTIE_UPDATE_PUSH"))
				{
					if(status.equals("ok"))
					{
						if(SnappicModel.getContext() != null)
						{
							SharedPreferences sharedPreferences = SnappicModel.getContext().getSharedPreferences("FOTOAALSMEER", MODE_PRIVATE);
							if(sharedPreferences != null)
							{
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean("alVerstuurd", true);
								editor.putBoolean("pushAan", true);
								editor.apply();
							}
						}
					}
					// Removal is scheduled after any response to this action, whatever the status,
					// and is delayed 500 ms rather than done inside the callback.
					SnappicModel.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							CallCollector.removeCallCollectorListener(self);
						}
					}, 500);
				}
			}
			
			@Override
			public void noInternetConnection()
			{
			
			}
		});
		HashMap<String, Object> dataHashMap = new HashMap<>();
		dataHashMap.put("deviceid", token);
		dataHashMap.put("os", "android");
		CallCollector.addAction("ACTIE_UPDATE_PUSH", dataHashMap, 5.0F);
		
	}
	
	private int getNotificationIcon()
	{
		return R.drawable.icon_push;
	}
}
