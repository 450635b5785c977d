/*
 * Posts a form-encoded string to a set URL and returns the response body as one string. Call
 * setParams first, because postData reads host and encoding from it. One DefaultHttpClient lives
 * as long as the object, and each call overwrites the request, response and reader fields, so an
 * instance serves one call at a time.
 */
package com.evralix.buyhelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BsuHttpClient
{
	private String host = "";
	private String encoding = "";
	private String type = "application/x-www-form-urlencoded";
	
	private HttpPost httppost = null;
	private StringEntity reqEntity = null;
	private HttpResponse response = null;
	private DefaultHttpClient httpclient = new DefaultHttpClient();
	private HttpEntity entity = null;
	private BufferedReader reader = null;
	
	public void setParams(String h, String ed)
	{
		host = h;
		encoding = ed;
	}
	
	public String postData(String data)
			throws ClientProtocolException, IOException
	{	
		StringBuffer retsb = new StringBuffer("");
				
		httppost = new HttpPost(host);		
		reqEntity = new StringEntity(data);
		reqEntity.setContentType(type);
		httppost.setEntity(reqEntity);
		
	    response = httpclient.execute(httppost);	    
	    entity = response.getEntity();    
	    // With no entity the result is an empty string.
	    if(entity != null)
	    {
	    	// The body is decoded with the charset given to setParams, not one the response
	    	// declares.
	    	reader = new BufferedReader(new InputStreamReader(entity.getContent(), encoding));
	    	
	    	String s = "";
	    	// readLine drops line terminators, so lines are joined with nothing between them;
	    	// "a\nb" comes back as "ab".
	    	while(true)
	    		if((s = reader.readLine()) != null)
	    			retsb.append(s);
	    		else
	    			break;
	    	
	    	// Releases the entity's content so the shared client can reuse its connection.
	    	entity.consumeContent();
	    }
	    
		return retsb.toString();
	}
}
