/*
 * Serves as a json-lib property filter, where returning true leaves a property out of the JSON.
 */
package com.kg.web;

import com.kg.commons.annotations.NoJson;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.util.PropertyFilter;

/**
 * <pre>
 * 描述：JSON属性过滤类，过滤带有NoJson注解的字段
 * </pre>
 */
public class NoJsonPropertiesFilter implements PropertyFilter {
	protected final static ConcurrentHashMap<String, String> cachees = new ConcurrentHashMap<String, String>();
	@Override
	public boolean apply(Object source, String name, Object value) {
		// signData is always left out and any name starting with signDiv is always kept, before
		// any field lookup.
		if("signData".equals(name)){
			return true;
		}else if(name.startsWith("signDiv")){
			return false;
		}
		Field f = null;
		String key = source.getClass().getName() + "_" +name;
		String v = cachees.get(key);
		if(v==null){
			synchronized (cachees) {
				try {
					// getDeclaredField sees only the class's own fields, so an inherited field is
					// cached as "n" and kept.
					f = source.getClass().getDeclaredField(name);
				}catch (NoSuchFieldException e) {
					cachees.put(key, "n");
					return false;
				}
				if(f.getAnnotation(NoJson.class)==null){
					cachees.put(key, "n");
					return false;
				}else{
					cachees.put(key, "y");
					return true;
				}
			}
		}
		return "y".equals(v);
	}

}
