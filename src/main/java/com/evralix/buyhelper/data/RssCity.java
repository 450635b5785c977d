/*
 * Immutable pair set once by the constructor; the empty defaults are always overwritten, so a null
 * argument stays null.
 */
package com.evralix.buyhelper.data;

/**
 * A city a group-buy site offers: the code sent in its feed request, and its display name.
 */
public class RssCity
{
	private String no = "";
	private String name = "";
	
	public RssCity(String no, String name)
	{
		this.no = no;
		this.name = name;
	}
	
	public String getNo()
	{
		return no;
	}
}
