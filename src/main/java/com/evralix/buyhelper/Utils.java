/*
 * Static helpers: a long toast, and regex helpers that pull out or strip parts of HTML text.
 */
package com.evralix.buyhelper;

import android.app.Activity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils 
{
	public static void DisplayToast(Activity a, String str)
	{
		Toast.makeText(a, str, Toast.LENGTH_LONG).show();
	}
	
	public static String catchData(String html, String p_str)
	{
		// Returns the first match of p_str anywhere in html, or an empty string if none; the
		// pattern is compiled on every call.
		String rets = "";
		
		Pattern pattern = Pattern.compile(p_str);
		Matcher matcher = pattern.matcher(html);
		
		if(matcher.find())
			rets = matcher.group();
		
		return rets;
	}
	
	public static String removeHtmlTag(String html)
	{
		// The reluctant .+? with DOTALL strips each tag, even across lines, without eating text
		// between tags; "<b>x</b>" becomes "x".
		Pattern pattern = Pattern.compile("<.+?>", Pattern.DOTALL);
		
		Matcher matcher = pattern.matcher(html);
		return matcher.replaceAll("");
	}
	
	public static String removeSpace(String html)
	{
		// Removes spaces, tabs and the &nbsp; entity; line breaks are kept.
		Pattern pattern = Pattern.compile(" |\t|&nbsp;", Pattern.DOTALL);
		
		Matcher matcher = pattern.matcher(html);
		return matcher.replaceAll("");
	}
	
	public static String removeEnter(String html)
	{
		// Only the CRLF pair is removed; a lone \n or \r stays.
		Pattern pattern = Pattern.compile("\r\n", Pattern.DOTALL);
		
		Matcher matcher = pattern.matcher(html);
		return matcher.replaceAll("");
	}
}
