/*
 * Groups four runtime-retained field annotations (NO_INSERT, AUTO_INCREMENT, PRIMARYKEY and BLOB)
 * as nested types, so code that reads fields by reflection can check each Field for them.
 */
package com.kg.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DBAnnotation {
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface NO_INSERT{}
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface AUTO_INCREMENT{}
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface PRIMARYKEY{}
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface BLOB{}
}
