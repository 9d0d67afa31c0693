/*
 * Base model holding one string value, which is empty by default. Equality and hashing treat null
 * and empty as the same value, so new ValueModel() equals new ValueModel(null).
 */
package com.taobao.munion.models;

import android.text.TextUtils;

/**
 * Model类的基类，定义了一个基本属性，字符串类型，用于存储值。
 *
 */
public class ValueModel {
    
	private String value;

    public ValueModel() {
        this.value = "";
    }

    public ValueModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null and empty both hash to 31 * 1 + 0 = 31, which keeps this consistent with equals.
        result = prime * result + ((TextUtils.isEmpty(value)) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This requires an exact class match, so an AdValueModel never equals a plain ValueModel
        // holding the same value.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ValueModel other = (ValueModel) obj;
        if (TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(other.value)) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }
}
