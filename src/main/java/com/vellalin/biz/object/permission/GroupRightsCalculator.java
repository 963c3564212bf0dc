/*
 * Base for group-based rights checks: a subclass names the group type, and an entry is granted
 * when any of the current user's groups of that type has its id listed in the entry data. The
 * user's groups are fetched once per thread, grouped by group type and kept in the thread map for
 * later checks.
 */
package com.vellalin.biz.object.permission;

import cn.hutool.core.collection.CollUtil;

import com.vellalin.base.common.utils.ThreadMapUtil;
import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.biz.object.entity.permission.RightsData;
import com.vellalin.org.api.GroupApi;
import com.vellalin.org.api.model.IGroup;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class GroupRightsCalculator implements RightsCalculator {

    /**
     * Shared by every subclass, so whichever subclass runs first on a thread fills the map for the
     * others.
     */
    public static final String CACHE_KEY = "com.vellalin.biz.object.permission.a";
    @Autowired
    GroupApi groupApi;

    @Override
    public boolean isPermitted(RightsData rightsData) {
        if (rightsData.getData() == null) {
            return false;
        }

        // 当前用户的组按组类型分组，缓存在线程内
        Map<String, List<IGroup>> allGroup = (Map<String, List<IGroup>>) ThreadMapUtil.get(CACHE_KEY);
        if (allGroup == null) {
            allGroup = (Map) groupApi.getByUserId(UserContextUtils.getUserId()).stream()
                    .collect(Collectors.groupingBy(IGroup::getGroupType, Collectors.toList()));
            ThreadMapUtil.put(CACHE_KEY, allGroup);
        }
        // Looked up by the subclass's type key; a user with no groups of that type gets null here
        // and is denied.
        List<? extends IGroup> groups = allGroup.get(getRightsDataType().getKey());
        List<Map<String, String>> list = (List<Map<String, String>>) rightsData.getData();
        if (CollUtil.isNotEmpty(groups)) {
            for (IGroup group : groups) {
                // Each listed map is compared by its id key with the group id; a map without an id
                // key throws on the equals call.
                if (CollUtil.contains(list, map -> map.get("id").equals(group.getGroupId()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
