/*
 * Supplies the banner-specific parts of a MunionProvider: the request path, a BannerRequest for
 * parsing, three extra query parameters, and the mapping of the server's JSON reply onto a
 * BannerEntity. Size, transparency and hierarchy are held as provider state. BannerSystem sets
 * them through the setters, and buildParams reads them, so they must be set before a request is
 * built.
 */
package com.taobao.munion.controller.banner;

import com.taobao.munion.Munion;
import com.taobao.munion.base.ResponseListener;
import com.taobao.munion.base.caches.CacheType;
import com.taobao.munion.controller.MunionProvider;
import com.taobao.munion.controller.net.JsonRequest;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.models.banner.BannerEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BannerProvider extends MunionProvider<BannerEntity> {
    /**
     * Empty until setSize is called. It is sent as "sz", for example "320x50" for
     * BannerSize.BANNER.
     */
    private String  size         = "";
    private float transparency = 1.0f;
    private int hierarchy = 1;

    @Override
    protected String getBaseUrl() {
        return Munion.HOST + "/sdk/setting/banner?";
    }

    @Override
    public JsonRequest createRequest(BannerEntity ad, ResponseListener l) throws MunionException {
        // Each call builds a new request from the parameter state at that moment.
        return new BannerRequest(buildUrl(ad), l);
    }

    public void setSize(String size) {
        this.size = size;
    }
    
    public void setTransparent(float transparent) {
        this.transparency = transparent;
    }
    
    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    @Override
    protected Map<String, Object> buildParams(BannerEntity ad) throws MunionException
    {
        // Starts from the base class parameters and adds the banner values; a base key with the
        // same name would be overwritten.
        Map<String, Object> map = super.buildParams(ad);
        map.put("sz", size);
        map.put("opac", transparency);
        map.put("zix", hierarchy);
        return map;
    }

    @Override
    public BannerEntity parseResponse(BannerEntity ret, JSONObject jobject) {
        // Missing "ru" or "td" keys fall back to empty strings.
        String ru = jobject.optString("ru", "");
        ret.setTd(jobject.optString("td", ""));
        JSONObject ca_js = null;
        // When "ca" is present, its JSON text is stored through Munion.setCa and its entries are
        // copied as strings into the entity's extras. Without it, the extras are left as they
        // were.
        if ((ca_js = jobject.optJSONObject("ca")) != null) {
            Munion.setCa(BannerEntity.class, CacheType.CA, ca_js.toString());
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = ca_js.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    map.put(key, ca_js.optString(key));
                } catch (Exception e) {
                }
            }
            ret.setExtras(map);
        }
        ret.setUrl(ru);
        return ret;
    }
}
