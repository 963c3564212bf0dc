package com.vellalin.biz.view.manager;

import com.vellalin.base.manager.AbBaseManager;
import com.vellalin.biz.api.entity.dto.BizFormDesignDTO;
import com.vellalin.biz.api.entity.vo.BizFormDesignSaveVO;
import com.vellalin.biz.view.entity.BizFormDesign;
import com.vellalin.biz.view.entity.vo.BizFormDesignListVO;

import java.util.List;

/**
 * 表单 管理器
 * 
 */
public interface BizFormDesignManager extends AbBaseManager<BizFormDesign> {

	/**
	 * 保存表单设计
	 * 
	 * @param bizFormDesignDto
	 * @return BizFormDesign
	 */
	BizFormDesign save(BizFormDesignDTO bizFormDesignDto);

	/**
	 * 根据code获取对象
	 * @param designCode
	 * @return BizFormDesign
	 */
	@Override
	BizFormDesign getByCode(String designCode);

	/**
	 * 保存数据
	 * @param bizFormDesignDto
	 * @return BizFormDesignSaveVO
	 */
	BizFormDesignSaveVO createForm(BizFormDesignDTO bizFormDesignDto);

	/**
	 * 根据Id获取对象设计视图
	 * @param id
	 * @return
	 */
	BizFormDesignListVO getVOById(String id);


	/**
	 * Returns a list, so the value passed may match several designs or none.
	 */
	List<BizFormDesign> getByBoCode(String boCode);



	/**
	 * Builds a design from the given JSON text.
	 */
	void importJson(String designJson);


}
