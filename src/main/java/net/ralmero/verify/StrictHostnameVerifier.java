package net.ralmero.verify;

import javax.net.ssl.SSLException;

@Deprecated
public class StrictHostnameVerifier extends AbstractHostnameVerifier {

	/**
	 * Shared instance. The class has no fields, so one object can serve every caller.
	 */
	public final static StrictHostnameVerifier STRICT = new StrictHostnameVerifier();

	@Override
	public final void verify(
			String hostname,
			String[] cns,
			String[] subjectAlts) throws SSLException {
		// The final true flag is the only difference from a plain checkHostname call. verify is
		// final, so subclasses cannot change it.
		checkHostname(hostname, cns, subjectAlts, true);
	}

	@Override
	public final String toString() {
		return "STRICT";
	}

}
