/*
 * Builds a DexClassLoader for the dex only to borrow its parsed element array. It then splices
 * those elements into the app loader's own array by reflection on the pathList and dexElements
 * fields, so the app loader searches the new dex as well, at the chosen position. Any failure,
 * including a field that does not exist, gives false.
 */
package net.youmi.android.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Adds a dex file's classes to the app's own class loader, so that Class.forName finds them. This needs
 * Android's runtime, where the app's class loader is a BaseDexClassLoader; elsewhere it answers false.
 */
public final class DexLoader {

	private DexLoader() {
	}

	/**
	 * @param index where the dex's entries go among the loader's own; -1 puts them after them
	 */
	public static boolean load(int index, String dexPath, String optimizedDir) {
		try {
			ClassLoader appLoader = DexLoader.class.getClassLoader();
			if (!(appLoader instanceof BaseDexClassLoader)) {
				return false;
			}
			DexClassLoader dexLoader = new DexClassLoader(dexPath, optimizedDir, null, appLoader.getParent());

			Object appPathList = getField(appLoader, BaseDexClassLoader.class, "pathList");
			Object appElements = getField(appPathList, appPathList.getClass(), "dexElements");
			Object dexPathList = getField(dexLoader, BaseDexClassLoader.class, "pathList");
			Object dexElements = getField(dexPathList, dexPathList.getClass(), "dexElements");

			int appCount = Array.getLength(appElements);
			int dexCount = Array.getLength(dexElements);
			// An index below 0 or past the end appends; with 3 app entries and index 1, the result
			// is app[0], then the dex entries, then app[1] and app[2].
			int at = (index < 0 || index > appCount) ? appCount : index;
			// The new array takes the element type of the existing one, since the field will not
			// accept a plain Object[].
			Object merged = Array.newInstance(appElements.getClass().getComponentType(), appCount + dexCount);
			System.arraycopy(appElements, 0, merged, 0, at);
			System.arraycopy(dexElements, 0, merged, at, dexCount);
			System.arraycopy(appElements, at, merged, at + dexCount, appCount - at);

			// The field is looked up on the path list's runtime class, so that class must declare
			// dexElements itself.
			Field field = appPathList.getClass().getDeclaredField("dexElements");
			field.setAccessible(true);
			field.set(appPathList, merged);
			// When the dex yields no entries, the array is still replaced, with the same contents,
			// and the call reports false.
			return dexCount > 0;
		} catch (Throwable e) {
			return false;
		}
	}

	private static Object getField(Object owner, Class<?> declaringClass, String name) throws Exception {
		Field field = declaringClass.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
