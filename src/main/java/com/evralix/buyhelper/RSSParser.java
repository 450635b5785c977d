/*
 * parseLaShou ignores its argument and returns an empty string for every input.
 */
package com.evralix.buyhelper;

public class RSSParser
{
	public static String parseLaShou(String xml)
	{
		return "";
	}
}
