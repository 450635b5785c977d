/*
 * Stub sites: stands in for the carriers' and group-buy sites' servers, which can't be reached
 * here. One small server on 127.0.0.1:80 answers each URL that BuyHelper names from data.txt
 * beside it; the hosts file beside it points those host names at this machine. Run from the
 * project root, as root: java stubs/sites/Sites.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sites
{
	// host and path: the carrier's name in data.txt, its form field, its charset
	private static final Map<String, String[]> CARRIERS = Map.of(
			"www.zto.cn/bill.aspx", new String[] {"zto", "ID", "gb2312"},
			"my.kiees.cn/sto.php", new String[] {"sto", "wen", "utf-8"},
			"www.kiees.cn/sf.asp", new String[] {"sf", "no", "gb2312"},
			"www.kiees.cn/yto.asp", new String[] {"yto", "No", "gb2312"},
			"www.kiees.cn/yd.asp", new String[] {"yd", "No", "gb2312"});
	// host and path: the site's name in data.txt, and the query field that names the city
	private static final Map<String, String[]> FEEDS = Map.of(
			"www.lashou.com/rss.php", new String[] {"lashou", "cityid"},
			"www.didatuan.com/feed.php", new String[] {"didatuan", "ename"},
			"www.miqi.cn/feed.php", new String[] {"miqi", null},
			"www.36tuan.com/api/api.php", new String[] {"36tuan", null});
	
	private static HttpServer server = null;
	
	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("Stub sites answer on 127.0.0.1:80");
	}
	
	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", Sites::answer);
		server.start();
	}
	
	public static synchronized void stop()
	{
		if (server != null)
			server.stop(0);
		server = null;
	}
	
	private static void answer(HttpExchange ex) throws IOException
	{
		String url = ex.getRequestHeaders().getFirst("Host").replaceFirst(":80$", "") + ex.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				+ "&" + ex.getRequestURI().getRawQuery());
		StringBuilder sb = new StringBuilder();
		String charset = "utf-8";
		
		if (CARRIERS.containsKey(url))
		{
			String[] carrier = CARRIERS.get(url);
			String no = form.getOrDefault(carrier[1], "");
			charset = carrier[2];
			for (String[] row : rows(carrier[0], no))
				sb.append("<p>").append(row[2]).append("</p>\n");
			if (sb.length() == 0)
				sb.append("<p>没有查到单号").append(no).append("的记录</p>\n");
			sb.insert(0, "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset
					+ "\"></head><body>\n<div id=\"result\">\n").append("</div>\n</body></html>\n");
		}
		else if (url.equals("open.client.lashou.com/list/cities/"))
		{
			for (String[] row : rows("lashou-city", null))
				sb.append("<city><cityid>").append(row[1]).append("</cityid><cityname>").append(row[2])
						.append("</cityname></city>\n");
			sb.insert(0, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<cities>\n").append("</cities>\n");
		}
		else if (FEEDS.containsKey(url))
		{
			String[] feed = FEEDS.get(url);
			boolean urlset = feed[0].equals("36tuan");
			for (String[] row : rows(feed[0], feed[1] == null ? null : form.getOrDefault(feed[1], "")))
				sb.append(urlset ? "<url><loc>" + row[3] + "</loc><data><display><title>" + row[2] + "</title></display></data></url>\n"
						: "<item><title>" + row[2] + "</title><link>" + row[3] + "</link></item>\n");
			sb.insert(0, urlset ? "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<urlset>\n"
					: "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel>\n")
					.append(urlset ? "</urlset>\n" : "</channel></rss>\n");
		}
		
		byte[] bytes = sb.toString().getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
		ex.sendResponseHeaders(sb.length() == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
	
	/**
	 * The rows of data.txt for site, and with key when it isn't null; read on each request.
	 */
	private static List<String[]> rows(String site, String key) throws IOException
	{
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Path.of("stubs/sites/data.txt")))
		{
			String[] row = line.split("\t");
			if (row[0].equals(site) && (key == null || row[1].equals(key)))
				rows.add(row);
		}
		return rows;
	}
	
	private static Map<String, String> parseForm(String s)
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : s.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}
}
