/*
 * An unchecked SecurityException thrown when a response's signature fails to verify, so callers
 * can tell it apart from I/O failures.
 */
package com.ixvetec.client.httprequest;

public class InvalidResponseSignatureException extends SecurityException {

	private static final long serialVersionUID = 6323263046710756246L;

	public InvalidResponseSignatureException() {
		super();
	}

	public InvalidResponseSignatureException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidResponseSignatureException(Throwable cause) {
		super(cause);
	}

	public InvalidResponseSignatureException(String message, Throwable cause) {
		super(message, cause);
	}

}
