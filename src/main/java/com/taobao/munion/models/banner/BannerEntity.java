/*
 * Holds one banner response: the creative url, the td string and a map of extra string values.
 * setExtras replaces the map's contents rather than the map itself, so a reference obtained from
 * getExtras sees later updates.
 */
package com.taobao.munion.models.banner;

import com.taobao.munion.models.MunionEntity;

import java.util.HashMap;
import java.util.Map;

public class BannerEntity extends MunionEntity {
    private String              url;
    private Map<String, String> extras = new HashMap<String, String>();
    private String              td;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }
}
