/*
 * Per-city source whose city list comes from the network. The constructor posts to the city
 * endpoint and fills hcity from the XML, so construction itself can throw ClientProtocolException
 * or IOException. getContent(no) then fetches the RSS feed for that city id and rebuilds the
 * shared ldata list from each item's title and link. The same list object is returned and
 * overwritten on every call.
 */
package com.evralix.buyhelper.rss;

import com.evralix.buyhelper.BsuHttpClient;
import com.evralix.buyhelper.Utils;
import com.evralix.buyhelper.data.RssCity;
import com.evralix.buyhelper.data.RssData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class SiteLaShou implements IRSS {
    // 城市抓取URL
    private final String requestcity = "http://open.client.lashou.com/list/cities/";
    // 新闻抓取URL
    private final String requestcontent = "http://www.lashou.com/rss.php";
    private BsuHttpClient bhc;
    private HashMap<String, RssCity> hcity;
    private ArrayList<RssData> ldata;
    public SiteLaShou() throws ClientProtocolException, IOException {
        bhc = new BsuHttpClient();
        hcity = new HashMap<String, RssCity>();
        ldata = new ArrayList<RssData>();
        parseCity();
    }

    @Override
    public String formatContent() {
        return null;
    }

    /**
     * 提前解析支持的城市列表
     */
    private void parseCity()
                    throws ClientProtocolException, IOException {
        bhc.setParams(this.requestcity, "utf-8");
        String citystr = bhc.postData("");
        citystr = Utils.removeEnter(citystr);
        // DOTALL lets the names span line breaks, but the tags must sit directly next to each
        // other. For example, <city><cityid>12</cityid><cityname>X</cityname></city> stores key
        // "X" mapped to RssCity("12", "X"). A repeated name replaces the earlier entry, and a
        // block whose id is not all digits is skipped.
        Pattern pattern
                = Pattern.compile("<city><cityid>([0-9]+?)</cityid><cityname>(.+?)</cityname></city>", 
                                  Pattern.DOTALL);
        Matcher matcher = pattern.matcher(citystr);
        while (matcher.find()) {
            hcity.put(matcher.group(2), new RssCity(matcher.group(1), matcher.group(2)));
        }
    }

    /**
     * 解析指定城市的团购内容
     */
    private void parseContent(String no) throws ClientProtocolException, IOException {
        // no is appended unencoded; with an id stored by parseCity this gives, for example,
        // ?cityid=12.
        bhc.setParams(this.requestcontent + "?cityid=" + no, "utf-8");
        String content = bhc.postData("");
        ldata.clear();
        content = Utils.removeEnter(content);
        Pattern p_item = Pattern.compile("<item>.+?</item>");
        Matcher m_item = p_item.matcher(content);
        while (m_item.find()) {
            String title = Utils.removeHtmlTag(Utils.catchData(m_item.group(), "<title>(.+?)</title>"));
            String link = Utils.removeHtmlTag(Utils.catchData(m_item.group(), "<link>(.+?)</link>"));
            ldata.add(new RssData(title, link));
        }
    }

    @Override
    public HashMap<String, RssCity> getCity() {
        return hcity;
    }

    @Override
    public ArrayList<RssData> getContent(String no) throws ClientProtocolException, IOException {
        parseContent(no);
        return ldata;
    }

    @Override
    public String[] getDisplayCity() {
        ArrayList<String> retlist = new ArrayList<String>();
        Iterator<Map.Entry<String, RssCity>> iterator = hcity.entrySet().iterator();
        while(iterator.hasNext()) {
            retlist.add(iterator.next().getKey());
        }
        return retlist.toArray(new String[0]);
    }
}
