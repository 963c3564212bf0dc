/*
 * Stand-in for the platform's system module (not part of this service): the records of what other modules
 * (such as process definitions) use.
 */
package com.vellalin.sys.api;

/**
 * Checks whether another module uses a business object.
 */
public interface SysConnectRecordApi {

	/**
	 * Refuses with a BusinessMessage when a record says that the source is used.
	 *
	 * @param sourceCode code of the used object, e.g. a form code
	 * @param type       kind of use, e.g. "BPM-DEF-FORM" for a form bound to a process definition
	 */
	void checkIsRelatedWithBusinessMessage(String sourceCode, String type);

}
