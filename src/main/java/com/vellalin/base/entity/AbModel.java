package com.vellalin.base.entity;

import com.baomidou.mybatisplus.extension.activerecord.Model;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * Base of the entities, on MyBatis-Plus {@link Model}. The optimistic-lock version (rev) is not
 * stored here: entities with a rev_ column declare the field and override {@link #getRev()} and
 * {@link #setRev(Integer)}; for the others rev is always null.
 */
public abstract class AbModel<T extends Model<?>> extends Model<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the version of the row, or null for entities without one.
	 */
	public Integer getRev() {
		return null;
	}

	/**
	 * Sets the version of the row; ignored by entities without one.
	 */
	public void setRev(Integer rev) {
		// no version column
	}

	/**
	 * Tells whether the primary key is empty (a new entity).
	 */
	@JsonIgnore
	public boolean isIdEmpty() {
		Serializable id = pkVal();
		return id == null || id.toString().isEmpty();
	}

	/**
	 * Tells whether the primary key is set.
	 */
	@JsonIgnore
	public boolean isIdNotEmpty() {
		return !isIdEmpty();
	}
}
