/*
 * Single-city source for one site's sitemap-style XML API. The constructor registers only a "全国"
 * entry with id "0". Each getContent call posts an empty body to the API URL, then rebuilds the
 * shared ldata list from every <url> block's title and loc. The same list object is returned every
 * time, so a later call replaces what an earlier caller holds.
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

public class Site36Tuan implements IRSS {
    // 请求URL
    private final String requestcontent = "http://www.36tuan.com/api/api.php";
    private BsuHttpClient bhc;
    private HashMap<String, RssCity> hcity;
    private ArrayList<RssData> ldata;

    public Site36Tuan() {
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
        bhc.setParams(requestcontent, "utf-8");
        String content = bhc.postData("");
        ldata.clear();
        content = Utils.removeEnter(content);
        // No DOTALL flag, so '.' does not match line terminators: a <url> block is found only when
        // no line terminator remains in it after Utils.removeEnter. The reluctant +? stops at the
        // first closing tag, so adjacent blocks are split apart.
        Pattern p_url = Pattern.compile("<url>.+?</url>");
        Matcher m_url = p_url.matcher(content);
        while (m_url.find()) {
            String title = Utils.removeHtmlTag(Utils.catchData(m_url.group(), "<title>(.+?)</title>"));
            String link = Utils.removeHtmlTag(Utils.catchData(m_url.group(), "<loc>(.+?)</loc>"));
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
