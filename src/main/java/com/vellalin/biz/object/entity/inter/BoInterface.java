package com.vellalin.biz.object.entity.inter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service interface of a business object: a Groovy script called by its alias with declared
 * parameters. The aliases "save", "delete" and "get" replace the object's default data handling.
 */
public class BoInterface implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 别名 */
	private String alias;

	/** Groovy 脚本 */
	private String script;

	/** Whether the script also replaces the default handling inside a flow */
	private boolean flow;

	/** 参数 */
	private List<Param> params = new ArrayList<>();

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public boolean isFlow() {
		return flow;
	}

	public void setFlow(boolean flow) {
		this.flow = flow;
	}

	public List<Param> getParams() {
		return params;
	}

	public void setParams(List<Param> params) {
		this.params = params == null ? new ArrayList<>() : params;
	}

	/**
	 * A parameter of the interface, read from the request parameter of the same name.
	 */
	public static class Param implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		private boolean required;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isRequired() {
			return required;
		}

		public void setRequired(boolean required) {
			this.required = required;
		}
	}
}
