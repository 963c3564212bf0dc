/*
 * Stand-in for the platform's Groovy script module (not part of this service): hands scripts on to Groovy.
 */
package com.vellalin.groovy.script.impl;

import com.vellalin.groovy.script.api.IGroovyScriptEngine;
import com.vellalin.groovy.script.api.IScript;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.stereotype.Service;

/**
 * Runs scripts with GroovyShell, compiling each script text once. Scripts see every IScript bean under its bean
 * name, looked up when the script runs (so such a bean may itself use this engine), and the given variables.
 */
@Service
public class GroovyScriptEngineImpl implements IGroovyScriptEngine {

	private final GroovyShell shell = new GroovyShell(GroovyScriptEngineImpl.class.getClassLoader());

	private final Map<String, Class<? extends Script>> compiled = new ConcurrentHashMap<>();

	private final ListableBeanFactory beanFactory;

	public GroovyScriptEngineImpl(ListableBeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	@Override
	public Object evaluate(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		beanFactory.getBeansOfType(IScript.class).forEach(binding::setVariable);
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		Class<? extends Script> scriptClass = compiled.computeIfAbsent(script, text -> shell.parse(text).getClass());
		return InvokerHelper.createScript(scriptClass, binding).run();
	}
}
