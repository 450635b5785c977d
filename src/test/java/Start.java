/*
 * Starts BuyHelper under Robolectric, with the stub sites, and drives it from standard input:
 *   query CARRIER [NUMBER] tab 查订单: picks the carrier, types the number, presses the button
 *   site NAME              tab 团购吧: picks the site, lists its cities, shows the chosen city's deals
 *   city NAME              tab 团购吧: picks the city and shows its deals
 * After each, it prints what the app shows and the toast it raised, if any.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evralix.buyhelper.BuyHelper;
import com.evralix.buyhelper.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start
{
	/**
	 * Printed at start and again for any non-empty line that matches no command.
	 */
	private static final String COMMANDS = "commands: query CARRIER [NUMBER] | site NAME | city NAME";
	
	public static void main(String[] args)
	{
		// Running this class through JUnitCore puts run() under RobolectricTestRunner, which
		// supplies the Android environment that a plain main lacks.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// Exits with 1 when run() threw, after the failure's trace has been printed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	@Test
	public void run() throws Exception
	{
		// Nothing here stops the servers, so they stay up for the whole session.
		Sites.start();
		BuyHelper app = launch();
		System.out.println("tabs: " + tabs(app) + "\ncarriers: " + items(app, R.id.sp_logistics)
				+ "\nsites: " + items(app, R.id.sp_site) + "\n" + COMMANDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// line starts as "", so the first pass prints no usage and only reports the toast raised
		// at launch; the loop ends when readLine gives null at end of input.
		for (String line = ""; line != null; line = in.readLine())
		{
			// Splits on runs of whitespace, so a label can't contain a space; an empty line yields
			// a single empty word.
			String[] w = line.trim().split("\\s+");
			try
			{
				// "query 顺丰" with no number sends an empty number.
				if (w.length > 1 && w[0].equals("query"))
					System.out.println(query(app, w[1], w.length > 2 ? w[2] : ""));
				else if (w.length == 2 && (w[0].equals("site") || w[0].equals("city")))
				{
					// site and city share one path and differ only in the spinner, so both print
					// the refreshed city list and deals.
					choose(app, w[0].equals("site") ? R.id.sp_site : R.id.sp_city, w[1]);
					System.out.println("cities: " + items(app, R.id.sp_city) + "\n" + text(app, R.id.tv_rss));
				}
				else if (!line.isEmpty())
					System.out.println(COMMANDS);
			}
			catch (IllegalArgumentException e)
			{
				// select's unknown-label error is printed, and the session goes on.
				System.out.println(e.getMessage());
			}
			// Each command's toast is printed once and then cleared, so the next command starts
			// with no toast.
			if (ShadowToast.getLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
	
	/** Starts BuyHelper and waits until its first fetch of deals is shown. */
	public static BuyHelper launch()
	{
		// setupActivity takes the activity through create, start and resume; settle then waits out
		// the first deals dialog.
		BuyHelper app = Robolectric.setupActivity(BuyHelper.class);
		settle();
		return app;
	}
	
	/** Tab 查订单: presses the query button, then returns tv_response once the reply has reached it. */
	public static String query(BuyHelper app, String carrier, String no)
	{
		press(app, carrier, no);
		return await(app);
	}
	
	/** Tab 查订单: picks the carrier, types the number, clears tv_response and toasts, presses the button. */
	public static void press(BuyHelper app, String carrier, String no)
	{
		((TabHost) app.findViewById(R.id.tabhost)).setCurrentTab(0);
		// Throws before the number is typed if the carrier isn't in the spinner.
		select(app, R.id.sp_logistics, carrier);
		((EditText) app.findViewById(R.id.et_no)).setText(no);
		((TextView) app.findViewById(R.id.tv_response)).setText("");
		// await stops on text or on a toast, so anything left from an earlier query would end it
		// at once.
		ShadowToast.reset();
		app.findViewById(R.id.bt_query).performClick();
	}
	
	/** Runs the main looper until the query's worker has shown its reply or a toast; returns tv_response. */
	public static String await(BuyHelper app)
	{
		// Gives up after 10 s of wall time and returns whatever tv_response holds, which may be
		// empty.
		long end = System.currentTimeMillis() + 10000;
		while (text(app, R.id.tv_response).isEmpty() && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		return text(app, R.id.tv_response);
	}
	
	/** Tab 团购吧: picks label in the spinner, then waits until the progress dialog is gone. */
	public static void choose(BuyHelper app, int spinner, String label)
	{
		((TabHost) app.findViewById(R.id.tabhost)).setCurrentTab(1);
		select(app, spinner, label);
		settle();
	}
	
	private static void select(BuyHelper app, int spinner, String label)
	{
		// Matched against each item's toString, so the label must equal the spinner's text
		// exactly.
		int i = items(app, spinner).indexOf(label);
		if (i < 0)
			throw new IllegalArgumentException("no such choice: " + label);
		((Spinner) app.findViewById(spinner)).setSelection(i);
	}
	
	/** Runs the main looper until no dialog shows, so a worker's fetch has reached the screen. */
	public static void settle()
	{
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the first check, so work queued by the selection runs even when no
		// dialog was up yet.
		do
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Dialog d = ShadowDialog.getLatestDialog();
			// Also returns when no dialog exists at all; after 10 s it returns silently, even with
			// a dialog still up.
			if (d == null || !d.isShowing())
				return;
		} while (System.currentTimeMillis() < end);
	}
	
	/** The tabs' labels; Robolectric's TabHost keeps its tabs apart from TabWidget. */
	public static List<String> tabs(BuyHelper app)
	{
		TabHost th = (TabHost) app.findViewById(R.id.tabhost);
		List<String> tabs = new ArrayList<String>();
		for (String tag : new String[] {"tab1", "tab2", "tab3"})
			tabs.add(shadowOf(shadowOf(th).getSpecByTag(tag)).getIndicatorLabel());
		return tabs;
	}
	
	public static List<String> items(BuyHelper app, int spinner)
	{
		Spinner s = (Spinner) app.findViewById(spinner);
		List<String> items = new ArrayList<String>();
		// Reads every adapter position, not only the visible ones, and records each item's
		// toString.
		for (int i = 0; i < s.getCount(); i++)
			items.add(s.getItemAtPosition(i).toString());
		return items;
	}
	
	public static String text(BuyHelper app, int view)
	{
		// Gives "" for an empty view, which await takes to mean no reply yet.
		return ((TextView) app.findViewById(view)).getText().toString();
	}
}
