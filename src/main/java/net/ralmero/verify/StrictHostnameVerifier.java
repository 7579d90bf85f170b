package net.ralmero.verify;

import javax.net.ssl.SSLException;

@Deprecated
public class StrictHostnameVerifier extends org.apache.http.conn.ssl.AbstractVerifier {

	/**
	 * Shared instance. The class has no fields, so one object can serve every caller.
	 */
	public final static StrictHostnameVerifier STRICT = new StrictHostnameVerifier();

	@Override
	public final void verify(
			String hostname,
			String[] cns,
			String[] subjectAlts) throws SSLException {
		// The final true flag is the only difference from a plain verify call. verify is
		// final, so subclasses cannot change it.
		verify(hostname, cns, subjectAlts, true);
	}

	@Override
	public final String toString() {
		return "STRICT";
	}

}
