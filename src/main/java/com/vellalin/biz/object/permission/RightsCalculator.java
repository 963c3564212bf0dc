package com.vellalin.biz.object.permission;

import com.vellalin.biz.api.constant.RightsDataType;
import com.vellalin.biz.object.entity.permission.RightsData;

/**
 * Contract for one rights data type: report the type handled and judge a single entry.
 */
public interface RightsCalculator {

    RightsDataType getRightsDataType();

    boolean isPermitted(RightsData rightsData);

}
