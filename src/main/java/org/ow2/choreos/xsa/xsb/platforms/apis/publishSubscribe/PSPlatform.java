/*
 * Base for publish/subscribe platforms. On top of Platform, it keeps a map of CachedFilter objects
 * keyed by string, which starts empty and can be replaced through the setter.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe;

import java.util.HashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * This abstract class implements a publish/subscribe platform.
 * 
 * @param <D>
 *            The definition contained in this platform.
 */
public abstract class PSPlatform<D extends CachedPSDLDefinition<?>> extends Platform<D> {

	/**
	 * The getter hands out this same map, so callers who change it change the platform's state.
	 */
	protected HashMap<String, CachedFilter> handledFilters;

	public PSPlatform(String configFileName, int idPlatform) throws ChoreosInternalException {
		super(configFileName, idPlatform);
		handledFilters = new HashMap<String, CachedFilter>();
	}

	public static <D extends CachedPSDLDefinition<?>> PSPlatform<D> getPSInstance(int idPlatform) {
		// Only the cast to PSPlatform is checked at run time. D is erased, so a mismatched
		// definition type shows up later, where its values are used.
		return (PSPlatform<D>) instance.get(idPlatform);
	}

	public HashMap<String, CachedFilter> getHandledFilters() {
		return handledFilters;
	}

	public void setHandledFilters(HashMap<String, CachedFilter> handledFilters) {
		this.handledFilters = handledFilters;
	}

}
