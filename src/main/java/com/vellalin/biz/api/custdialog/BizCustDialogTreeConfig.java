package com.vellalin.biz.api.custdialog;

import java.io.Serializable;

/**
 * Tree settings of a tree dialog: id and parent id columns and their types ("number", "date" or
 * text), the shown column, the initial node (a value or a Groovy script) and sync loading.
 */
public class BizCustDialogTreeConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String pid;
	private String idType;
	private String pidType;
	private String showColumn;
	private String pidInitVal;
	private boolean pidInitValScript;
	private boolean sync;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getPidType() {
		return pidType;
	}

	public void setPidType(String pidType) {
		this.pidType = pidType;
	}

	public String getShowColumn() {
		return showColumn;
	}

	public void setShowColumn(String showColumn) {
		this.showColumn = showColumn;
	}

	public String getPidInitVal() {
		return pidInitVal;
	}

	public void setPidInitVal(String pidInitVal) {
		this.pidInitVal = pidInitVal;
	}

	public boolean isPidInitValScript() {
		return pidInitValScript;
	}

	public void setPidInitValScript(boolean pidInitValScript) {
		this.pidInitValScript = pidInitValScript;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}
}
