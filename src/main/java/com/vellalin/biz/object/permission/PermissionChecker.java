/*
 * Decides access from a list of rights entries by passing each to the calculator registered for
 * its type and granting on the first one that permits. Calculators are the Spring beans
 * implementing RightsCalculator, gathered once into a static map keyed by rights type key.
 */
package com.vellalin.biz.object.permission;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.object.entity.permission.RightsData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionChecker {

    private static Map<String, RightsCalculator> calculators = null;

    private PermissionChecker() {
    }

    /**
     * Synchronized so concurrent first calls build the map only once; two beans with the same type
     * key leave only the last one put.
     */
    private synchronized static Map<String, RightsCalculator> getCalculators() {
        if (calculators == null) {
            calculators = new HashMap<>();
            SpringUtil.getBeansOfType(RightsCalculator.class).forEach((k, v) -> {
                calculators.put(v.getRightsDataType().getKey(), v);
            });
        }
        return calculators;
    }

    public static boolean hasPermission(List<RightsData> datas) {
        // A null or empty list denies access.
        if (CollUtil.isEmpty(datas)) {
            return false;
        }
        for (RightsData data : datas) {
            // An entry whose type has no calculator throws, even if a later entry would grant
            // access; earlier entries still get their chance to return true first.
            RightsCalculator calculator = getCalculators().get(data.getType());
            if (calculator == null) {
                throw new BusinessException(BizApiCodes.BIZ_PERMISSION_COMMON_ERROR.formatDefaultMessage("权限类型【" + data.getType() + "】找不到计算器"));
            }
            if (calculator.isPermitted(data)) {
                return true;
            }

        }
        return false;
    }
}
