/*
 * A spinner-style progress dialog that the constructor presets with the same title, message and
 * style GroupBuyRSS gives its own dialog.
 */
package com.evralix.buyhelper;

import android.app.ProgressDialog;
import android.content.Context;

public class BSUProgressDialog extends ProgressDialog implements Runnable
{
	private boolean flag = false;
	
	public BSUProgressDialog(Context context)
	{
		super(context);
		initProgressDialog();
	}
	
	private void initProgressDialog()
	{
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setTitle("读取数据");
		this.setMessage("读取团购信息");
		this.setIndeterminate(false);
	}
	
	public void run(){};
}
