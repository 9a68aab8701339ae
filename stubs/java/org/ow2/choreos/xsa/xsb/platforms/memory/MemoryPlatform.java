// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * The in-memory platform, configured by memory.properties.
 */
public class MemoryPlatform extends PSPlatform<CachedPSDLDefinition<TDefinition>> {

	public MemoryPlatform(String configFileName, int idPlatform) throws ChoreosInternalException {
		super(configFileName, idPlatform);
	}
}
