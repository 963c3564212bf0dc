package com.vellalin.biz.view.design.entity;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.vellalin.biz.object.entity.BizObject;
import com.vellalin.biz.object.entity.BizObjectRel;

import java.util.List;

/**
 * The top of a form design: its "column" array and the business object it is rendered for.
 */
public class DesignJson implements DesignGroup {

	private JsonNode column;

	private boolean defaultPlaceholder;

	@JsonIgnore
	private BizObject bo;

	@JsonIgnore
	private List<DesignCommon> columns;

	public JsonNode getColumn() {
		return column;
	}

	public void setColumn(JsonNode column) {
		this.column = column;
	}

	public boolean isDefaultPlaceholder() {
		return defaultPlaceholder;
	}

	public void setDefaultPlaceholder(boolean defaultPlaceholder) {
		this.defaultPlaceholder = defaultPlaceholder;
	}

	@JsonIgnore
	public BizObject getBo() {
		return bo;
	}

	/**
	 * Keeps the columns already read, so links set on them before the object was known stay.
	 */
	@JsonIgnore
	public void setBo(BizObject bo) {
		this.bo = bo;
	}

	@Override
	public BizObjectRel getAbRel() {
		return bo == null ? null : bo.getRel();
	}

	/**
	 * Read once, hidden columns kept, against the object's relations when the object is set.
	 */
	@Override
	public List<DesignCommon> getAllColumns() {
		if (column == null) {
			return ListUtil.empty();
		}
		if (columns == null) {
			columns = DesignJsonUtil.getColumns(column, bo == null ? null : bo.getRel(), this, false);
		}
		return columns;
	}

	@Override
	public List<DesignCommon> getColumns() {
		return CollUtil.filter(ListUtil.toList(getAllColumns()), t -> !(t instanceof DesignColumn) || ((DesignColumn) t).isShow());
	}

	/**
	 * This json for the main table; for a child table, the subtable bound to it; else null.
	 */
	public DesignGroup getGroup(String tableCode) {
		if (bo != null && bo.getRel().getTableCode().equals(tableCode)) {
			return this;
		}
		return findTable(getAllColumns(), tableCode);
	}

	private DesignTable findTable(List<DesignCommon> list, String tableCode) {
		for (DesignCommon c : list) {
			DesignTable found = null;
			if (c instanceof DesignTable) {
				DesignTable t = (DesignTable) c;
				if (t.isSubTable() && t.getAbRel() != null && t.getAbRel().getTableCode().equals(tableCode)) {
					return t;
				}
				found = findTable(t.getAllColumns(), tableCode);
			} else if (c instanceof DesignTabs && ((DesignTabs) c).getTabsColumn() != null) {
				for (DesignTabsColumn pane : ((DesignTabs) c).getTabsColumn()) {
					found = found != null ? found : findTable(pane.getAllColumns(), tableCode);
				}
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
