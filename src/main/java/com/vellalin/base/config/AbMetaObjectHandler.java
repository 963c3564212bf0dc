package com.vellalin.base.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.vellalin.base.common.utils.UserContextUtils;

import java.util.Date;

import org.apache.ibatis.reflection.MetaObject;

/**
 * Fills the audit fields where an entity declares them with a fill (strict: only a field declared
 * with that fill, and only while it is null): on insert createTime, createBy, createOrgId, rev (1)
 * and updateTime, updateBy; on update updateTime, updateBy.
 */
public class AbMetaObjectHandler implements MetaObjectHandler {

	/** Version of a newly inserted row. */
	private static final Integer FIRST_REV = 1;

	@Override
	public void insertFill(MetaObject metaObject) {
		Date now = new Date();
		strictInsertFill(metaObject, "createTime", Date.class, now);
		strictInsertFill(metaObject, "createBy", UserContextUtils::getUserId, String.class);
		strictInsertFill(metaObject, "createOrgId", UserContextUtils::getGroupId, String.class);
		strictInsertFill(metaObject, "updateTime", Date.class, now);
		strictInsertFill(metaObject, "updateBy", UserContextUtils::getUserId, String.class);
		strictInsertFill(metaObject, "rev", Integer.class, FIRST_REV);
	}

	@Override
	public void updateFill(MetaObject metaObject) {
		strictUpdateFill(metaObject, "updateTime", Date.class, new Date());
		strictUpdateFill(metaObject, "updateBy", UserContextUtils::getUserId, String.class);
	}
}
