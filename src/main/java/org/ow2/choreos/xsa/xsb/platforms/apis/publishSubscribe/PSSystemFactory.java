package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.SystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;

/**
 * Build publish subscribe systems.
 */
public class PSSystemFactory extends SystemFactory {

	/**
	 * Create the factory.
	 * 
	 * @param platformName
	 *            platform name
	 * @param platformClass
	 *            the platform class
	 * @param outgoingConnectionManagerClass
	 *            the out connection manager class
	 * @param incomingConnectionManagerClass
	 *            the in connection manager class
	 * @param connectionManagerClass
	 *            the connection manager class
	 * @param inputOutputBuilderClass
	 *            the input/output builder class
	 * @param primitiveInterpreterClass
	 *            the primitive interpreter class
	 * @param primitiveFactoryClass
	 *            the primitive factory class
	 * @param esbCommunicationManagerClass
	 *            the communciation manager class
	 * @param coupling
	 *            the coupling
	 */
	public PSSystemFactory(final String platformName, final Class<?> platformClass,
			final Class<?> outgoingConnectionManagerClass,
			final Class<?> incomingConnectionManagerClass, final Class<?> connectionManagerClass,
			final Class<?> inputOutputBuilderClass, final Class<?> primitiveInterpreterClass,
			final Class<?> primitiveFactoryClass, final Class<?> esbCommunicationManagerClass,
			final TCoupling coupling) {
		// The raw casts let the Class<?> arguments match the superclass constructor. The classes
		// are not checked at this point.
		super(platformName, (Class) platformClass, (Class) outgoingConnectionManagerClass,
				(Class) incomingConnectionManagerClass, (Class) connectionManagerClass,
				(Class) inputOutputBuilderClass, (Class) primitiveInterpreterClass, (Class) primitiveFactoryClass,
				(Class) esbCommunicationManagerClass, coupling);
	}

	/**
	 * Build the platform.
	 * 
	 * @param parentLogger
	 *            The parent logger
	 * @throws ChoreosInternalException
	 *             if failed to build
	 * @return the platform
	 */
	@Override
	public PSPlatform setup(final String parentLogger) throws ChoreosInternalException {
		// The platform built by the superclass must be a PSPlatform, or this cast throws
		// ClassCastException.
		return (PSPlatform) super.setup(parentLogger);
	}
}
