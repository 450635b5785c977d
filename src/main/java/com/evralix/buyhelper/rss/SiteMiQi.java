/*
 * Single-city source for another site's RSS feed. The constructor registers only a "全国" entry with
 * id "0". Each getContent call posts an empty body to the feed URL and rebuilds the shared ldata
 * list from every item's title and link. Since the same list is returned each time, a new call
 * replaces the contents an earlier caller holds.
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

public class SiteMiQi implements IRSS {
    // 请求URL
    private final String requestcontent = "http://www.miqi.cn/feed.php";
    private BsuHttpClient bhc;
    private HashMap<String, RssCity> hcity;
    private ArrayList<RssData> ldata;

    public SiteMiQi() {
        bhc = new BsuHttpClient();
        hcity = new HashMap<String, RssCity>();
        ldata = new ArrayList<RssData>();
        parseCity();
    }

    private void parseCity() {
        hcity.put("全国", new RssCity("0", "全国"));
    } 

    /**
     * 解析团购内容
     */
    private void parseContent(String no) throws ClientProtocolException, IOException {
        bhc.setParams(this.requestcontent, "utf-8");
        String content = bhc.postData("");
        ldata.clear();
        content = Utils.removeEnter(content);
        // Without DOTALL, an item matches only if no line terminator is left in it after
        // removeEnter. group() with no argument returns the whole match, tags included, which the
        // title and link patterns then search.
        Pattern p_item = Pattern.compile("<item>(.+?)</item>");
        Matcher m_item = p_item.matcher(content);
        while (m_item.find()) {
            String title = Utils.removeHtmlTag(Utils.catchData(m_item.group(), "<title>(.+?)</title>"));
            String link = Utils.removeHtmlTag(Utils.catchData(m_item.group(), "<link>(.+?)</link>"));
            ldata.add(new RssData(title, link));
        }
    }

    @Override
    public String formatContent() {
        return null;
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
