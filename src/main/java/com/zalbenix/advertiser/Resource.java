/*
 * Response holder extending BaseResult that carries a map of ShowTimesEntity values keyed by
 * string plus a single ShowTimesEntity. Both fields start non-null, as an empty map and a blank
 * entity, until a setter replaces them.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class Resource extends BaseResult{
    Map<String, ShowTimesEntity> map = new HashMap<String, ShowTimesEntity>();
    ShowTimesEntity resourceentity = new ShowTimesEntity();

    public Map<String, ShowTimesEntity> getMap() {
        return map;
    }

    public void setMap(Map<String, ShowTimesEntity> map) {
        this.map = map;
    }

    public ShowTimesEntity getResourceentity() {
        return resourceentity;
    }

    public void setResourceentity(ShowTimesEntity resourceentity) {
        this.resourceentity = resourceentity;
    }

}
