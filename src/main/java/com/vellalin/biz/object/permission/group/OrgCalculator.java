/*
 * Registers a Spring service that keeps all inherited GroupRightsCalculator behaviour and reports
 * the ORG rights data type.
 */
package com.vellalin.biz.object.permission.group;

import com.vellalin.biz.api.constant.RightsDataType;
import com.vellalin.biz.object.permission.GroupRightsCalculator;

import org.springframework.stereotype.Service;

@Service
public class OrgCalculator extends GroupRightsCalculator {

	@Override
	public RightsDataType getRightsDataType() {
		return RightsDataType.ORG;
	}
}
