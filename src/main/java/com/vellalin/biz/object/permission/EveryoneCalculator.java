/*
 * Grants every rights entry of the EVERYONE type whatever its data or the current user, so one
 * such entry in a list is enough to permit access.
 */
package com.vellalin.biz.object.permission;

import com.vellalin.biz.api.constant.RightsDataType;
import com.vellalin.biz.object.entity.permission.RightsData;

import org.springframework.stereotype.Service;

@Service
public class EveryoneCalculator implements RightsCalculator {
    @Override
    public RightsDataType getRightsDataType() {
        return RightsDataType.EVERYONE;
    }

    @Override
    public boolean isPermitted(RightsData rightsData) {
        return true;
    }

}
