/*
 * Converts loosely typed org.json values into Java arrays, lists, booleans, numbers and dates,
 * returning null, a default or an empty result instead of throwing. The model factories call it
 * while building beans. The optModelObjectList variants accept a JSONArray or a lone JSONObject
 * and pass each object to a ModelFactory, and the scalar getters coerce numbers or numeric
 * strings. All members are static and share only constant patterns.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	private static final String TAG = JsonUtil.class.getSimpleName();
	
	/**
	 * Both patterns are parsed with Locale.US; the time part uses a 12-hour clock (hh) with an
	 * AM/PM marker (aa).
	 */
	private static final String DATE_FORMAT = "MM-dd-yyyy";
	private static final String DATE_TIME_FORMAT = DATE_FORMAT + " hh:mm aa";

	
	/**
	 * Accepts a JSONArray or a single scalar. A scalar becomes a one-element array, holding 0 when
	 * it is neither a Number nor an integer string, so "abc" gives {0}; null gives null.
	 */
	public static int[] optIntArray(Object jsonObject ) {
		
		int[] result = null;
		
		if (  jsonObject instanceof JSONArray ) {
			result = optIntArray( (JSONArray)jsonObject );
		} else if ( jsonObject != null ) {
			int val = getIntValue( jsonObject, 0 );
			result = new int[]{ val };
		}	
		return result;
	}
	
	
	/**
	 * optInt turns unreadable elements into 0, so the result length always equals the array
	 * length.
	 */
	public static int[] optIntArray( JSONArray array ) {
		
		int[] result = null;
		
		if ( array != null ) {
			int ln = array.length();
			
			result = new int[ln];
			
			for ( int i = 0; i < ln; i++ ) {
				result[i] = array.optInt(i);
			}
			
		}
		
		return result;
		
	}
	
	
	public static long[] optLongArray(Object jsonObject ) {
		
		long[] result = null;
		
		if (  jsonObject instanceof JSONArray ) {
			result = optLongArray( (JSONArray)jsonObject );
		} else if ( jsonObject != null ) {
			long val = getLongValue( jsonObject, 0 );
			result = new long[]{ val };
		}	
		return result;
	}
	
	
	public static long[] optLongArray( JSONArray array ) {
		
		long[] result = null;
		
		if ( array != null ) {
			int ln = array.length();
			
			result = new long[ln];
			
			for ( int i = 0; i < ln; i++ ) {
				result[i] = array.optLong(i);
			}
			
		}
		
		return result;
		
	}
	
	
	/**
	 * Like the int variant, except an unparseable scalar becomes NaN instead of 0.
	 */
	public static double[] optDoubleArray(Object jsonObject ) {
		
		double[] result = null;
		
		if (  jsonObject instanceof JSONArray ) {
			result = optDoubleArray( (JSONArray)jsonObject );
		} else if ( jsonObject != null ) {
			double val = getDoubleValue( jsonObject, Double.NaN );
			result = new double[]{ val };
		}	
		return result;
	}
	
	
	public static double[] optDoubleArray( JSONArray array ) {
		
		double[] result = null;
		
		if ( array != null ) {
			int ln = array.length();
			
			result = new double[ln];
			
			for ( int i = 0; i < ln; i++ ) {
				result[i] = array.optDouble(i);
			}
			
		}
		
		return result;
		
	}
	
	
	public static String[] optStringArray(Object jsonObject ) {
		
		String[] result = null;
		
		if (  jsonObject instanceof JSONArray ) {
			result = optStringArray( (JSONArray)jsonObject );
		} else if ( jsonObject != null ) {
			String val = jsonObject.toString();
			if ( val != null ) {
				result = new String[]{ val };
			}
		}	
		return result;	
	}
	
	
	
	public static String[] optStringArray( JSONArray array ) {
		
		String[] result = null;
		
		if ( array != null ) {
			int ln = array.length();
			
			result = new String[ln];
			
			for ( int i = 0; i < ln; i++ ) {
				result[i] = array.optString(i);
			}
		}
		
		return result;
		
	}
	
	
	/**
	 * Array elements that are not objects are added as null, which keeps positions aligned with
	 * the array. Input that is neither an object nor an array, including null, gives an empty
	 * list.
	 */
	public static List<JSONObject> optJSONArray( Object json ) {
		List<JSONObject> jArray = new ArrayList<JSONObject>();
		
		if ( json instanceof JSONObject ) {
			jArray.add( (JSONObject)json );
		} else if ( json instanceof JSONArray ) {
			JSONArray arr = (JSONArray)json;
			for ( int i = 0; i < arr.length(); i++ ) {
				jArray.add( arr.optJSONObject(i) );
			}
		}
		
		return jArray;
	}
	
	
	/**
	 * Never returns null: arrays are delegated, a lone JSONObject yields at most one model, and
	 * anything else yields an empty list. A field sent as either one object or an array therefore
	 * parses the same way.
	 */
	public static <T>  List<T> optModelObjectList( Object json, ModelFactory<T> factory ) {
		List<T> result = null;
		
		if ( json instanceof JSONArray ) {
			result = optModelObjectList( (JSONArray)json, factory );
		} else {
			result = new ArrayList<T>();
			if ( json instanceof JSONObject ) {
				T val = factory.create((JSONObject)json);
				if ( val != null ) {
					result.add(val);
				}
			}
		}
		return result;
	}
	
	/**
	 * Non-object elements and null factory results are skipped, so three elements with a string in
	 * the middle give at most two models.
	 */
	public static <T>  List<T> optModelObjectList( JSONArray array, ModelFactory<T> factory ) {
		List<T> result = new ArrayList<T>();
		
		if ( array != null ) {
			JSONObject jObj;
			T val;
			for ( int i = 0, ln = array.length(); i < ln; i++ ) {
				jObj = array.optJSONObject(i);
				if ( jObj != null ) {
					val = factory.create(jObj);
					if ( val != null ) {
						result.add(val);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds one model per key, in obj.keys() order. A value that is not a JSONObject throws, and
	 * that key is printed and skipped, while a null returned by the factory is still added. obj
	 * must not be null.
	 */
	public static <T>  List<T> optModelObjectListFromChildren( JSONObject obj, ModelFactory<T> factory ) {
		List<T> result = new ArrayList<T>();
		
		Iterator<String> iter = obj.keys();
		String key;
		
		while ( iter.hasNext() ) {
			key = iter.next();
			
			try {
				T t = optModelObject( obj.getJSONObject(key), factory );
				result.add(t);
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	public static <T>  T optModelObject( JSONObject obj, ModelFactory<T> factory ) {
			T result = null;
			if ( obj != null ) {
				result = factory.create(obj);
			}
			return result;
	}
	
	
	/**
	 * Returns null for an absent or JSON-null field; otherwise optString gives text, so 42 becomes
	 * "42". obj must not be null.
	 */
	public static String optStringOrNull( JSONObject obj, String fieldName) {
		String result = null;
		
		if ( !obj.isNull(fieldName) ) {
			result = obj.optString(fieldName);
		}
	
		return result;
	}
	
	
	public static boolean optBoolean( JSONObject json, String field) {
		return optBoolean(json, field, false);
	}
	
	
	
	public static boolean optBoolean( JSONObject json, String field, boolean defaultValue) {
		Object val = json.opt(field);
		return getBooleanValue(val, defaultValue);
	}
	
	/**
	 * Accepts Booleans, "true"/"false" in any case, "1"/"0", and Numbers whose intValue is 1 or 0,
	 * so 0.5 counts as false. Anything else, such as "yes" or 2, returns defaultValue.
	 */
	public static boolean getBooleanValue( Object val, boolean defaultValue  ) {
		boolean result = defaultValue;
		
		if ( val != null ) {
			if ( val.equals( Boolean.FALSE ) || 
				 val instanceof String && "false".equalsIgnoreCase( (String)val ) ||
				 val instanceof String && "0".equals( val ) ||
				 val instanceof Number && ((Number)val).intValue() == 0 ) {
				
				result = false;
				
			} else if ( val.equals( Boolean.TRUE ) ||
						val instanceof String && "true".equalsIgnoreCase( (String)val ) ||
						val instanceof String && "1".equals( val ) ||
					    val instanceof Number && ((Number)val).intValue() == 1) {
				
				result = true;
			}
			
		}
		
		return result;
			  	
	}
	
	/**
	 * Numbers convert directly, and anything else is cast to String and parsed. Null, other types
	 * or bad text throw inside the try and give defaultValue. The long and int variants below
	 * truncate fractional Numbers (12.9 gives 12) but fail on "12.9" as text.
	 */
	public static double getDoubleValue( Object val, double defaultValue ) {
		try {
			return val instanceof Number?
					((Number)val).doubleValue() :
					Double.parseDouble((String)val);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public static long getLongValue( Object val, long defaultValue ) {
		try {
			return val instanceof Number?
					((Number)val).longValue() :
					Long.parseLong((String)val);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	
	public static int getIntValue( Object val, int defaultValue ) {
		try {
			return val instanceof Number?
					((Number)val).intValue() :
					Integer.parseInt((String)val);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	

	/**
	 * The time is optional: with no time field name, or no such field, only DATE_FORMAT is used. A
	 * missing date field, or text that does not match the pattern, is logged and returns null.
	 */
	public static Date optDate(JSONObject postJSONObject, String postdateJsonField, String posttimeJsonField) {
		Date resultDate = null;
		
			String time = null;
			if(posttimeJsonField != null)
			{
				try {
					time = postJSONObject.getString(posttimeJsonField);
				}catch(JSONException e)
				{
					//time field is optional
				}
			}
			
			String date = null;
			try {
				date = postJSONObject.getString(postdateJsonField);
				SimpleDateFormat sdf = time != null? new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US): new SimpleDateFormat(DATE_FORMAT, Locale.US);
				// The single space matches the one in DATE_TIME_FORMAT.
				resultDate = sdf.parse((date + (time != null? (" " + time) : "")).trim());
				
			} catch(Exception e) {
				Log.e(TAG, "Error while formatting date field" + postdateJsonField + ": " + date + " " + time + e.getMessage());
			}

		return resultDate;
	}


	/**
	 * Takes seconds since the epoch, so 1500 becomes 1,500,000 ms; values above Long.MAX_VALUE /
	 * 1000 wrap when multiplied.
	 */
	public static Date optDate(long timestamp) {	
		Date date = null;
		long l = timestamp * 1000L;
		try
		{
			date = new Date(l);
		
		} catch(Exception e) {
			Log.e(TAG, "Error while parsing timestamp: " + l + ", exception " + e.getMessage());
		}

		return date;
	}

}
