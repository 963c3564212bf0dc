/*
 * Supplies organisation data to dialogs: given one group id and its group type, it returns that
 * group's users from UserApi wrapped in ApiResponse.
 */
package com.vellalin.biz.view.rest;

import cn.hutool.core.collection.CollUtil;

import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.org.api.GroupApi;
import com.vellalin.org.api.UserApi;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${ab.bpm-rest-prefix:/ab-bpm}/biz/dialogDataSource")
public class OrgDialogDataSourceController {

    @Autowired
    private UserApi userApi;

    @Autowired
    private GroupApi groupApi;

    /**
     * 根据用户组获取用户
     *
     * @param groupId
     * @param groupType
     * @return
     */
    @RequestMapping("getUserByGroup")
    public ApiResponse<?> listUserByGroup(@RequestParam("groupId") String groupId, @RequestParam("groupType") String groupType) {
        // UserApi takes a collection of group ids, so the single id is wrapped in a one-element
        // set. The result is copied into a new ArrayList before it is returned.
        return ApiResponse.success(CollUtil.newArrayList(userApi.getByGroupTypeAndGroupIds(groupType, Collections.singleton(groupId))));
    }

}
