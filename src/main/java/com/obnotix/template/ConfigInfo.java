/*
 * Loads config.properties from the classpath root once, when the class is first initialised, and
 * serves its values by key; if the file is missing or unreadable, the stack trace is printed and
 * every lookup then returns null.
 */
package com.obnotix.template;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置信息类，读取类路径下的 config.properties
 */
public class ConfigInfo {

	private static Properties properties = new Properties();

	static {
		try {
			InputStream in = ConfigInfo.class.getResourceAsStream("/config.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按键名获取配置值
	 * 
	 * @param key
	 *            配置键名
	 * @return 配置值，没有时为null
	 */
	public static String getProperties(String key) {
		return properties.getProperty(key);
	}
}
