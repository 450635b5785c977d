/*
 * Immutable pair filled only by its constructor; the getters hand back the stored title and link
 * unchanged, null included.
 */
package com.evralix.buyhelper.data;

/**
 * One group-buy deal: its title and the link to its page.
 */
public class RssData
{
	private String title = "";
	private String h_link = "";
	
	public RssData(String title, String h_link)
	{
		this.title = title;
		this.h_link = h_link;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getH_link()
	{
		return h_link;
	}
}
