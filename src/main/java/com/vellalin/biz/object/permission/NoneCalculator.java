/*
 * Handles rights entries of the NODE type by refusing them whatever their data, so such an entry
 * never grants access by itself.
 */
package com.vellalin.biz.object.permission;

import com.vellalin.biz.api.constant.RightsDataType;
import com.vellalin.biz.object.entity.permission.RightsData;

import org.springframework.stereotype.Service;

@Service
public class NoneCalculator implements RightsCalculator {
    @Override
    public RightsDataType getRightsDataType() {
        return RightsDataType.NODE;
    }

    @Override
    public boolean isPermitted(RightsData rightsData) {
        return false;
    }

}
