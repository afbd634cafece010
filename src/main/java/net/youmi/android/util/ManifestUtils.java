/*
 * Tells whether a class is registered in the app's own manifest as an activity, service, receiver
 * or provider. It matches the class's fully qualified name against the PackageManager's component
 * lists.
 */
package net.youmi.android.util;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ManifestUtils {

	private ManifestUtils() {
	}

	/**
	 * Asks the PackageManager whether the app's manifest declares the component.
	 */
	public static boolean isComponentDeclared(Context context, Class<?> component) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS
							| PackageManager.GET_PROVIDERS);
			// Each array is null when the manifest declares none of that kind, hence the skip
			// below.
			ComponentInfo[][] groups = { info.activities, info.services, info.receivers, info.providers };
			for (ComponentInfo[] group : groups) {
				if (group == null) {
					continue;
				}
				for (ComponentInfo declared : group) {
					if (component.getName().equals(declared.name)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
}
