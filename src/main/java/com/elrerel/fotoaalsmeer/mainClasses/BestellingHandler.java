/*
 * Finds an order of the given kind that is still open (new, awaiting payment or uploaded). It
 * returns a handle to that order, or null when none matches.
 */
package com.elrerel.fotoaalsmeer.mainClasses;

import android.database.Cursor;

import com.elrerel.fotoaalsmeer.dataClasses.Bestelling;

public class BestellingHandler
{
	public Bestelling getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(String soort)
	{
		Cursor cursor = SnappicFactory.getDatabase().rawQuery("SELECT id FROM bestelling WHERE soort = ? AND status IN ('BESTELLING_STATUS_NIEUW', 'BESTELLING_STATUS_OPENSTAANDE_BETALING', 'BESTELLING_STATUS_GEUPLOAD')", new String[]{soort});
		// The query has no ORDER BY, so with several open orders the one returned is not fixed.
		Bestelling bestelling = cursor.moveToFirst() ? new Bestelling(cursor.getLong(0)) : null;
		cursor.close();
		return bestelling;
	}
}
