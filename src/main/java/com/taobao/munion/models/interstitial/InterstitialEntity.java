/*
 * Interstitial ad data: a td string, a template URL, labels and rt parameters. The rt map also
 * supplies the ad width and height through getSizeMap.
 */
package com.taobao.munion.models.interstitial;

import com.taobao.munion.models.MunionEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏广告实体：td、ca 标签、rt 参数（含 width、height）与模板地址。
 */
public class InterstitialEntity extends MunionEntity {
    private String td;
    private String templateUrl;
    private Map<String, String> labels = new HashMap<String, String>();
    private Map<String, String> rtParams = new HashMap<String, String>();

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * Both setters store the given map itself; a null replaces the empty default.
     */
    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }

    public void setRtParams(Map<String, String> rtParams) {
        this.rtParams = rtParams;
    }

    /**
     * rt 参数，广告尺寸在 width、height 下。
     */
    public Map<String, String> getSizeMap() {
        // The same map instance passed to setRtParams, not a copy.
        return rtParams;
    }
}
