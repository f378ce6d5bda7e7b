/*
 * Order-flow screen where the user picks home delivery or pickup in a shop. It loads the open
 * order for the "BESTELLING_SOORT" extra and shows only the buttons allowed by a stored preference
 * string. A choice is saved on the order before the next screen starts, and the order type is
 * passed on. Back returns to the address screen for that order type.
 */
package com.elrerel.fotoaalsmeer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotoaalsmeer.dataClasses.Bestelling;
import com.elrerel.fotoaalsmeer.dataClasses.Teksten;
import com.elrerel.fotoaalsmeer.mainClasses.SnappicFactory;
import com.elrerel.fotoaalsmeer.mainClasses.SnappicModel;

public class AflevermethodeKiezenActivity extends BaseActivity
{
	private Intent 					intentActive;
	private Bestelling 				bestelling;

	private Button terug;
	
	private View.OnClickListener 	bezorgenClickListener, ophalenInWinkelClickListener;
	
	/**
	 * The listeners are built in the constructor, so they exist before onCreate attaches them.
	 * onDestroy clears them.
	 */
	public AflevermethodeKiezenActivity()
	{
		ophalenInWinkelClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(
					View view)
			{
				// Pickup continues to VestigingsKeuzeActivity, while delivery skips straight to
				// OverzichtBestellingActivity.
				nextActivity(VestigingsKeuzeActivity.class, "BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL");
			}
		};
		bezorgenClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(
					View view)
			{
				nextActivity(OverzichtBestellingActivity.class, "BESTELLING_AFLEVER_METHODE_BEZORGEN");
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aflevermethode_kiezen);
		intentActive = getIntent();
		// When no matching order is found, bestelling is null. Both buttons are then hidden below,
		// and nextActivity does nothing.
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(intentActive.getStringExtra("BESTELLING_SOORT"));	
		
		terug = findViewById(R.id.activityAflevermethodeKiezenActieKnopBoven);
		Button 		bezorgen 			= findViewById(R.id.activityAflevermethodeKiezenBezorgen);
		Button 		ophalenInWinkel 	= findViewById(R.id.activityAflevermethodeKiezenOphalenInWinkel);
		
		
		setOnClickListener(ophalenInWinkel, ophalenInWinkelClickListener);
		setOnClickListener(bezorgen, bezorgenClickListener);

		setOnClickListener(terug, backActionOnClickListener);
		
		SnappicModel.setFont(bezorgen);
		SnappicModel.setFont(ophalenInWinkel);

		SnappicModel.setFont(terug);
		
		SharedPreferences sp = SnappicModel.getSharedPreferences();
		if(sp != null && bestelling != null)
		{
			// The check uses contains, so a value holding both words shows both buttons. A missing
			// key gives "", which hides both.
			String aflevermethode = sp.getString("PREFERENCES_KEY_AFLEVERMETHODEN", "");
			if(!aflevermethode.contains("bezorgen"))
			{
				SnappicModel.setViewInvisibleWithGone(bezorgen);
			}
			// Postcard orders never offer pickup, even when the preference allows it.
			if(!aflevermethode.contains("ophalen") || intentActive.getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_ANSICHTKAART"))
			{
				SnappicModel.setViewInvisibleWithGone(ophalenInWinkel);				
			}
		}
		else
		{
			SnappicModel.setViewInvisibleWithGone(bezorgen);
			SnappicModel.setViewInvisibleWithGone(ophalenInWinkel);
		}
		
		// If text record 76 is absent, the title and body keep the layout's own text.
		Teksten teksten = SnappicFactory.getTekstenHandler().getObjectByID(76);
		if(teksten != null)
		{
			TextView titel = findViewById(R.id.activityAflevermethodeKiezenTitel);
			TextView tekst = findViewById(R.id.activityAflevermethodeKiezenTekst);
			titel.setText(teksten.getTitel());
			tekst.setText(teksten.getTekst());
		}
	}
	
	@Override
	protected void onDestroy()
	{
		intentActive = null;
	    bestelling = null;
		
	    terug = null;
		bezorgenClickListener = null;
		ophalenInWinkelClickListener = null;

		super.onDestroy();
	}
	
	@Override
	protected void backAction()
	{
		// Postcard orders return to their own address screen without the type extra, while the
		// other types pass it on so that NAWGegevensActivity knows the order type.
		if(intentActive.getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_ANSICHTKAART"))
		{
			startActivity(new Intent(this, AnsichtkaartNAWGegevensActivity.class));
		}
		else
		{
			Intent intent = new Intent(this, NAWGegevensActivity.class);
			intent.putExtra("BESTELLING_SOORT", intentActive.getStringExtra("BESTELLING_SOORT"));
			startActivity(intent);
		}
	}
	
	private void nextActivity(Class<?> activity, String afleverMethode)
	{
		if(bestelling != null && intentActive != null)
		{
			// The method is set and saved before navigating, so the next screen can read the
			// chosen method from the stored order.
			bestelling.setAfleverMethode(afleverMethode);
		    bestelling.saveDataToDatabase();
		
		    Intent intent = new Intent(this, activity);
		    intent.putExtra("BESTELLING_SOORT", intentActive.getStringExtra("BESTELLING_SOORT"));
		    startActivity(intent);
		}
	}
	
}
