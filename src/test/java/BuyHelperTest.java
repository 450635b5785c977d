import static org.junit.Assert.assertEquals;

import com.evralix.buyhelper.BuyHelper;
import com.evralix.buyhelper.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyHelperTest
{
	@Before
	public void startSites() throws Exception
	{
		Sites.start();
	}
	
	@Test
	public void startShowsTabsCarriersAndSites()
	{
		BuyHelper app = Start.launch();
		assertEquals(Arrays.asList("查订单", "团购吧", "新功能"), Start.tabs(app));
		assertEquals(Arrays.asList("中通", "申通", "顺丰", "圆通", "韵达"), Start.items(app, R.id.sp_logistics));
		assertEquals(Arrays.asList("36团", "拉手网", "嘀嗒团", "米奇网"), Start.items(app, R.id.sp_site));
	}
	
	@Test
	public void queryShowsTheCarriersRecordsInItsCharset()
	{
		BuyHelper app = Start.launch();
		assertEquals("2010-05-01 09:12 上海市 快件已揽收\n2010-05-02 18:40 北京市 快件已签收",
				Start.query(app, "中通", "6800123456"));
		assertEquals("2010-05-03 10:05 杭州市 快件已揽收\n2010-05-04 15:30 南京市 快件已签收",
				Start.query(app, "申通", "268012345678"));
		assertEquals("没有查到单号123的记录", Start.query(app, "顺丰", "123"));
	}
	
	@Test
	public void queryWithTheSitesDownShowsToast()
	{
		BuyHelper app = Start.launch();
		Sites.stop();
		Start.query(app, "圆通", "1234567890");
		assertEquals("数据传输错误，请检查手机是否已上网。", ShadowToast.getTextOfLatestToast());
	}
}
