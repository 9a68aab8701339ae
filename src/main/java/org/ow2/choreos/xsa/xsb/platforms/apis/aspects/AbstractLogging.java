package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import java.util.HashMap;

import org.slf4j.Logger;

/**
 * Base of the logging aspects: the logger of each platform, by platform id.
 */
public abstract class AbstractLogging {

	protected static HashMap<Integer, Logger> loggers = new HashMap<Integer, Logger>();

	public static void setLogger(int idPlatform, Logger logger) {
		loggers.put(idPlatform, logger);
	}
}
