/*
 * Loads one teksten row by id as a Teksten, or gives null when the id is absent; the cursor is
 * closed before returning.
 */
package com.elrerel.fotoaalsmeer.mainClasses;

import android.database.Cursor;

import com.elrerel.fotoaalsmeer.dataClasses.Teksten;

public class TekstenHandler
{
	public Teksten getObjectByID(int id)
	{
		Cursor cursor = SnappicFactory.getDatabase().rawQuery("SELECT titel, tekst FROM teksten WHERE id = ?", new String[]{String.valueOf(id)});
		Teksten teksten = cursor.moveToFirst() ? new Teksten(cursor.getString(0), cursor.getString(1)) : null;
		cursor.close();
		return teksten;
	}
}
