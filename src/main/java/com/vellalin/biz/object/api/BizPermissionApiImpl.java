/*
 * Implements the business-permission API on top of a manager and a MyBatis-Plus mapper. save
 * copies a DTO into an entity and hands it to the manager. The two flow methods work on permission
 * rows whose value starts with "<key>-". copyFlowFormPermission streams the FLOW rows and then the
 * FLOW_NODE rows of the source key through cursors, inserting a renamed copy of each inside one
 * transaction, and deleteFlowFormPermission removes rows of the same two types and prefix.
 */
package com.vellalin.biz.object.api;

import cn.hutool.core.text.CharSequenceUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.utils.BeanCopierUtils;
import com.vellalin.biz.api.BizPermissionApi;
import com.vellalin.biz.api.constant.BizPermissionType;
import com.vellalin.biz.api.entity.dto.BizPermissionDTO;
import com.vellalin.biz.object.entity.BizPermission;
import com.vellalin.biz.object.manager.BizPermissionManager;
import com.vellalin.biz.object.mapper.BizPermissionMapper;

import java.io.IOException;

import org.apache.ibatis.cursor.Cursor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;

/**
 * @description 业务权限操作api
 */
@Service
public class BizPermissionApiImpl implements BizPermissionApi {

    @Autowired
    BizPermissionManager bizPermissionManager;

    @Autowired
    private BizPermissionMapper bizPermissionMapper;

    @Override
    public String save(BizPermissionDTO bizPermissionObj) {
        // Properties are copied into a fresh entity, and the manager's return value is passed back
        // unchanged.
        BizPermission bizPermission = new BizPermission();
        BeanCopierUtils.copyProperties(bizPermissionObj, bizPermission);
        return bizPermissionManager.save(bizPermission);
    }

    /**
     * Runs in a transaction so that the session, and with it the cursors, stays open while they
     * are read.
     */
    @Transactional
    @Override
    public void copyFlowFormPermission(String fromKey,String toKey) {
        // 复制流程表单权限
        String valuePrefix = CharSequenceUtil.concat(true, fromKey, "-");
        // With the null-to-empty flag, a null key gives just "-"; for fromKey "leave" and toKey
        // "leave2" the prefixes are "leave-" and "leave2-".
        String newValuePrefix = CharSequenceUtil.concat(true, toKey, "-");
        // likeRight matches values that start with the prefix; only value and config are selected,
        // so the other columns of each row read come back unset.
        try (Cursor<BizPermission> bizPermissions = bizPermissionMapper.queryCursorByWrapper(Wrappers.lambdaQuery(BizPermission.class)
                .select(BizPermission::getValue, BizPermission::getConfig)
                .eq(BizPermission::getType, BizPermissionType.FLOW.getKey())
                .likeRight(BizPermission::getValue, valuePrefix))) {
            // 复制流程表单权限数据
            for (BizPermission bizPermission : bizPermissions) {
                // The type column was not selected, so it is set again before the insert.
                bizPermission.setType(BizPermissionType.FLOW.getKey());
                // Swaps the prefix, so "leave-form1" becomes "leave2-form1".
                bizPermission.setValue(newValuePrefix+CharSequenceUtil.removePrefix(bizPermission.getValue(),valuePrefix));
                bizPermissionMapper.insert(bizPermission);
            }
        } catch (IOException e) {
            // An IOException, which closing the cursor can raise, is rethrown unchecked, so
            // Spring's default rule rolls the transaction back.
            ReflectionUtils.rethrowRuntimeException(e);
        }
        // 复制流程节点权限
        try (Cursor<BizPermission> bizPermissions = bizPermissionMapper.queryCursorByWrapper(Wrappers.lambdaQuery(BizPermission.class)
                .select(BizPermission::getValue, BizPermission::getConfig)
                .eq(BizPermission::getType, BizPermissionType.FLOW_NODE.getKey())
                .likeRight(BizPermission::getValue, valuePrefix))) {
            // 复制流程节点权限
            for (BizPermission bizPermission : bizPermissions) {
                bizPermission.setType(BizPermissionType.FLOW_NODE.getKey());
                bizPermission.setValue(newValuePrefix+CharSequenceUtil.removePrefix(bizPermission.getValue(),valuePrefix));
                bizPermissionMapper.insert(bizPermission);
            }
        } catch (IOException e) {
            ReflectionUtils.rethrowRuntimeException(e);
        }
    }

    @Override
    public void deleteFlowFormPermission(String flowKey) {
        // Uses the same "<key>-" prefix as the copy, so it targets the FLOW and FLOW_NODE rows
        // that copyFlowFormPermission reads or writes for this key.
        String valuePrefix = CharSequenceUtil.concat(true, flowKey, "-");
        // 清除流程表单权限
        bizPermissionMapper.delete(Wrappers.lambdaQuery(BizPermission.class)
                .eq(BizPermission::getType, BizPermissionType.FLOW.getKey())
                .likeRight(BizPermission::getValue, valuePrefix));
        // 清除流程节点权限
        bizPermissionMapper.delete(Wrappers.lambdaQuery(BizPermission.class)
                .eq(BizPermission::getType, BizPermissionType.FLOW_NODE.getKey())
                .likeRight(BizPermission::getValue, valuePrefix));
    }
}
