package com.lanroren.gdoc.cmis.server.bindings.atom.impl;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementations turn one servlet request into CallContext string entries.
 */
public interface CallContextHandler {

	/** Returns the CallContext map obtained from the request. */
	Map<String, String> getCallContextMap(HttpServletRequest httpRequest);
}
