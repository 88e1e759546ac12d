/*
 * Stand-in for the Assembla JCE provider se.assembla.jce.provider.ms.MSProvider (the Windows
 * certificate store through the native MSKeyStoreJNI.dll), which no registry serves. It is named
 * "assembla", and its "msks" key store is the MSKeyStoreJNI stand-in.
 */
package se.assembla.jce.provider.ms;

import java.security.Provider;

public final class MSProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public MSProvider() {
		super("assembla", "1.0", "Stand-in for the Assembla MS provider: msks is MSKeyStoreJNI");
		put("KeyStore.msks", MSKeyStoreJNI.class.getName());
	}
}
