/*
 * Per-city source for a site with a fixed list of thirteen cities. The constructor fills hcity
 * from a hard-coded array and gives each city a romanized id via name2Spell. getContent(no)
 * fetches that city's RSS feed and rebuilds the shared ldata list from every item's title and
 * link. Because ldata is reused, each getContent call overwrites the list returned by the previous
 * one.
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

public class SiteDiDaTuan implements IRSS {
    // 城市抓取URL
    private final String requestcity = "http://www.didatuan.com/api/360city.php";
    // 新闻抓取URL
    private final String requestcontent = "http://www.didatuan.com/feed.php";
    private BsuHttpClient bhc;
    private HashMap<String, RssCity> hcity;
    private ArrayList<RssData> ldata;
    public SiteDiDaTuan() throws ClientProtocolException, IOException {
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
        String[] city = new String[] {"北京", "上海", "西安", "成都", "青岛", "杭州", "广州", "南京", "武汉", "郑州",
                        "深圳", "天津", "济南"};
        for (int i = 0; i < city.length; i++) {
            hcity.put(city[i], new RssCity(this.name2Spell(city[i]), city[i]));
        }
    }

    /**
     * 解析指定城市的团购内容
     */
    private void parseContent(String no) throws ClientProtocolException, IOException {
        // no goes into the query string as-is, with no encoding; with no = "beijing" the query
        // becomes ?ename=beijing.
        bhc.setParams(this.requestcontent + "?ename=" + no, "utf-8");
        String content = bhc.postData("");
        ldata.clear();
        content = Utils.removeEnter(content);
        // Matching runs after removeEnter and without DOTALL, so only items with no remaining line
        // terminator are found. group() is the whole match including the item tags, which the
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
    public HashMap<String, RssCity> getCity() {
        return hcity;
    }

    @Override
    public ArrayList<RssData> getContent(String no) throws ClientProtocolException, IOException {
        this.parseContent(no);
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

    /**
     * Maps each of the thirteen city names in parseCity to its romanized form, e.g. "西安" to
     * "xian". Any other name yields "", which would become the RssCity id and produce an empty
     * ename query.
     */
    private String name2Spell(String n) {
        return n.equals("北京") ? "beijing" :
            n.equals("上海") ? "shanghai" :
            n.equals("西安") ? "xian" :
            n.equals("成都") ? "chengdu" :
            n.equals("青岛") ? "qingdao" :
            n.equals("杭州") ? "hangzhou" :
            n.equals("广州") ? "guangzhou" :
            n.equals("南京") ? "nanjing" :
            n.equals("武汉") ? "wuhan" :
            n.equals("郑州") ? "zhengzhou" :
            n.equals("深圳") ? "shenzhen" :
            n.equals("天津") ? "tianjin" :
            n.equals("济南") ? "jinan" : "";
    }
}
