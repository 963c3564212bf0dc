package com.vellalin.base.web.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.vellalin.base.api.dto.QueryParamDTO;
import com.vellalin.base.api.vo.ApiResponse;
import com.vellalin.base.api.vo.PageListVO;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.base.query.impl.DefaultAbQueryFilter;
import com.vellalin.base.query.impl.QueryField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Base of the entity controllers: under the subclass's path it maps listJson (POST a
 * QueryParamDTO, answers one page), get (?id=), save (POST the entity, answers its id) and remove
 * (?ids=a,b). It works through the entity's {@link AbBaseManager}, found by its generic type.
 */
public abstract class AbCrudController<T> {

	@Autowired
	private AbBaseManager<T> baseManager;

	@Value("${ab.demo-environment:false}")
	private boolean demoEnvironment;

	/**
	 * Returns the name of the entity shown in messages.
	 */
	protected abstract String getEntityDesc();

	/**
	 * Answers one page of the entities matching the request.
	 */
	@RequestMapping(value = "listJson", produces = "application/json")
	public ApiResponse<PageListVO<T>> listJson(@Valid @RequestBody QueryParamDTO queryParamDto) {
		return ApiResponse.success(baseManager.query(new DefaultAbQueryFilter<T>(queryParamDto, getAccessQueryFilters())));
	}

	/**
	 * Answers the entity with the id (null data when there is none).
	 */
	@RequestMapping(value = "get", produces = "application/json")
	public ApiResponse<T> get(@RequestParam(name = "id") String id) {
		return ApiResponse.success(baseManager.getById(id));
	}

	/**
	 * Checks the entity with {@link #saveCheck}, then inserts it (empty id) or updates it, and
	 * answers its id. An update of an outdated version is refused with DATA_VERSION_OLD.
	 */
	@RequestMapping(value = "save", produces = "application/json", consumes = "application/json")
	public ApiResponse<String> save(@Valid @RequestBody T entity) {
		saveCheck(entity);
		if (baseManager.createOrUpdate(entity) <= 0) {
			throw new BusinessMessage(GlobalApiCodes.DATA_VERSION_OLD);
		}
		TableInfo tableInfo = TableInfoHelper.getTableInfo(entity.getClass());
		Object id = tableInfo == null ? null : tableInfo.getPropertyValue(entity, tableInfo.getKeyProperty());
		return ApiResponse.success(id == null ? null : id.toString()).withMessage("保存" + getEntityDesc() + "成功");
	}

	/**
	 * Deletes the entities with the comma-separated ids.
	 */
	@RequestMapping(value = "remove", produces = "application/json")
	public ApiResponse<String> remove(@RequestParam(name = "ids") String ids) {
		List<Serializable> idList = new ArrayList<>(StrUtil.split(ids, ',', true, true));
		baseManager.removeByIds(idList);
		return ApiResponse.success().withMessage("删除" + getEntityDesc() + "成功");
	}

	/**
	 * Checks the entity before save; refuse it by throwing. Does nothing by default.
	 */
	public void saveCheck(T entity) {
		// nothing to check by default
	}

	/**
	 * Returns the data-access conditions of the current user, added to every list query; none by
	 * default.
	 */
	protected List<QueryField> getAccessQueryFilters() {
		return new ArrayList<>();
	}

	/**
	 * Refuses the request when the service runs as a demo (setting ab.demo-environment=true).
	 */
	protected void checkIsDemoEnvironment() {
		if (demoEnvironment) {
			throw new BusinessMessage(GlobalApiCodes.DEMO_ENVIRONMENT);
		}
	}
}
