/*
 * Stand-in for the platform's Groovy script module (not part of this service): the marker of script beans.
 */
package com.vellalin.groovy.script.api;

/**
 * Marks a bean that scripts may call; the script engine offers it to scripts under its bean name.
 */
public interface IScript {

}
