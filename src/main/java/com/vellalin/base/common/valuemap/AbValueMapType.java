package com.vellalin.base.common.valuemap;

/**
 * Where {@link AbValueMap} looks a field's value up.
 */
public enum AbValueMapType {
	/** A Spring bean. */
	BEAN,
	/** An enum of fixed values. */
	ENUM,
	/** The system's data sources. */
	SYS_DATA_SOURCE,
	/** The category tree. */
	TYPE,
	/** The users of the org directory. */
	USER
}
