/*
 * Builds one platform from a set of classes: setup takes the next platform id, names the logger,
 * then calls each part's constructor reflectively with that id, so the parts find one another
 * through their per-id registries. Order matters: the platform loads its configuration first, the
 * primitive factory is built before the interpreter that receives it, and the ESB communication
 * manager comes last because its constructor may look up this platform's interpreter. Any failure
 * while building comes out as a ChoreosInternalException.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.ow2.choreos.xsa.xsb.platforms.apis.aspects.AbstractLogging;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.utils.GAMessageFactory;
import org.slf4j.LoggerFactory;

/**
 * Builds a platform and its parts from their classes, each under the platform's id.
 */
@SuppressWarnings("rawtypes")
public class SystemFactory {

	public static GAMessageFactory gaMessageFactory = new GAMessageFactory();

	/**
	 * Ids are handed out from 0 upward: the first setup gets 0, the next 1.
	 */
	protected static int nextIdPlatform = 0;

	protected String platformName;
	protected Class<? extends Platform> platformClass;
	protected Class<? extends SynchronousConnectionManager> outgoingConnectionManagerClass;
	protected Class<? extends AsynchronousConnectionManager> incomingConnectionManagerClass;
	protected Class<? extends ConnectionManager> connectionManagerClass;
	protected Class<? extends DOMInputOutputBuilder> inputOutputBuilderClass;
	protected Class<? extends GAPrimitiveInterpreter> primitiveInterpreterClass;
	protected Class<? extends PrimitiveFactory> primitiveFactoryClass;
	protected Class<?> esbCommunicationManagerClass;
	protected TCoupling coupling;

	public SystemFactory(String platformName, Class<? extends Platform> platformClass,
			Class<? extends SynchronousConnectionManager> outgoingConnectionManagerClass,
			Class<? extends AsynchronousConnectionManager> incomingConnectionManagerClass,
			Class<? extends ConnectionManager> connectionManagerClass,
			Class<? extends DOMInputOutputBuilder> inputOutputBuilderClass,
			Class<? extends GAPrimitiveInterpreter> primitiveInterpreterClass,
			Class<? extends PrimitiveFactory> primitiveFactoryClass, Class<?> esbCommunicationManagerClass,
			TCoupling coupling) {
		this.platformName = platformName;
		this.platformClass = platformClass;
		this.outgoingConnectionManagerClass = outgoingConnectionManagerClass;
		this.incomingConnectionManagerClass = incomingConnectionManagerClass;
		this.connectionManagerClass = connectionManagerClass;
		this.inputOutputBuilderClass = inputOutputBuilderClass;
		this.primitiveInterpreterClass = primitiveInterpreterClass;
		this.primitiveFactoryClass = primitiveFactoryClass;
		this.esbCommunicationManagerClass = esbCommunicationManagerClass;
		this.coupling = coupling;
	}

	/**
	 * Builds the platform under the next id: its logger, the platform (configured by
	 * platformName.properties), its connection managers, builder, primitive factory, interpreter
	 * and ESB communication manager.
	 * 
	 * @param parentLogger
	 *            the parent of the platform's logger
	 * @throws ChoreosInternalException
	 *             when any part fails
	 */
	public Platform setup(String parentLogger) throws ChoreosInternalException {
		int idPlatform;
		// The class lock makes the read and increment one step, so two setups running at once
		// never share an id.
		synchronized (SystemFactory.class) {
			idPlatform = nextIdPlatform++;
		}
		// For example, parentLogger example and platformName memory give the logger
		// example.memory.
		AbstractLogging.setLogger(idPlatform, LoggerFactory.getLogger(parentLogger + "." + platformName));
		try {
			// The platform's (String, int) constructor loads platformName.properties, e.g.
			// memory.properties, from the class path and throws when it is absent.
			Platform platform = platformClass.getConstructor(String.class, int.class).newInstance(
					platformName + ".properties", idPlatform);
			connectionManagerClass.getConstructor(int.class).newInstance(idPlatform);
			outgoingConnectionManagerClass.getConstructor(int.class).newInstance(idPlatform);
			incomingConnectionManagerClass.getConstructor(int.class).newInstance(idPlatform);
			inputOutputBuilderClass.getConstructor(int.class).newInstance(idPlatform);
			PrimitiveFactory factory = primitiveFactoryClass.getConstructor(int.class).newInstance(idPlatform);
			// the definition class: the platform's superclass type argument, raw
			Type definitionClass = ((ParameterizedType) platformClass.getGenericSuperclass()).getActualTypeArguments()[0];
			if (definitionClass instanceof ParameterizedType) {
				definitionClass = ((ParameterizedType) definitionClass).getRawType();
			}
			// Each public constructor of the interpreter class with three parameters is called
			// with the factory, the definition class and the id.
			for (Constructor<?> constructor : primitiveInterpreterClass.getConstructors()) {
				if (constructor.getParameterCount() == 3) {
					constructor.newInstance(factory, definitionClass, idPlatform);
				}
			}
			// EsbCommunicationManager, for one, adds itself to the callbacks of the interpreter
			// registered under this id, which therefore has to exist by now.
			esbCommunicationManagerClass.getConstructor(int.class).newInstance(idPlatform);
			return platform;
		} catch (InvocationTargetException e) {
			// A constructor's own ChoreosInternalException, such as a missing configuration file,
			// is unwrapped and rethrown as it is; any other cause is wrapped.
			if (e.getCause() instanceof ChoreosInternalException) {
				throw (ChoreosInternalException) e.getCause();
			}
			throw new ChoreosInternalException(e.getCause());
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new ChoreosInternalException(e);
		}
	}
}
