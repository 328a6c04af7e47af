/*
 * Builds one thread-prefix option group from JSON and parses its options list with
 * ThreadPrefixOptionGroupOptionFactory through JsonUtil.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ThreadPrefixOptionGroup;

import org.json.JSONObject;

public class ThreadPrefixOptionGroupFactory implements ModelFactory<ThreadPrefixOptionGroup> 
{
	private static ThreadPrefixOptionGroupFactory factory = new ThreadPrefixOptionGroupFactory();
	
	private static final String TAG = ThreadPrefixOptionGroupFactory.class.getSimpleName();
	private static final String OPTGROUP_LABEL_JSON_FIELD = "optgroup_label";
	private static final String OPTGROUP_EXTRA_JSON_FIELD = "optgroup_extra";
	private static final String OPTGROUP_OPTIONS_JSON_FIELD = "optgroup_options";

	
	public static ThreadPrefixOptionGroupFactory getFactory()
	{
		return factory;
	}

	 @SuppressWarnings("unchecked")
	public ThreadPrefixOptionGroup create(JSONObject json) 
	{
		ThreadPrefixOptionGroup t = new ThreadPrefixOptionGroup();
				
		if ( ! json.isNull(OPTGROUP_LABEL_JSON_FIELD) )
		{
			t.setLabel(json.optString(OPTGROUP_LABEL_JSON_FIELD));
		}
		if ( ! json.isNull(OPTGROUP_EXTRA_JSON_FIELD) )
		{
        	t.setExtra(json.optString(OPTGROUP_EXTRA_JSON_FIELD));
        }
		// The options key decides whether the group is valid. When it is missing or null, the
		// label and extra already read are discarded and null is returned, so lists built from
		// these groups may receive null items.
		if ( ! json.isNull(OPTGROUP_OPTIONS_JSON_FIELD) )
		{
        	t.setOptions(JsonUtil.optModelObjectList(json.opt(OPTGROUP_OPTIONS_JSON_FIELD), ThreadPrefixOptionGroupOptionFactory.getFactory()));
		}
		else 
		{
			t = null; // not valid
		}
		return t;
	}
}
