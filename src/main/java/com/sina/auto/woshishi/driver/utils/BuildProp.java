/*
 * Reads the system build.prop file from the root system directory into a Properties table once, at
 * construction, and answers lookups from that table with a default supplied by the caller.
 */
package com.sina.auto.woshishi.driver.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProp {
	private final Properties properties;
 
	private BuildProp() throws IOException {
		properties = new Properties();
		// Throws IOException when the file is missing or unreadable; the finally block closes the
		// stream even when load fails.
		FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}
 
	public static BuildProp loadBuildProp() throws IOException {
		return new BuildProp();
	}
 
	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}
}
