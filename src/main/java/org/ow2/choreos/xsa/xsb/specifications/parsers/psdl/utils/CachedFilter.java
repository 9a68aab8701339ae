/*
 * Wraps a parsed PSDL filter and forwards its id and its flags, direction (incoming, outgoing) and
 * mode (sync, async), read straight from the TFilter on each call.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TFilter;

/**
 * A filter of a PSDL definition, with its modes.
 */
public class CachedFilter {

	protected TFilter filter;

	public CachedFilter(TFilter filter) {
		this.filter = filter;
	}

	public TFilter getFilter() {
		return filter;
	}

	/**
	 * CachedPSDLDefinition keys its filter cache by this id's string form.
	 */
	public TScopeID getFilterId() {
		return filter.getId();
	}

	public boolean isIncoming() {
		return filter.isIncoming();
	}

	public boolean isOutgoing() {
		return filter.isOutgoing();
	}

	public boolean isSync() {
		return filter.isSync();
	}

	public boolean isAsync() {
		return filter.isAsync();
	}
}
