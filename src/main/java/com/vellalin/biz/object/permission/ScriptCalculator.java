/*
 * Grants a SCRIPT rights entry when its data, taken as Groovy script text, evaluates to true with
 * an empty variable map.
 */
package com.vellalin.biz.object.permission;

import com.vellalin.biz.api.constant.RightsDataType;
import com.vellalin.biz.object.entity.permission.RightsData;
import com.vellalin.groovy.script.api.IGroovyScriptEngine;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScriptCalculator implements RightsCalculator {

    @Autowired
    IGroovyScriptEngine scriptEngine;

    @Override
    public RightsDataType getRightsDataType() {
        return RightsDataType.SCRIPT;
    }

    @Override
    public boolean isPermitted(RightsData rightsData) {
        if (rightsData.getData() == null) {
            return false;
        }
        // The result is cast to boolean, so a script returning null or a non-Boolean value throws
        // instead of denying.
        return (boolean) scriptEngine.evaluate(rightsData.getData().toString(), new HashMap<>());
    }

}
