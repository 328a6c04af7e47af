/*
 * Builds and sends the profile-update call as a POST, turning an optional parent email and a list
 * of custom profile fields into form pairs. The static createUpdateProfileRequestParams builds the
 * parameters, and the instance carries them to the server. The response body is never read. The
 * call counts as successful when there is no error code or the server answers with the
 * update-thanks redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server request for Update Profile call
 */
public class UpdateProfileServerRequest extends ServerRequest<Boolean> {
	
	private static final String METHOD_NAME = "profile_updateprofile";

	private static final String PARAM_PARENTEMAIL = "parentemail";
	/**
	 * A format pattern keyed by the field's profile name, so a field named "field5" is sent as
	 * "userfield[field5]".
	 */
	private static final String PARAM_USERFIELD = "userfield[%s]";
	
	private static final String PARAM_DAY = "day";
	private static final String PARAM_MONTH = "month";
	private static final String PARAM_YEAR = "year";
	
	
	public UpdateProfileServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}
	
	/**
	 * The JSON body is ignored and TRUE is always returned; whether the call failed is decided
	 * only through isSuccessErrorCode.
	 */
	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonResponse, IHTTPRequest request) throws JSONException {
		return new ServerRequestResponse<Boolean>(
				Boolean.TRUE, 
				null);
	}
	
	/**
	 * An empty or null parentEmail leaves the email pair out, and a null fieldData sends no custom
	 * fields. A field whose type matches none of the three branches is skipped.
	 */
	public static ServerRequestParams createUpdateProfileRequestParams(String parentEmail, List<CustomProfileField> fieldData) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();

		if (!StringUtils.isEmpty(parentEmail))
			urlParams.add(new BasicNameValuePair(PARAM_PARENTEMAIL, parentEmail));
		
		// encode custom fields data
		if (fieldData != null) {
			for (CustomProfileField field : fieldData) {
				
				// simple edit field
				if (field.getType().equals("input") || field.getType().equals("textarea")) {
					urlParams.add(new BasicNameValuePair(String.format(PARAM_USERFIELD, 
							field.getProfilefieldname()), field.getCurrentvalue()));
				}
				
				// single select field
				else if (field.getType().equals("select") || field.getType().equals("radio")) {
					// Every selected option adds its own pair under the same key, so if more than
					// one option is selected, the key is repeated.
					for (CustomProfileField.OptionData d : field.getOptions()) {
						if (d.isSelected()) {
							urlParams.add(new BasicNameValuePair(String.format(PARAM_USERFIELD, 
									field.getProfilefieldname()), Integer.toString(d.getKey())));
						}
					}
				}
				
				// multi select field
				else if (field.getType().equals("select_multiple") || field.getType().equals("checkbox")) {
					for (CustomProfileField.OptionData d : field.getOptions()) {
						if (d.isSelected()) {
							// Appending "[]" makes the key "userfield[field5][]", one pair per
							// selected option, so the server receives an array of option keys.
							urlParams.add(new BasicNameValuePair(String.format(PARAM_USERFIELD + "[]", 
									field.getProfilefieldname()), Integer.toString(d.getKey())));
						}
					}
				}
				
			}
		}

		ServerRequestParams serverRequestParams = 
			new ServerRequestParams(null, urlParams, null);
		
		return serverRequestParams;
	}

	/**
	 * Success covers both a null code and the update-thanks redirect, which the server sends after
	 * a successful update.
	 */
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return (errorCode == null || 
				errorCode.equals(ErrorCodes.REDIRECT_UPDATETHANKS));
	} 
}
