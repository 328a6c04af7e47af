/*
 * Factory variant that supplies no HTTP request: every call returns null.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.IHTTPRequest;

public class FakeHTTPRequestFactory implements IHTTPRequestFactory {

	@Override
	public IHTTPRequest newHTTPRequestInstance() {
		return null;
	}

}
