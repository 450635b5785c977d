/*
 * Robolectric tests of BuyHelper's three tabs, driven through Start's helpers against the stub
 * servers. Fetches run on worker threads, so every result is read only after Start.await or
 * Start.settle has run the main looper. Some tests stop the servers to reach the failure toasts.
 * The @Before step is what brings the servers back for the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import com.evralix.buyhelper.BSUProgressDialog;
import com.evralix.buyhelper.BuyHelper;
import com.evralix.buyhelper.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyHelperTest
{
	/**
	 * After a test's Sites.stop the server field is null again, so this builds a fresh server
	 * instead of returning early.
	 */
	@Before
	public void startSites() throws Exception
	{
		Sites.start();
	}
	
	@Test
	public void startShowsTabsCarriersAndSites()
	{
		BuyHelper app = Start.launch();
		// Start.tabs reads the tabs by the tags tab1 to tab3, so this list follows the tags'
		// order.
		assertEquals(Arrays.asList("查订单", "团购吧", "新功能"), Start.tabs(app));
		assertEquals(Arrays.asList("中通", "申通", "顺丰", "圆通", "韵达"), Start.items(app, R.id.sp_logistics));
		assertEquals(Arrays.asList("36团", "拉手网", "嘀嗒团", "米奇网"), Start.items(app, R.id.sp_site));
	}
	
	@Test
	public void queryShowsTheCarriersRecordsInItsCharset()
	{
		BuyHelper app = Start.launch();
		Start.press(app, "中通", "6800123456");
		// The carrier answers on a worker thread: the click returns before the records show.
		assertEquals("", Start.text(app, R.id.tv_response));
		// 中通 pages are served in gb2312 and 申通 in utf-8, so these Chinese records come through
		// intact only when each page is decoded in its own charset.
		assertEquals("2010-05-01 09:12 上海市 快件已揽收\n2010-05-02 18:40 北京市 快件已签收", Start.await(app));
		assertEquals("2010-05-03 10:05 杭州市 快件已揽收\n2010-05-04 15:30 南京市 快件已签收",
				Start.query(app, "申通", "268012345678"));
		// With no matching rows the stub sends one "没有查到单号…的记录" record, and the app shows it like
		// any other line.
		assertEquals("没有查到单号123的记录", Start.query(app, "顺丰", "123"));
	}
	
	@Test
	public void queryWithTheSitesDownShowsToast()
	{
		BuyHelper app = Start.launch();
		// The query's connection now fails, so await stops on the toast rather than on text.
		Sites.stop();
		Start.query(app, "圆通", "1234567890");
		assertEquals("数据传输错误，请检查手机是否已上网。", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void groupBuyShowsTheChosenSitesCityDeals()
	{
		BuyHelper app = Start.launch();
		// The site spinner starts on 36团, whose feed takes no city, so its deals are already shown
		// after launch; each expected text joins deal() blocks in feed order.
		assertEquals(deal("全国包邮保温杯", "http://www.36tuan.com/deal/1.html")
				+ deal("全国电影通兑券", "http://www.36tuan.com/deal/2.html"), Start.text(app, R.id.tv_rss));
		Start.choose(app, R.id.sp_site, "拉手网");
		// Comparing as sets ignores the order in which the city list arrives.
		assertEquals(new HashSet<String>(Arrays.asList("北京", "上海", "深圳")),
				new HashSet<String>(Start.items(app, R.id.sp_city)));
		assertEquals("北京", ((Spinner) app.findViewById(R.id.sp_city)).getSelectedItem());
		assertEquals(deal("北京烤鸭双人套餐5折", "http://www.lashou.com/deal/101.html")
				+ deal("故宫门票特惠", "http://www.lashou.com/deal/102.html"), Start.text(app, R.id.tv_rss));
		// 米奇网's feed takes no city key, so all its rows show whatever city is selected.
		Start.choose(app, R.id.sp_site, "米奇网");
		assertEquals(deal("米奇网精选茶叶礼盒", "http://www.miqi.cn/goods/7.html"), Start.text(app, R.id.tv_rss));
	}
	
	@Test
	public void groupBuyWithTheSitesDownShowsToast()
	{
		BuyHelper app = Start.launch();
		Start.choose(app, R.id.sp_site, "嘀嗒团");
		assertEquals(deal("北京火锅自助午餐", "http://www.didatuan.com/team/11.html"), Start.text(app, R.id.tv_rss));
		Sites.stop();
		// 嘀嗒团 filters by city, so picking 上海 sends a new request, and that request fails.
		Start.choose(app, R.id.sp_city, "上海");
		assertEquals("请求数据失败，请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
		// The failure path must still close the progress dialog; otherwise settle would wait out
		// its full 10 s.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
	
	@Test
	public void startToastsThatTheCityIsUnknownWithoutAFix()
	{
		// No fix is set here, unlike in the next test, so the app can't name a city.
		Start.launch();
		assertEquals("无法自动定位您所在城市", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	@Config(shadows = Geocoding.class)
	public void startToastsTheCityOfTheLastGpsFix()
	{
		ActivityController<BuyHelper> controller = Robolectric.buildActivity(BuyHelper.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// The fix is set between buildActivity and setup, so it already exists when setup creates
		// the activity.
		shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		controller.setup();
		// The toast carries the locality from the Geocoding shadow, not the coordinates.
		assertEquals("上海市", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void progressDialogMatchesTheDealsDialog()
	{
		BuyHelper app = Start.launch();
		// Taken before dialog.show(), because that call makes the new dialog the latest one.
		ProgressDialog deals = (ProgressDialog) ShadowDialog.getLatestDialog();
		BSUProgressDialog dialog = new BSUProgressDialog(app);
		dialog.show();
		assertEquals(shadowOf(deals).getTitle(), shadowOf(dialog).getTitle());
		assertEquals(shadowOf(deals).getMessage(), shadowOf(dialog).getMessage());
		assertEquals(shadowOf(deals).getProgressStyle(), shadowOf(dialog).getProgressStyle());
	}
	
	/** Stands in for the device's geocoding service: the address of a point in 上海市. */
	@Implements(Geocoder.class)
	public static class Geocoding
	{
		/**
		 * Ignores maxResults and always answers with exactly one address, whatever the point.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
		{
			return Arrays.asList(address(latitude, longitude));
		}
		
		static Address address(double latitude, double longitude)
		{
			// The locality is fixed; only the coordinates are copied from the request.
			Address address = new Address(Locale.CHINA);
			address.setLocality("上海市");
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			return address;
		}
	}
	
	/**
	 * Builds one deal's text in tv_rss: the title, the link, then a dashed separator line.
	 */
	private static String deal(String title, String link)
	{
		return title + "\n" + link + "\n-----------------------------\n";
	}
}
