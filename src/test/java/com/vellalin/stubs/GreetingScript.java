package com.vellalin.stubs;

import com.vellalin.groovy.script.api.IScript;

import org.springframework.stereotype.Component;

/**
 * A script bean for the tests: scripts reach it as "greetingScript".
 */
@Component
public class GreetingScript implements IScript {

	/** Greets the name. */
	public String greet(String name) {
		return "Hello " + name;
	}
}
