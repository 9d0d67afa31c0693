/*
 * Parser hooks for BannerEntity that read nothing from the JSON object, leaving entities as they
 * were created.
 */
package com.taobao.munion.models.banner;

import com.taobao.munion.models.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntityParser extends EntityParser<BannerEntity> {

    @Override
    protected void readEntity(BannerEntity entity, JSONObject obj) throws JSONException {
    }

    @Override
    protected void readFields(JSONObject obj, BannerEntity entity) throws JSONException {
    }

}
