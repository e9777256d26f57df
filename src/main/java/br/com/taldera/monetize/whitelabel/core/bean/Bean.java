/*
 * Reflection helpers create objects from class names, write named fields, and call no-argument
 * methods by name. Each failure is logged under one tag and swallowed, so newInstance returns null
 * and the Setter and Runner methods silently do nothing.
 */
package br.com.taldera.monetize.whitelabel.core.bean;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/* 
 * REFLECTION BEAN FACTORY
 */
public class Bean {

	private static final String BEANLOG = "LOG.BEAN";

	public static final Object newInstance(String className){
		Class<?> factory;
		Object instance;
		try {
			factory = Class.forName(className);
			// Needs an accessible no-argument constructor; a missing class, an abstract class or a
			// constructor that throws all end in the catch and a null result.
			instance = factory.newInstance();
			Log.v(BEANLOG, "Created dynamically [" + factory.getName() + "]");
		} catch (Exception e) {
			Log.v(BEANLOG, "EXCEPTION [" + e + "]");
			instance = Bean.typedNull();
		}
		return instance;	
	}

	private static final <T> T typedNull(){
		return null;
	}


	public static class Setter{

		public static final void each(Object object, Map<String, Object> each){
			Class<?> factory;
			Field f;
			// Each entry is tried on its own, so a bad key or a mismatched value type is logged
			// and the later entries are still applied.
			for(Map.Entry<String, Object> e : each.entrySet()){
				try {
					factory = object.getClass();
					// getDeclaredField only finds fields declared on the runtime class itself, not
					// fields inherited from a superclass.
					f = factory.getDeclaredField(e.getKey());
					// Access is opened just for the write so that private fields can be assigned,
					// then closed again.
					f.setAccessible(true);
					f.set(object, e.getValue());
					f.setAccessible(false);
				} catch (Exception ex) {
					Log.v(BEANLOG, "EXCEPTION [" + ex + "]");
				}
			}
		}

		public static final void set(Object object, String fieldName, Object value){
			Class<?> factory;
			Field f;
			try {
				factory = object.getClass();
				f = factory.getDeclaredField(fieldName);
				f.setAccessible(true);
				f.set(object, value);
				f.setAccessible(false);
			} catch (Exception ex) {
				Log.v(BEANLOG, "EXCEPTION [" + ex + "]");
			}

		}

		public static final void set(Object object, Field field, Object value){
			try {
				field.setAccessible(true);
				field.set(object, value);
				field.setAccessible(false);
			} catch (Exception ex) {
				Log.v(BEANLOG, "EXCEPTION [" + ex + "]");
			}
		}
	}

	public static class Runner{

		public static final void run(Object object){
			Class<?> factory;
			Method f;
			try {
				factory = object.getClass();
				// The method must be declared on the runtime class and take no arguments. An
				// exception it throws arrives wrapped and is logged like a lookup failure.
				f = factory.getDeclaredMethod("run");
				f.invoke(object);
			} catch (Exception ex) {
				Log.v(BEANLOG, "EXCEPTION [" + ex + "]");
			}
		}

		public static final void run(Object object, String methodName){
			Class<?> factory;
			Method f;
			try {
				factory = object.getClass();
				f = factory.getDeclaredMethod(methodName);
				f.invoke(object);
			} catch (Exception ex) {
				Log.v(BEANLOG, "EXCEPTION [" + ex + "]");
			}
		}

		public static final void run(Object object, Method f){
			try {
				f.invoke(object);
			} catch (Exception ex) {
				Log.v(BEANLOG, "EXCEPTION [" + ex + "]");
			}
		}
	}

}
