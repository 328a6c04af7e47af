/*
 * Abstracts how HTTP requests are created, so implementations can supply real instances or null.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.IHTTPRequest;

public interface IHTTPRequestFactory {

	public IHTTPRequest newHTTPRequestInstance();
	
}
