/*
 * Builds a JConfig once by reading config.json, first from the working directory and else from the
 * classpath, and parsing it with Gson. getInst creates the shared instance; getConfig then returns
 * the parsed object, or a default-constructed JConfig when parsing left none.
 */
package com.garvetro.socket.config;

import com.garvetro.util.IsUtil;
import com.google.gson.Gson;
import org.apache.log4j.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class JConfigUtil  {

	private static final Logger logger = Logger.getLogger(JConfigUtil.class);
	
	private static final String FILE_CURRENT_PATH = "./config.json";
	private static final String FILE_SOURCE_PATH = "/config.json";

	private static JConfigUtil configUtil = null;

	private JConfig config = null;
	
	private JConfigUtil() {
		FileInputStream pro = null;
		InputStream input = null;
		try {
			pro = new FileInputStream(FILE_CURRENT_PATH);
			logger.info("Load configuration from current path!");
			input = pro;
		} catch (FileNotFoundException e) {
			input = JConfigUtil.class.getResourceAsStream(FILE_SOURCE_PATH);
			logger.info("Load configuration form source path!");
		}
		try {
			String json = IsUtil.InputStreamTOString(input);
			// A read or parse error is logged and leaves config null, which getConfig later fills
			// in.
			config = new Gson().fromJson(json,JConfig.class);
			logger.info("Create config object from json string !");
		} catch(Exception e) {
			e.printStackTrace();
			logger.error((Object) "Some error in /config.json");
		}
	}
	
	public JConfig getConfig() {
		// Returns null while the static instance is still unset.
		if(configUtil == null)
			return null;
		if(this.config == null){
			// Filled once, so later calls return this same default object.
			this.config = new JConfig();
			logger.info("Create config object from default value !");
		}
		return this.config;
	}
	
	public static JConfigUtil getInst() {
		if(configUtil == null)
			configUtil = new JConfigUtil();
		return configUtil;
		
	}

}
