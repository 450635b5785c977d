/*
 * Main activity: inflates the layout, hands it to the order-query and group-buy controllers, then
 * shows an ad centred at the bottom and closes it on destroy.
 */
package com.evralix.buyhelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;

import com.wooboo.adlib_android.ImpressionAdView;

public class BuyHelper extends Activity 
{	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must come before MainApp and GroupBuyRSS, which find their views in this layout.
        setContentView(R.layout.main);
        
        //title栏样式
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.style.BSUTitle);
        
        //界面显示
        new MainApp(BuyHelper.this);
        new GroupBuyRSS(BuyHelper.this);
        
        //广告
        DisplayMetrics currentMetric = this.getResources().getDisplayMetrics();
        final double xDensity = currentMetric.density;
        
        // Ad size is 320 by 48 density units; density 1.5 gives 480 by 72 pixels.
        final int advWidth = (int)(320 * xDensity);
        final int advHeight = (int)(48 * xDensity);
        
        // Half the spare width centres the ad; on a 480 by 800 screen that ad sits at x 0, y 728,
        // flush with the bottom.
        final int locationX = (currentMetric.widthPixels - advWidth) >> 1;
        final int locationY = (currentMetric.heightPixels - advHeight);
        
        LinearLayout l = (LinearLayout)findViewById(R.id.bootlayout);  
        ImpressionAdView.show(this,"YOUR_WOOBOO_APP_ID", l, locationX, locationY, Color.WHITE, false, 20);
    }    
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	ImpressionAdView.close();
    }
}
