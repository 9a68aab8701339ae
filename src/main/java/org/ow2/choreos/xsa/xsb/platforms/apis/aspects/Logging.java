package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Logs the errors that the platform's parts throw, on the platform's logger. A plain class: its
 * advice is called by hand where it applies.
 */
public class Logging extends AbstractLogging {

	private static final Logging INSTANCE = new Logging();

	public static Logging aspectOf() {
		return INSTANCE;
	}

	/**
	 * After a ChoreosException is thrown by a part of a platform.
	 */
	public void ajc$afterThrowing$org_ow2_choreos_xsa_xsb_platforms_apis_aspects_Logging$1$7335c5f4(Contextual context,
			ChoreosException exception) {
		loggers.get(context.getIdPlatform()).error(exception.getMessage(), exception);
	}
}
