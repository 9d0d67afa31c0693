/*
 * Banner entry point that forwards loads to the inherited sendRequest and passes display settings
 * through to its BannerProvider. loadWithSize writes the size into the provider before sending, so
 * that size remains in effect for later plain load calls on the same provider.
 */
package com.taobao.munion.controller.banner;

import com.taobao.munion.controller.AdLoader;
import com.taobao.munion.controller.LoadCallback;
import com.taobao.munion.controller.MunionSSPApi;
import com.taobao.munion.models.banner.BannerEntity;
import com.taobao.munion.view.banner.MunionBannerView;

public class BannerSystem extends MunionSSPApi<BannerEntity, BannerProvider> implements AdLoader<BannerEntity> {

    public BannerSystem(BannerProvider provider) {
        super(provider);
    }

    public void load(BannerEntity ad, LoadCallback load_call_back) {
        sendRequest(ad, load_call_back);
    }
    
    public void loadWithSize(BannerEntity ad, MunionBannerView.BannerSize size, LoadCallback load_call_back) {
        provider.setSize(size.toString());
        sendRequest(ad, load_call_back);
    }
    
    public void setTransparent(float transparent) {
        provider.setTransparent(transparent);
    }
    
    public void setHierarchy(int hierarchy) {
        provider.setHierarchy(hierarchy);
    }
}
