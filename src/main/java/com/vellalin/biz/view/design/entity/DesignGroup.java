package com.vellalin.biz.view.design.entity;

import com.vellalin.biz.object.entity.BizObjectRel;

import java.util.ArrayList;
import java.util.List;

/**
 * An element holding columns of one business table: the design json, a group, a subtable or a tab
 * pane.
 */
public interface DesignGroup {

	BizObjectRel getAbRel();

	/**
	 * Every element, hidden columns included.
	 */
	List<DesignCommon> getAllColumns();

	/**
	 * The elements without the hidden columns.
	 */
	List<DesignCommon> getColumns();

	/**
	 * The columns of this group's table: its own, and those inside groups and tabs, but not those
	 * of subtables.
	 */
	default List<DesignColumn> getFields() {
		List<DesignColumn> fields = new ArrayList<>();
		getAllColumns().forEach(c -> {
			if (c instanceof DesignColumn) {
				fields.add((DesignColumn) c);
			} else if (c instanceof DesignTable && !((DesignTable) c).isSubTable()) {
				fields.addAll(((DesignTable) c).getFields());
			} else if (c instanceof DesignTabs && ((DesignTabs) c).getTabsColumn() != null) {
				((DesignTabs) c).getTabsColumn().forEach(pane -> fields.addAll(pane.getFields()));
			}
		});
		return fields;
	}
}
