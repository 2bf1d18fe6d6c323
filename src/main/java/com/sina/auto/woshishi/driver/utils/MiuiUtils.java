/*
 * Reports whether build.prop has any of three MIUI property keys. A failure to read the file
 * yields false.
 */
package com.sina.auto.woshishi.driver.utils;

import java.io.IOException;

public class MiuiUtils {
	
	public static boolean isMiui(){
		boolean miui = false;
		try {
			BuildProp buildProp = BuildProp.loadBuildProp();
			miui = (buildProp.getProperty("ro.miui.ui.version.code", null) != null)
					|| (buildProp.getProperty("ro.miui.ui.version.name", null) != null)
					|| (buildProp.getProperty("ro.miui.internal.storage", null) != null);
		} catch (IOException e) {}
		return miui;
	}
}
