/*
 * A mutable name/value pair used for headers, form fields and file parts. It implements
 * NameValuePair so it can be handed to the HTTP library's form encoding.
 */
package com.ixvetec.client.httprequest;

import java.io.Serializable;

import org.apache.http.NameValuePair;

public class BasicNameValuePair implements NameValuePair, Serializable, Comparable<BasicNameValuePair> {

	private static final long serialVersionUID = -3632277711613066857L;

	@Override
	public String toString() {
		return "BasicNameValuePair [name=" + name + ", value=" + value + "]";
	}

	String name;
	String value;

	public BasicNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(BasicNameValuePair another) {
		// Sorts by name only and ignores the value. A null name on either side throws
		// NullPointerException.
		return name.compareTo(another.name);
	}

}
