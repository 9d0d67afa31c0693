/*
 * Base for parsers that fill an entity from JSON; the two hooks take the entity and the object in
 * opposite argument orders.
 */
package com.taobao.munion.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体解析器的基类，子类实现两个钩子。
 *
 * @param <T> 实体类型
 */
public abstract class EntityParser<T extends MunionEntity> {

    protected abstract void readEntity(T entity, JSONObject obj) throws JSONException;

    protected abstract void readFields(JSONObject obj, T entity) throws JSONException;
}
