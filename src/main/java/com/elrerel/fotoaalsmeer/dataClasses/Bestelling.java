/*
 * Handle to one order row, keyed by its database id. The delivery method set here reaches the
 * bestelling table only when saveDataToDatabase runs.
 */
package com.elrerel.fotoaalsmeer.dataClasses;

import android.content.ContentValues;

import com.elrerel.fotoaalsmeer.mainClasses.SnappicFactory;

public class Bestelling
{
	private final long id;
	private String afleverMethode;
	
	public Bestelling(long id)
	{
		this.id = id;
	}
	
	public void setAfleverMethode(String afleverMethode)
	{
		this.afleverMethode = afleverMethode;
	}
	
	public void saveDataToDatabase()
	{
		ContentValues waarden = new ContentValues();
		waarden.put("afleverMethode", afleverMethode);
		// Updates only the row with this id; if no such row exists, nothing changes and no error
		// is raised.
		SnappicFactory.getDatabase().update("bestelling", waarden, "id = ?", new String[]{String.valueOf(id)});
	}
}
