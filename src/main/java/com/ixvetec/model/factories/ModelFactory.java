/*
 * Contract for building one model object of type T from a JSONObject.
 */
package com.ixvetec.model.factories;

import org.json.JSONObject;

public interface ModelFactory<T> {

		T create( JSONObject jsonObject );
		
	}
