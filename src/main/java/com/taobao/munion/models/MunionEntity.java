/*
 * Holds the slot ID an ad entity is requested for; MunionEntityView.loadEntity sets it.
 */
package com.taobao.munion.models;

/**
 * 一个广告位的广告实体，以广告位 ID 标识。
 */
public class MunionEntity {

    private String slotId;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
