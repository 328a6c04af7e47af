/*
 * Maps one prefix option's JSON to a ThreadPrefixOptionGroupOption, reading the selected state,
 * option class, value and title. It always returns an object, even when no key is present.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;

import org.json.JSONObject;

public class ThreadPrefixOptionGroupOptionFactory implements ModelFactory<ThreadPrefixOptionGroupOption> 
{
	private static ThreadPrefixOptionGroupOptionFactory factory = new ThreadPrefixOptionGroupOptionFactory();
	
	private static final String TAG = ThreadPrefixOptionGroupOptionFactory.class.getSimpleName();
	private static final String OPTIONSELECTED_JSON_FIELD = "optionselected";
	private static final String OPTIONCLASS_JSON_FIELD = "optionclass";
	private static final String OPTIONVALUE_JSON_FIELD = "optionvalue";
	private static final String OPTIONTITLE_JSON_FIELD = "optiontitle";
	private static final String SELECTED_JSON_VALUE = "selected";


	
	public static ThreadPrefixOptionGroupOptionFactory getFactory()
	{
		return factory;
	}

	 
	public ThreadPrefixOptionGroupOption create(JSONObject json) 
	{
		ThreadPrefixOptionGroupOption t = new ThreadPrefixOptionGroupOption();
				
		// selected is true only for the exact string "selected"; values such as "true", "1" or ""
		// give false. A missing key leaves the bean default.
		if ( ! json.isNull(OPTIONSELECTED_JSON_FIELD) )
		{
			t.setSelected(json.optString(OPTIONSELECTED_JSON_FIELD).equals(SELECTED_JSON_VALUE));
		}
		if ( ! json.isNull(OPTIONCLASS_JSON_FIELD) )
		{
        	t.setOptionclass(json.optString(OPTIONCLASS_JSON_FIELD));
        }
		// optString converts non-string values, so a numeric optionvalue of 5 is stored as "5".
		if  ( ! json.isNull(OPTIONVALUE_JSON_FIELD) )
		{
        	t.setValue(json.optString(OPTIONVALUE_JSON_FIELD));
        }
		if ( ! json.isNull(OPTIONTITLE_JSON_FIELD) )
		{
        	t.setTitle(json.optString(OPTIONTITLE_JSON_FIELD));
		}
		
		return t;
	}
}
