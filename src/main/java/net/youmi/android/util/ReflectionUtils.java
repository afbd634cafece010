/*
 * Writes a static field through reflection, with access checks turned off.
 */
package net.youmi.android.util;

import java.lang.reflect.Field;

public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * Sets a static field, private ones too. Throws when the field is missing or can't take the value.
	 */
	public static void setStaticField(Class<?> clazz, String fieldName, Object value) throws Exception {
		// Finds only fields declared on clazz itself; an inherited static field throws
		// NoSuchFieldException.
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, value);
	}
}
