/*
 * Hands out new handler objects and the writable SQLite database snappic.db at version 1. The open
 * helper is rebuilt only when SnappicModel's context differs from the one it was built with. Since
 * that context is always the application context, this normally happens once.
 */
package com.elrerel.fotoaalsmeer.mainClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SnappicFactory
{
	private static Context databaseContext;
	private static SQLiteOpenHelper database;
	
	public static BestellingHandler getBestellingHandler()
	{
		return new BestellingHandler();
	}
	
	public static TekstenHandler getTekstenHandler()
	{
		return new TekstenHandler();
	}
	
	public static SQLiteDatabase getDatabase()
	{
		// Before any context is set both sides are null, so no helper is built and the return
		// below fails.
		if(databaseContext != SnappicModel.getContext())
		{
			databaseContext = SnappicModel.getContext();
			database = new SQLiteOpenHelper(databaseContext, "snappic.db", null, 1)
			{
				@Override
				public void onCreate(SQLiteDatabase db)
				{
					// Runs only when the database file is first created; onUpgrade is empty, so
					// raising the version alone leaves existing tables as they are.
					db.execSQL("CREATE TABLE bestelling (id INTEGER PRIMARY KEY, soort TEXT, status TEXT, afleverMethode TEXT)");
					db.execSQL("CREATE TABLE teksten (id INTEGER PRIMARY KEY, titel TEXT, tekst TEXT)");
				}
				
				@Override
				public void onUpgrade(SQLiteDatabase db, int oudeVersie, int nieuweVersie)
				{
				}
			};
		}
		return database.getWritableDatabase();
	}
}
