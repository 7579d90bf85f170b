package net.ralmero.verify;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

@Deprecated
public interface HostnameVerifierPolicy extends HostnameVerifier {

	/**
	 * Verifies the specified hostname.
	 *
	 * @param hostname The hostname
	 * @param cns The CN fields
	 * @param subjectAlts The subject alternative names
	 * @throws SSLException If verification failed
	 */
	void verify(final String hostname,
		final String[] cns,
		final String[] subjectAlts) throws SSLException;

	/**
	 * Socket-based counterpart of verify. Failures surface as IOException, and SSLException is a
	 * subclass of it.
	 */
	void verifyWithSocket(String host, SSLSocket ssl) throws IOException;
}
