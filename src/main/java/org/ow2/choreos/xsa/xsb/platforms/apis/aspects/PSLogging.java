/*
 * Logs a debug line before each call to a method named performPublish or performGetNext. Each
 * advice reads the platform id from the call's target and writes to the logger that loggers
 * returns for that id.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;

@Aspect
public class PSLogging extends AbstractLogging {

	/**
	 * Matches calls to any method named performPublish, whatever its return type and arguments.
	 */
	@Pointcut("call(* performPublish(..))")
	void middlewarePublish() {
	}

	@Pointcut("call(* performGetNext(..))")
	void middlewareGetNext() {
	}

	@Before("middlewarePublish()")
	public void beforePublish(JoinPoint thisJoinPoint) {
		// The call target must implement Contextual, or this cast throws ClassCastException.
		int idPlatform = ((Contextual) thisJoinPoint.getTarget()).getIdPlatform();
		loggers.get(idPlatform).debug("Performs a middleware Publish");
	}

	@Before("middlewareGetNext()")
	public void beforeGetNext(JoinPoint thisJoinPoint) {
		int idPlatform = ((Contextual) thisJoinPoint.getTarget()).getIdPlatform();
		loggers.get(idPlatform).debug("Performs a middleware GetNext");
	}

}
