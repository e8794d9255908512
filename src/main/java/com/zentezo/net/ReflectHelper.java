/*
 * Calls methods by reflection and returns their result, or null when the class or method lookup or
 * the call fails. Failures are logged rather than thrown, so a void method, a method returning
 * null and a failure all look the same to the caller.
 */
package com.zentezo.net;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 反射工具类
 * 
 */
public class ReflectHelper {

	/**
	 * 
	 * @param klass
	 *            类
	 * @param method
	 *            方法名称
	 * @param paramsType
	 *            方法参数类型，如果无，传入null
	 * @param params
	 *            方法参数，如果无，传入null
	 * @return 返回处理结果
	 */
	public static Object invokeStatic(Class klass, String method,
			Class[] paramsType, Object[] params) {
		Method m = null;
		Object ret = null;
		try {
			// getDeclaredMethod finds only methods declared on klass itself, private ones
			// included, and setAccessible lets them be invoked; inherited methods are not found.
			m = klass.getDeclaredMethod(method, paramsType);
			m.setAccessible(true);
			ret = m.invoke(null, params);
		} catch (NoSuchMethodException e) {
			Log.e("ReflectHelper", e.getMessage());
		} catch (Exception e) {
			Log.e("ReflectHelper", method, e);
		}
		return ret;
	}

	public static Object invokeMethod(Object obj, String method,
			Class[] paramsType, Object[] params) {
		Method m = null;
		Object ret = null;
		try {
			// getMethod finds only public methods, inherited ones included, and invokes the one
			// found on obj.
			m = obj.getClass().getMethod(method, paramsType);
			ret = m.invoke(obj, params);
		} catch (NoSuchMethodException e) {
			Log.e("ReflectHelper", e.getMessage());
		} catch (Exception e) {
			Log.e("ReflectHelper", method, e);
		}
		return ret;
	}

	public static Object invokeStaticByName(String className, String method,
			Class[] paramsType, Object[] params) {
		Class klass = null;
		Object ret = null;
		try {
			// Loads the class by its fully qualified name and delegates, so a missing class and a
			// missing method both end in null.
			klass = Class.forName(className);
			ret = invokeStatic(klass, method, paramsType, params);
		} catch (ClassNotFoundException e) {
			Log.e("ReflectHelper", e.getMessage());
		}
		return ret;
	}
}
