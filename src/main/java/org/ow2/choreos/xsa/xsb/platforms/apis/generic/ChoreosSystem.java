package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

/**
 * A system added to a platform.
 * 
 * @param <D>
 *            its definition
 */
public class ChoreosSystem<D> {

	protected D definition;

	public ChoreosSystem(D definition) {
		this.definition = definition;
	}

	public D getDefinition() {
		return definition;
	}
}
