package com.taobao.munion.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型对象的转换器基类。
 *
 * @param <T> 模型类型
 */
public abstract class ModelConverter<T extends AdValueModel> {

    /**
     * 将模型对象转换为通用的JsonObject。
     *
     * @param model  模型对象
     * @param result 通用的JsonObject，结果保存在里面。
     */
    protected abstract void toJson(T model, JSONObject result) throws JSONException;

    /**
     * 将通用的JsonObject转换为模型对象。
     */
    protected abstract void fromJson(JSONObject result, T model) throws JSONException;
}
