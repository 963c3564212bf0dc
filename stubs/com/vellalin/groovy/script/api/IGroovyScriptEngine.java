/*
 * Stand-in for the platform's Groovy script module (not part of this service): the script engine.
 */
package com.vellalin.groovy.script.api;

import java.util.Map;

/**
 * Runs Groovy scripts.
 */
public interface IGroovyScriptEngine {

	/**
	 * Runs the script and returns its result.
	 *
	 * @param script Groovy script text
	 * @param vars   variables the script sees by name; may be null
	 * @return the value of the script's last statement
	 */
	Object evaluate(String script, Map<String, Object> vars);

}
