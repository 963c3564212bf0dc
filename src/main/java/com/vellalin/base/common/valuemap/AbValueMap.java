package com.vellalin.base.common.valuemap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value maps to more data (e.g. a user id to the user's name): the value is
 * looked up in the source named by {@link #type()}, and each {@link AttrMap} names an attribute of
 * what is found and the property it is shown under. Nothing in this service reads it yet.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbValueMap {

	/**
	 * The source to look the value up in.
	 */
	AbValueMapType type();

	/**
	 * Another field whose value also selects the match (e.g. "type").
	 */
	String matchField() default "";

	/**
	 * The class of an ENUM or BEAN source.
	 */
	Class<?> fixClass() default Void.class;

	/**
	 * A fixed value selecting the part of the source (e.g. the category "biz").
	 */
	String fixValue() default "";

	/**
	 * Attributes of the match to show, and under which names.
	 */
	AttrMap[] attrMap() default {};

	/**
	 * One attribute of the match, shown under targetName (by default originName).
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({})
	@interface AttrMap {

		String originName();

		String targetName() default "";
	}
}
