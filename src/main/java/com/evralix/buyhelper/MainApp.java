/*
 * Sets up the order-query tab: a carrier spinner, a query button and a tab host with three tabs.
 * Clicking query reads the chosen carrier and the number entered, then on a worker thread posts a
 * carrier-specific form and parses the HTML reply into text for a TextView. Four lookup methods
 * map the carrier label to URL, charset, request body and parser. Each lookup must list the
 * spinner's labels, and an unmatched label gives an empty string.
 */
package com.evralix.buyhelper;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MainApp 
{	
	private Activity activity = null;
	
	public MainApp(Activity a)
	{
		activity = a;
		
		initUI();
	}
	
	private void initUI()
	{
		//Logistics init
		initSpinner();
		
		//Query init
		initQueryButton();
		
		//TabWidget init
		initTab();
	}
	
	private void initTab()
	{
		TabHost th = (TabHost) activity.findViewById(R.id.tabhost);
		// setup must run before addTab on a TabHost found with findViewById.
		th.setup();
		th.addTab(th.newTabSpec("tab1").setIndicator("查订单").setContent(R.id.tab1_llayout));
		th.addTab(th.newTabSpec("tab2").setIndicator("团购吧").setContent(R.id.tab2_llayout));
		th.addTab(th.newTabSpec("tab3").setIndicator("新功能").setContent(R.id.tab3_llayout));
		th.setCurrentTab(0);
		
		TabWidget tw = th.getTabWidget();
		for (int i=0; i<tw.getChildCount(); i++)
		{
			// Heights are in pixels, so tabs are 40 pixels tall at every density.
			tw.getChildTabViewAt(i).getLayoutParams().height = 40;
		}
	}
	
	private void initSpinner()
	{
		// Order and spelling must match the labels tested in selectUrl, selectEncoding,
		// getPostData and parseData.
		String[] content = {"中通", "申通", "顺丰", "圆通", "韵达"};
		Spinner spinner = (Spinner)activity.findViewById(R.id.sp_logistics);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item, content);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}						
		});		
	}
	
	private void initQueryButton()
	{
		Button button = (Button)activity.findViewById(R.id.bt_query);
        button.setOnClickListener(new View.OnClickListener()
        {        	
        	// These fields are filled once when the listener is built, so every click reuses the
        	// same views and client.
        	String lname = "";
        	BsuHttpClient bhc = new BsuHttpClient();
        	EditText eview = (EditText)activity.findViewById(R.id.et_no);
        	TextView tview = (TextView)activity.findViewById(R.id.tv_response);
        	
        	// The post runs on a worker thread, so a slow network does not freeze the screen; the
        	// result and any toast go back to the UI thread.
        	public void onClick(View v)
        	{
        		lname = ((Spinner)activity.findViewById(R.id.sp_logistics)).getSelectedItem().toString();
        		// Copied into finals so the worker keeps this click's values even if a later click
        		// overwrites lname.
        		final String carrier = lname;
        		final String no = eview.getText().toString();
        		new Thread(new Runnable()
        		{
        			public void run()
        			{
        				// One query at a time uses the shared client, which holds a single connection.
        				synchronized (bhc)
        				{
        					// Parameters are set inside the lock, so another query cannot swap the
        					// URL or charset mid-request.
        					bhc.setParams(selectUrl(carrier), selectEncoding(carrier));
        					
        					try
        					{
        						// For 申通 and number 123 this posts "act=search&wen=123", decodes
        						// the reply as utf-8, then runs parseShenTong.
        						String s = bhc.postData(getPostData(carrier, no));
        						final String result = parseData(carrier, s);
        						activity.runOnUiThread(new Runnable()
        						{
        							public void run()
        							{
        								tview.setText(result);
        							}
        						});
        					}
        					catch (ClientProtocolException e)
        					{
        						// ClientProtocolException extends IOException, so it must be
        						// caught first; both paths end in the same toast.
        						System.out.println("ClientPropocolException ");
        						showFailure();
        						e.printStackTrace();
        					}
        					catch (IOException e)
        					{
        						showFailure();
        						e.printStackTrace();
        					}
        				}
        			}
        		}).start();
        	}
        	
        	private void showFailure()
        	{
        		activity.runOnUiThread(new Runnable()
        		{
        			public void run()
        			{
        				Utils.DisplayToast(activity, "数据传输错误，请检查手机是否已上网。");
        			}
        		});
        	}
        });			
	}
	
	/**
	 * Returns the lookup page for a carrier label, or an empty string for any other label.
	 */
	private String selectUrl(String lname)
	{
		return lname.equals("中通")?"http://www.zto.cn/bill.aspx":					
			   lname.equals("申通")?"http://my.kiees.cn/sto.php":		
			   lname.equals("顺丰")?"http://www.kiees.cn/sf.asp":	
			   lname.equals("圆通")?"http://www.kiees.cn/yto.asp":	
			   lname.equals("韵达")?"http://www.kiees.cn/yd.asp":"";			   
	}
	
	/**
	 * Charset for decoding the reply; only 申通 answers in utf-8.
	 */
	private String selectEncoding(String lname)
	{		
		System.out.println(lname);
		return lname.equals("中通")?"gb2312":				
			   lname.equals("申通")?"utf-8":				
			   lname.equals("顺丰")?"gb2312":		
			   lname.equals("圆通")?"gb2312":		
			   lname.equals("韵达")?"gb2312":"";			    
	}
	
	private String getPostData(String lname, String no)
	{
		// The number is appended as typed; 顺丰 with 8 gives "no=8".
		return lname.equals("中通")?"ID="+no:
			   lname.equals("申通")?"act=search&wen="+no:
			   lname.equals("顺丰")?"no="+no:
			   lname.equals("圆通")?"No="+no:
			   lname.equals("韵达")?"No="+no:"";		
	}
	
	private String parseData(String lname, String html)
	{
		// Hands the reply to that carrier's parser; an unmatched label gives an empty string.
		return lname.equals("中通")?HtmlParser.parseZhongTong(html):
			   lname.equals("申通")?HtmlParser.parseShenTong(html):
			   lname.equals("顺丰")?HtmlParser.parseShunFeng(html):
			   lname.equals("圆通")?HtmlParser.parseYuanTong(html):
			   lname.equals("韵达")?HtmlParser.parseYunDa(html):"";
	}
}
