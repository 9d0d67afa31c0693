/*
 * Base layout for ad views. Each constructor fetches the SDK container from Munion.init.
 * loadEntity instantiates the entity class reflectively, sets its slot ID and hands over to the
 * subclass's loadSystem. td is a string field that callers set and read.
 */
package com.taobao.munion.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.munion.Munion;
import com.taobao.munion.base.ioc.Container;
import com.taobao.munion.models.MunionEntity;

/**
 * 广告视图的基类：持有 SDK 容器（Munion.init）与当前广告实体；loadEntity 为广告位建立实体并开始加载。
 */
public abstract class MunionEntityView extends RelativeLayout {

    protected Container injector;
    protected MunionEntity adEntity;
    private String td;

    public MunionEntityView(Context context) {
        super(context);
        injector = Munion.init(context);
    }

    public MunionEntityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        injector = Munion.init(context);
    }

    public MunionEntityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        injector = Munion.init(context);
    }

    protected void loadEntity(String slotId, Class<? extends MunionEntity> entityClass) {
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as
            // IllegalArgumentException carrying the class name.
            adEntity = entityClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(entityClass.getName(), e);
        }
        adEntity.setSlotId(slotId);
        // adEntity is replaced on every call, so the previous entity is dropped before the new
        // load starts.
        loadSystem();
    }

    /**
     * 用 injector 中的广告系统为 adEntity 请求广告。
     */
    protected abstract void loadSystem();

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }
}
