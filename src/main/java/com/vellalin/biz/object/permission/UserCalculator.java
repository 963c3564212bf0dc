/*
 * Grants a USER rights entry when one of the maps in its data has an id equal to the current
 * user's id.
 */
package com.vellalin.biz.object.permission;

import cn.hutool.core.collection.CollUtil;

import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.biz.api.constant.RightsDataType;
import com.vellalin.biz.object.entity.permission.RightsData;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UserCalculator implements RightsCalculator {

    @Override
    public RightsDataType getRightsDataType() {
        return RightsDataType.USER;
    }

    @Override
    public boolean isPermitted(RightsData rightsData) {
        if (rightsData.getData() == null) {
            return false;
        }
        List<Map<String, String>> list = (List<Map<String, String>>) rightsData.getData();
        // Every map needs an id key, since a missing one throws on equals; a null current user id
        // never matches.
        return CollUtil.contains(list, map -> map.get("id").equals(UserContextUtils.getUserId()));
    }

}
