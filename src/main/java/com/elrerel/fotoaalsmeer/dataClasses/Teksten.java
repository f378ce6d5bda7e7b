/*
 * Immutable title-and-body pair, filled by TekstenHandler from a teksten row.
 */
package com.elrerel.fotoaalsmeer.dataClasses;

public class Teksten
{
	private final String titel, tekst;
	
	public Teksten(String titel, String tekst)
	{
		this.titel = titel;
		this.tekst = tekst;
	}
	
	public String getTitel()
	{
		return titel;
	}
	
	public String getTekst()
	{
		return tekst;
	}
}
