package com.brareno.core;

/**
 * Settings the game hands to the SDK at the start.
 */
public class PPConfig {

	public enum ApiServer {
		DEV, QA, REAL, NEON_QA, NEON_REAL, NEON_RDY, NEON_DEV
	}

	public enum PG {
		GOOGLEPLAY, TSTORE, ONESTORE, NSTORE
	}

	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT, SENSOR_LANDSCAPE
	}

	public static class OptionalConfig {
		/** Store the purchases go through. */
		public PG pg = PG.GOOGLEPLAY;
	}

	public int appId;

	/** PPCore logs (through PPLog) at this level and above. */
	public LogLevel logLevel = LogLevel.ERROR;

	/** Address of the platform server, e.g. "http://host:port"; each call's path is appended to it. */
	public String serverUrl;

	public OptionalConfig optionalConfig = new OptionalConfig();
}
