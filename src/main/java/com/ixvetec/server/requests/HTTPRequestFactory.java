/*
 * Factory that creates a fresh HTTPRequest on every call, so callers never share a request
 * instance.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.HTTPRequest;
import com.ixvetec.client.httprequest.IHTTPRequest;

public class HTTPRequestFactory implements IHTTPRequestFactory {

	@Override
	public IHTTPRequest newHTTPRequestInstance() {
		return new HTTPRequest();
	}

}
