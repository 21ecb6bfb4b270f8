package com.garvetro.socket.config;

/**
 * The settings read from config.json; JConfigUtil falls back to a default one.
 */
public class JConfig {

	/**
	 * It holds no fields, so every instance, whether read or default, is alike.
	 */
	public JConfig() {
	}
}
