/*
 * Drives the group-buy tab: it builds one feed object per site, guesses the user's city and fills
 * a site spinner. Picking a site fills the city spinner from that site's city list, preselecting
 * the guessed city. Picking a city stores the site and city in fields, shows a progress dialog and
 * starts a worker thread. The worker fetches the feed, turns each item into HTML text and posts it
 * through a Handler, so the UI thread closes the dialog and shows the text.
 */
package com.evralix.buyhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evralix.buyhelper.data.RssData;
import com.evralix.buyhelper.location.Location;
import com.evralix.buyhelper.rss.IRSS;
import com.evralix.buyhelper.rss.Site36Tuan;
import com.evralix.buyhelper.rss.SiteDiDaTuan;
import com.evralix.buyhelper.rss.SiteLaShou;
import com.evralix.buyhelper.rss.SiteMiQi;

import java.io.IOException;
import java.util.ArrayList;

public class GroupBuyRSS 
{		
	/**
	 * Value of msg.arg1 that the handler takes as a finished load.
	 */
	public static final int TASK_COMPLETE = 0;		
	
	private Activity activity = null;
	private SiteLaShou sls = null;
	private Site36Tuan t36 = null;
	private SiteDiDaTuan ddt = null;
	private SiteMiQi mq = null;
	
	private String currLocal = "";
	private ProgressDialog pd = null;
	/**
	 * rss and selectItem are set on the UI thread when a city is picked and read later by the
	 * worker in Loop.
	 */
	private IRSS  rss = null;
	
	private Spinner sp_site = null;
	private TextView tv_rss = null;
	
	private String selectItem = null;
	
	public GroupBuyRSS(Activity a)
	{		
		activity = a;
		
		// Sites are built in order, so one that throws leaves itself and every later field null;
		// 拉手网 comes last, as only it downloads when built.
		try
		{
			t36 = new Site36Tuan();
			ddt = new SiteDiDaTuan();
			mq = new SiteMiQi();
			sls = new SiteLaShou();
		}
		catch (IOException e)
		{
			// Also catches ClientProtocolException.
			Utils.DisplayToast(activity, "请求数据失败，请检查网络连接是否正常");
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		getLocation();
		initSPSite();
	}
	
	/**
	 * Maps a spinner label to its site object; an unknown label, or a site whose constructor
	 * threw, gives null.
	 */
	private IRSS getRssObject(String sname)
	{
		if(sname.equals("拉手网"))
			return sls;
		else if(sname.equals("36团"))
			return t36;
		else if(sname.equals("嘀嗒团"))
			return ddt;
		else if(sname.equals("米奇网"))
			return mq;
		else
			return null;
		
	}
		
	public void initSPSite()
	{
		// These labels must match the names tested in getRssObject, or a selection yields a null
		// site.
		final String[] site_content = {"36团", "拉手网", "嘀嗒团", "米奇网"};
		Spinner spinner = (Spinner)activity.findViewById(R.id.sp_site);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item, site_content);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				try
				{
					// A null site makes getDisplayCity throw; the catch logs it and leaves the
					// city spinner as it was.
					IRSS rss = getRssObject(site_content[arg2]);
					String[] city_content = rss.getDisplayCity();
					initSPCity(city_content);					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}						
		});	
	}
	
	public void initSPCity(final String[] content)
	{	
		Spinner spinner = (Spinner)activity.findViewById(R.id.sp_city);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item, content);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Preselects the guessed city or a fallback before the listener is attached.
		spinner.setSelection(getDefaultCityIndex(content, currLocal));
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// tv_rss must be set before the worker's message arrives, since the handler writes
				// into it.
				sp_site = (Spinner)activity.findViewById(R.id.sp_site);
				tv_rss = (TextView)activity.findViewById(R.id.tv_rss);
				
				selectItem = content[arg2];
				// The site comes from the site spinner's current label, not from the list that
				// filled this spinner.
				rss = getRssObject(sp_site.getSelectedItem().toString());
				showProgressDialog();
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}						
		});		
	}
	
	private void initProgressDialog()
	{
		// A new dialog is built for each load and replaces the previous one in pd.
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("读取数据");
		pd.setMessage("读取团购信息");
		pd.setIndeterminate(false);		
	}
	
	private void showProgressDialog()
	{
		initProgressDialog();		
		pd.show();
		
		// Loop runs off the UI thread and reads rss and selectItem as they stand when it runs.
		new Thread(new Loop()).start();	
	}
	
	/**
	 * Built while the constructor runs on the UI thread, so the Handler binds to that looper and
	 * handleMessage runs there.
	 */
	private Handler messageListener = new Handler()
	{
		public void handleMessage(Message msg)
	    {
	        switch(msg.arg1)
	        {
	            case TASK_COMPLETE:
	            	pd.dismiss();
	            	tv_rss.setText((Spanned)msg.obj);
	            	break;  		                 
	        }
	    }	
	};
	
	class Loop implements Runnable
	{
		public void run()
		{			
			Spanned spanned = null;
			
			try
			{				
				// The city number is looked up in rss.getCity() by the chosen display name; a
				// missing entry throws and is caught below.
				ArrayList<RssData> lrdata = rss.getContent(rss.getCity().get(selectItem).getNo());
				
				StringBuffer showcontent = new StringBuffer();
				// Each item becomes its title, a line break, its link and a dashed separator line.
				for(RssData rssdata:lrdata)
				{
					showcontent.append(rssdata.getTitle());
					showcontent.append("<br/>");
					showcontent.append(rssdata.getH_link());
					showcontent.append("<br/>-----------------------------<br/>");					
				}
				
				spanned = Html.fromHtml(showcontent.toString());
			} 
			catch (IOException e)
			{
				// Also catches ClientProtocolException. Toasts can only be shown from the UI thread.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Utils.DisplayToast(activity, "请求数据失败，请检查网络连接是否正常");
					}
				});
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Sent even after a failure, with obj still null, so the dialog is dismissed; arg1
				// keeps its default 0, which equals TASK_COMPLETE.
				Message m = new Message();
				m.obj = spanned;				
				messageListener.sendMessage(m);			
			}
		}
	}
	
	/**
	 * If getCity returns null, currLocal becomes null, equals throws and the failure toast shows;
	 * that null then matches no city.
	 */
	private void getLocation()
	{
		Location l = new Location(activity);
		
		try
		{			
			currLocal = l.getCity();								
			if(!currLocal.equals(""))
				Utils.DisplayToast(this.activity, currLocal);
			else
				Utils.DisplayToast(this.activity, "无法自动定位您所在城市");
		}
		catch(NullPointerException e)
		{
			Utils.DisplayToast(this.activity, "无法自动定位您所在城市");
		}
	}
	
	/**
	 * Index order: the detected city, then 北京, 上海, 深圳, else 0; for {"上海","北京"} with no detected
	 * city it returns 1.
	 */
	private int getDefaultCityIndex(String[] citys, String scity)
	{
		for(int i = 0; i < citys.length; i++)
			if(citys[i].equals(scity))
				return i;
		
		for(int j = 0; j < citys.length; j++)
			if(citys[j].equals("北京"))
				return j;
		
		for(int m = 0; m < citys.length; m++)
			if(citys[m].equals("上海"))
				return m;
		
		for(int n = 0; n < citys.length; n++)
			if(citys[n].equals("深圳"))
				return n;
		
		return 0;
	}
}
