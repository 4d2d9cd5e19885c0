/*
 * Holds two method annotations retained at runtime, so code can look them up by reflection on a
 * Method.
 */
package com.kg.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Annotation {
	/**
	 * JSON输出启用注解，用于标记方法
	 */
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface JSONOutputEnabled{}
	
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface PostMethod{}
}
