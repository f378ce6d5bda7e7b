/*
 * Base for the app's screens: each onCreate stores the application context in SnappicModel, which
 * CallCollector and the database rely on. It also offers a shared click listener that finishes the
 * screen.
 */
package com.elrerel.defaultClasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elrerel.fotoaalsmeer.mainClasses.SnappicModel;

public class BaseActivity extends Activity
{
	protected View.OnClickListener backActionOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			backAction();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SnappicModel.setContext(this);
	}
	
	protected void setOnClickListener(View view, View.OnClickListener listener)
	{
		view.setOnClickListener(listener);
	}
	
	protected void backAction()
	{
		finish();
	}
}
