/*
 * Stand-in for the platform's org directory module (not part of this service): a user of the directory.
 */
package com.vellalin.org.api.model;

/**
 * A user of the org directory.
 */
public interface IUser {

	String getUserId();

	String getUsername();

	String getFullName();

}
