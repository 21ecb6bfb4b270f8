/*
 * Loads settings once from an XML properties file, preferring ./config.xml in the working
 * directory and otherwise the classpath resource /config.xml. Callers take the shared instance
 * from getInst and look values up by the key constants; the two-argument getValue falls back from
 * system property to file to the caller's default.
 */
package com.garvetro.socket.config;

import org.apache.log4j.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public class Config {

	private static final Logger logger = Logger.getLogger(Config.class);

	/** 配置文件路径 **/
	private static final String FILE_CURRENT_PATH = "./config.xml";
	private static final String FILE_SOURCE_PATH = "/config.xml";

	private static Config config = null;

	private Properties prop = null;
	public static final String MASTER_CHECK = "master_check_time";
	public static final String CLIENT_CHECK = "client_check_time";
	public static final String BIND_PORT = "bind_port";
	public static final String PRELOAD_URL_PREFIX = "pre_load_url_prefix";
	public static final String READ_TIMEOUT = "read_timeout";
	public static final String DEFAULT_GROUP_ID = "default_group_id";
	
	public Config() {
		InputStream propPath = null;
		try {
			propPath = new FileInputStream(FILE_CURRENT_PATH);
			logger.info("Load configuration from current path!");
		} catch (FileNotFoundException e1) {
			propPath = Config.class.getResourceAsStream(FILE_SOURCE_PATH);
			logger.info("Load configuration form source path!");
		}
		prop = new Properties();

		try {
			prop.loadFromXML(propPath);
		} catch (Exception e) {
			e.printStackTrace();
			prop = null;
		}
	}

	// A system property of the same name overrides the file.
	public String getValue(String key) {
		return System.getProperty(key, prop.getProperty(key));
	}

	public int getIntValue(String key) {
		String value = getValue(key);
		// Integer.parseInt throws NumberFormatException when the value is absent or not a decimal
		// integer, e.g. "8080" gives 8080 but "80a0" throws.
		return Integer.parseInt(value);
	}
	
	public String getValue(String key, String defaultValue) {
		return System.getProperty(key, prop.getProperty(key,defaultValue));
	}
	
	public static Config getInst() {
		// Created lazily on the first call; later calls return that same instance.
		if (config == null)
			config = new Config();
		return config;
	}

}
