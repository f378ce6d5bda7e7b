/*
 * Robolectric tests that run the app's screens, push service and server calls inside one simulated
 * Application. Most tests begin with start(), because BaseActivity.onCreate stores the context
 * that SnappicModel, SnappicFactory and CallCollector read. The token test uses real HTTP against
 * the local AppServer and must pump the main looper to receive CallCollector's callbacks. The
 * delivery-method tests seed the database and preferences before opening the screen, so its
 * onCreate sees that data.
 */
package com.elrerel.fotoaalsmeer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrerel.callCollector.*;
import com.elrerel.defaultClasses.fcm.FrisbeeFcmListenerService;
import com.elrerel.fotoaalsmeer.mainClasses.*;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.*;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	
	/**
	 * Looks up the launcher intent from the manifest and drives that activity through create,
	 * start and resume, so the test gets whichever class the manifest marks as launcher.
	 */
	private Activity start() throws Exception
	{
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}
	
	@Test
	public void startOpentStartActivityEnMaaktHetKanaal() throws Exception
	{
		assertTrue(start() instanceof StartActivity);
		// Holds only because setContext stores getApplicationContext() rather than the activity
		// itself.
		assertSame(app, SnappicModel.getContext());
		assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("FOTOAALSMEER"));
	}
	
	@Test
	public void pushBerichtGeeftMelding()
	{
		// Three messages are sent: text only, empty text with alertBody, and both empty. Two
		// notifications are expected, so alertBody stands in for an empty message, and a message
		// with neither gives no notification.
		FrisbeeFcmListenerService service = Robolectric.setupService(FrisbeeFcmListenerService.class);
		service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "Klaar").build());
		service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "").addData("alertBody", "Tweede").build());
		service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "").build());
		ShadowNotificationManager meldingen = shadowOf(app.getSystemService(NotificationManager.class));
		assertEquals(2, meldingen.size());
		Notification eerste = meldingen.getNotification(0), tweede = meldingen.getNotification(1);
		assertEquals("Foto Aalsmeer", eerste.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Klaar", eerste.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("FOTOAALSMEER", eerste.getChannelId());
		assertEquals("Tweede", tweede.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open StartActivity and pass the shown text on as the
		// message extra.
		Intent tik = shadowOf(tweede.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), tik.getComponent().getClassName());
		assertEquals("Tweede", tik.getStringExtra("message"));
	}
	
	@Test
	public void nieuwTokenWordtOpgeslagenEnGeregistreerd() throws Exception
	{
		start();
		List<String> antwoorden = new ArrayList<>();
		// Records each callback in arrival order: the reply status, or a fixed marker when the
		// request failed.
		CallCollector.addCallCollectorListener(new CallCollectorListener()
		{
			@Override
			public void onActionResponse(String action, String status, Object param)
			{
				antwoorden.add(status);
			}
			
			@Override
			public void noInternetConnection()
			{
				antwoorden.add("geen verbinding");
			}
		});
		FrisbeeFcmListenerService service = Robolectric.setupService(FrisbeeFcmListenerService.class);
		SharedPreferences sp = SnappicModel.getSharedPreferences();
		HttpServer server = AppServer.start(8089);
		// An empty token must bring a fout reply and leave neither flag stored.
		service.onNewToken("");
		wacht(antwoorden, 1);
		assertFalse(sp.contains("alVerstuurd") || sp.contains("pushAan"));
		service.onNewToken("token-1");
		wacht(antwoorden, 2);
		// With the server stopped, token-2's request fails and the third callback is
		// noInternetConnection, yet pushID is still expected to hold token-2 afterwards.
		server.stop(0);
		service.onNewToken("token-2");
		wacht(antwoorden, 3);
		assertEquals(List.of("fout", "ok", "geen verbinding"), antwoorden);
		assertEquals("android", AppServer.apparaten.get("token-1"));
		assertEquals("token-2", sp.getString("pushID", null));
		assertTrue(sp.getBoolean("alVerstuurd", false) && sp.getBoolean("pushAan", false));
	}
	
	/**
	 * Polls up to 200 times at 50 ms, about 10 s, and idles the main looper each round.
	 * CallCollector's callbacks are posted there, and Robolectric runs them only when the looper
	 * is idled. On timeout it returns quietly, and the next assertion then fails.
	 */
	private static void wacht(List<String> antwoorden, int aantal) throws InterruptedException
	{
		for(int i = 0; i < 200 && antwoorden.size() < aantal; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	/**
	 * Seeds one order of the given kind and status, text row 76 and the delivery-method preference
	 * before building the screen, so its onCreate reads them. start() runs first so the database
	 * and preferences exist under the app context.
	 */
	private Activity kiesScherm(String soort, String status) throws Exception
	{
		start();
		SnappicFactory.getDatabase().execSQL("INSERT INTO bestelling (soort, status) VALUES (?, ?)", new Object[]{soort, status});
		SnappicFactory.getDatabase().execSQL("INSERT INTO teksten VALUES (76, 'Bezorgen of ophalen', 'Kies er een')");
		// commit() writes synchronously, so the value is in place before the screen is created.
		SnappicModel.getSharedPreferences().edit().putString("PREFERENCES_KEY_AFLEVERMETHODEN", "bezorgen,ophalen").commit();
		return Robolectric.buildActivity(AflevermethodeKiezenActivity.class, new Intent().putExtra("BESTELLING_SOORT", soort)).setup().get();
	}
	
	/**
	 * Clicks the view and returns the intent of the next activity it started, or null if the click
	 * started none.
	 */
	private static Intent klik(Activity scherm, int id)
	{
		scherm.findViewById(id).performClick();
		return shadowOf(scherm).getNextStartedActivity();
	}
	
	private static int zichtbaarheid(Activity scherm, int id)
	{
		return scherm.findViewById(id).getVisibility();
	}
	
	@Test
	public void aflevermethodeKiezenBewaartKeuzeEnOpentVolgendScherm() throws Exception
	{
		Activity scherm = kiesScherm("SOORT_BESTELLING_FOTO", "BESTELLING_STATUS_GEUPLOAD");
		assertEquals("Bezorgen of ophalen", ((TextView) scherm.findViewById(R.id.activityAflevermethodeKiezenTitel)).getText().toString());
		assertEquals("Kies er een", ((TextView) scherm.findViewById(R.id.activityAflevermethodeKiezenTekst)).getText().toString());
		assertEquals(View.VISIBLE, zichtbaarheid(scherm, R.id.activityAflevermethodeKiezenOphalenInWinkel));
		Intent volgende = klik(scherm, R.id.activityAflevermethodeKiezenBezorgen);
		assertEquals(OverzichtBestellingActivity.class.getName(), volgende.getComponent().getClassName());
		assertEquals("SOORT_BESTELLING_FOTO", volgende.getStringExtra("BESTELLING_SOORT"));
		// Reads the first row's afleverMethode; the seed inserts only one order, so that row holds
		// the choice.
		assertEquals("BESTELLING_AFLEVER_METHODE_BEZORGEN", SnappicFactory.getDatabase().compileStatement("SELECT afleverMethode FROM bestelling").simpleQueryForString());
		assertEquals(VestigingsKeuzeActivity.class.getName(), klik(scherm, R.id.activityAflevermethodeKiezenOphalenInWinkel).getComponent().getClassName());
		Intent terug = klik(scherm, R.id.activityAflevermethodeKiezenActieKnopBoven);
		assertEquals(NAWGegevensActivity.class.getName(), terug.getComponent().getClassName());
		assertEquals("SOORT_BESTELLING_FOTO", terug.getStringExtra("BESTELLING_SOORT"));
	}
	
	@Test
	public void ansichtkaartWordtNietOpgehaald() throws Exception
	{
		Activity scherm = kiesScherm("SOORT_BESTELLING_ANSICHTKAART", "BESTELLING_STATUS_NIEUW");
		assertEquals(View.GONE, zichtbaarheid(scherm, R.id.activityAflevermethodeKiezenOphalenInWinkel));
		assertEquals(AnsichtkaartNAWGegevensActivity.class.getName(), klik(scherm, R.id.activityAflevermethodeKiezenActieKnopBoven).getComponent().getClassName());
	}
	
	/**
	 * BETALD is outside the open statuses BestellingHandler looks for, so no order is found and
	 * both choices are hidden.
	 */
	@Test
	public void zonderOpenBestellingGeenKeuze() throws Exception
	{
		Activity scherm = kiesScherm("SOORT_BESTELLING_FOTO", "BESTELLING_STATUS_BETAALD");
		assertEquals(View.GONE, zichtbaarheid(scherm, R.id.activityAflevermethodeKiezenBezorgen));
		assertEquals(View.GONE, zichtbaarheid(scherm, R.id.activityAflevermethodeKiezenOphalenInWinkel));
	}
}
