package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * Logs the errors that the primitive factory's create methods throw, on the platform's logger.
 */
@Aspect
public class Logging extends AbstractLogging {

	/**
	 * After a ChoreosException is thrown by a create method of a primitive factory.
	 */
	@AfterThrowing(pointcut = "execution(* org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPrimitiveFactory.create*(..)) && this(context)", throwing = "exception")
	public void afterThrowing(Contextual context, ChoreosException exception) {
		loggers.get(context.getIdPlatform()).error(exception.getMessage(), exception);
	}
}
