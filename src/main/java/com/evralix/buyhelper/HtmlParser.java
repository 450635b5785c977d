/*
 * Every carrier entry point hands the page to one routine that cuts out the result block by regex
 * and strips its tags, so all carriers' pages must share that layout.
 */
package com.evralix.buyhelper;

/**
 * Turns a carrier's reply page into plain text: the records of its result block, one line each.
 */
public class HtmlParser
{
	public static String parseZhongTong(String html)
	{
		return parseResult(html);
	}
	
	public static String parseShenTong(String html)
	{
		return parseResult(html);
	}
	
	public static String parseShunFeng(String html)
	{
		return parseResult(html);
	}
	
	public static String parseYuanTong(String html)
	{
		return parseResult(html);
	}
	
	public static String parseYunDa(String html)
	{
		return parseResult(html);
	}
	
	/**
	 * Each page holds its records as <p> lines in <div id="result">; postData has already dropped
	 * the page's line breaks, so each </p> becomes one.
	 */
	private static String parseResult(String html)
	{
		String block = Utils.catchData(html, "<div id=\"result\">.*?</div>");
		// Tags are stripped only after the replace, so the new line breaks survive, and trim drops
		// the last one: "<p>a</p><p>b</p>" gives "a\nb".
		return Utils.removeHtmlTag(block.replace("</p>", "\n")).trim();
	}
}
