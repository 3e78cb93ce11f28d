package com.pelvano.screenshot.config;

/**
 * Server addresses. Both end with '/', since the DAOs append paths without a leading one. They
 * point at the backend on this machine (the stand-in in stubs/server listens here).
 */
public class GlobalConfig {
	/**
	 * SERVER_URL is also the home tab's page when no webUrl is given.
	 */
	public static final String SERVER_URL = "http://127.0.0.1:8390/";
	public static final String IMAGE_URL = "http://127.0.0.1:8390/";
}
