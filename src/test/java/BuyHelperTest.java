import static org.junit.Assert.assertEquals;

import com.evralix.buyhelper.BuyHelper;
import com.evralix.buyhelper.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		BuyHelper app = Robolectric.setupActivity(BuyHelper.class);
		assertEquals(Arrays.asList("查订单", "团购吧", "新功能"), Start.tabs(app));
		assertEquals(Arrays.asList("中通", "申通", "顺丰", "圆通", "韵达"), Start.items(app, R.id.sp_logistics));
		assertEquals(Arrays.asList("36团", "拉手网", "嘀嗒团", "米奇网"), Start.items(app, R.id.sp_site));
	}
}
