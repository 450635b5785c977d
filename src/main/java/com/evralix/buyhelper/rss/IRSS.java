/*
 * Contract for a group-buying feed source: a map of supported cities keyed by display name, those
 * names for display, and fetching one city's deals as RssData lists.
 */
package com.evralix.buyhelper.rss;

import com.evralix.buyhelper.data.RssCity;
import com.evralix.buyhelper.data.RssData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public interface IRSS {
    public HashMap<String, RssCity> getCity();
    public String[] getDisplayCity();
    public ArrayList<RssData> getContent(String no) throws ClientProtocolException, IOException;

    /**
     * 对下载的内容做处理
     */
    public String formatContent();
}
