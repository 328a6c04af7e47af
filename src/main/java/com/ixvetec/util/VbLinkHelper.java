/*
 * Turns link strings such as "vb:showthread/t=12/page=2" into a VbLink holding a verb and a
 * parameter map. The first "vb:" token is looked up in a table built from the enum literals, and
 * an unknown token gives NOOP. Each "/key=value" pair becomes a map entry. That example yields
 * SHOWTHREAD with {t=12, page=2}.
 */
package com.ixvetec.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VbLinkHelper {
	/**
	 * Filled once in the static block from each constant's literal, so lookups are exact and
	 * case-sensitive.
	 */
	private static final Map<String,VbLinkVerb> verbs = new HashMap<String, VbLinkHelper.VbLinkVerb>();
	static {
		for (VbLinkVerb verb: VbLinkVerb.values()) {
			verbs.put(verb.literal, verb);
		}
	}
	
	public static enum VbLinkVerb {
		SHOWTHREAD("showthread"),
		FORUMDISPLAY("forumdisplay"),
		FORUM("forum"),
		BLOG("blog"),
		BLOGENTRY("entry"),
		INDEX("index"),
		ARTICLE("content"),
		ALBUM("album"),
		SENDMESSAGE("sendmessage"),
		SEARCH("search"),
		LOGIN("login"),
		REGISTER("register"),
		PRIVATE("private"),
		PROFILE("profile"),
		MEMBER("member"),
		NEWBLOG("blog_post"),
		NEWTHREAD("newthread"),
		NEWREPLY("newreply"),
		SUBSCRIPTION("subscription"),
		LIST("list"),
		NOOP("");
		private String literal;
		private VbLinkVerb(String literal) {
			this.literal = literal;
		}
	}

	public static class VbLink {
		/**
		 * Stays NOOP when the string has no "vb:" token.
		 */
		private VbLinkVerb verb = VbLinkVerb.NOOP;
		private Map<String,String> parameters;
		public VbLinkVerb getVerb() {
			return verb;
		}
		public void setVerb(VbLinkVerb verb) {
			this.verb = verb;
		}
		public Map<String, String> getParameters() {
			return parameters;
		}
		public void setParameters(Map<String, String> parameters) {
			this.parameters = parameters;
		}
		public String getEither(String key1, String key2) {
			return getFirst(new String[]{key1, key2});
		}
		public String getFirst(String... keys) {
			return getFirst(Arrays.asList(keys));
		}
		/**
		 * Returns the value of the first key whose value is non-blank, or null if none is.
		 * parameters must already be set, which parse always does.
		 */
		public String getFirst(List<String> keys) {
			for(String key : keys) {
				String value = parameters.get(key);
				if (!StringUtils.isEmpty(value)) {
					return value;
				}
			}
			return null;
		}
		
	}
	
	public static VbLink parse(String vblink) {
		VbLink ret = new VbLink();
		// Only lowercase letters, commas and underscores match, so "vb:ShowThread" captures just
		// "vb" text up to the capital and looks up nothing useful.
		Pattern verbPat = Pattern.compile("vb:([a-z,_]+)");			
		Matcher verbMatcher = verbPat.matcher(vblink);
		if (verbMatcher.find()) {
			VbLinkVerb verb = verbs.get(verbMatcher.group(1));
			if (verb == null) {
				verb = VbLinkVerb.NOOP;
			}
			ret.setVerb(verb);
		}
		
		Pattern paramPat = Pattern.compile("/([a-z,A-Z,0-9]+)=([a-z,A-Z,0-9]+)");
		Matcher paramMatcher = paramPat.matcher(vblink);
		Map<String,String> params = new HashMap<String, String>();
		while(paramMatcher.find()) {
			// Values stop at the first character outside letters, digits and commas. A repeated
			// key keeps its last value, so "/t=1/t=2" gives t=2.
			params.put(paramMatcher.group(1), paramMatcher.group(2));
		}
		
		ret.setParameters(params);
		return ret;
		
	}

	

	

}
