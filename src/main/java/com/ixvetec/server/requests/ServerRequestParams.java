/*
 * Holds the query-string pairs, form-body pairs, attachment pairs and a free-form map that
 * together describe one server request. The lists and map are kept by reference. The replaceInside
 * methods edit them in place and create a list or map on first use when the field is null.
 * safeClone gives a copy whose containers can be edited without touching the source. getParameter
 * reads a value back by name.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerRequestParams implements Cloneable {
    private List<BasicNameValuePair> uriParameters;
    private List<BasicNameValuePair> postParameters;
    /**
     * Not set by the constructor, so it stays null until setAttachParameters is called.
     */
    private List<BasicNameValuePair> attachParameters;
    private Map<String, Object> extraData;

    /**
     * Stores the three references as given without copying, so later replace calls also change the
     * caller's lists and map.
     */
    public ServerRequestParams(List<BasicNameValuePair> urlParameters, List<BasicNameValuePair> postParameters, Map<String, Object> extraData) {
        this.uriParameters = urlParameters;
        this.postParameters = postParameters;
        this.extraData = extraData;
    }

    public List<BasicNameValuePair> getUriParameters() {
        return uriParameters;
    }

    public void setUriParameters(List<BasicNameValuePair> uriParameters) {
        this.uriParameters = uriParameters;
    }

    public List<BasicNameValuePair> getPostParameters() {
        return postParameters;
    }

    public void setPostParameters(List<BasicNameValuePair> postParameters) {
        this.postParameters = postParameters;
    }

    public void setAttachParameters(List<BasicNameValuePair> attachParameters) {
        this.attachParameters = attachParameters;
    }

    public List<BasicNameValuePair> getAttachParameters() {
        return attachParameters;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * Copies every entry of the argument over the current map, so an existing key takes the
     * incoming value; a null argument makes putAll throw.
     */
    public void addExtraData(Map<String, Object> extraData) {
        if (this.extraData == null) this.extraData = new HashMap<String, Object>();
        this.extraData.putAll(extraData);
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    /**
     * Object.clone copies only the field references; the steps below then give the copy its own
     * list or map for each non-null container, while the pairs and extra-data values stay shared
     * between both objects.
     */
    public ServerRequestParams safeClone() {
        ServerRequestParams params = null;
        try {
            params = (ServerRequestParams) this.clone();
        } catch (CloneNotSupportedException e) {
            return params;
        }
        if (params.getUriParameters() != null) params.uriParameters = new ArrayList<BasicNameValuePair>(params.uriParameters);
        if (params.getPostParameters() != null) params.postParameters = new ArrayList<BasicNameValuePair>(params.postParameters);
        if (params.getAttachParameters() != null) params.attachParameters = new ArrayList<BasicNameValuePair>(params.attachParameters);
        if (params.getExtraData() != null) params.extraData = new HashMap<String, Object>(params.extraData);
        return params;
    }

    /**
     * Removes every pair whose name equals the new pair's name, then appends the new one, so
     * duplicates collapse and the pair moves to the end: [a=1, b=2, a=3] with a=9 becomes [b=2,
     * a=9]. The collection must support iterator removal and add.
     */
    protected void replace(Collection<BasicNameValuePair> collection, BasicNameValuePair basicNameValuePair) {
        for (Iterator<BasicNameValuePair> iter = collection.iterator(); iter.hasNext();) {
            BasicNameValuePair curr = iter.next();
            if (curr.getName().equals(basicNameValuePair.getName())) iter.remove();
        }
        collection.add(basicNameValuePair);
    }

    public void replaceInsideGetParameters(BasicNameValuePair basicNameValuePair) {
        if (uriParameters != null) replace(uriParameters, basicNameValuePair);
        else {
            uriParameters = new ArrayList<BasicNameValuePair>();
            uriParameters.add(basicNameValuePair);
        }
    }

    public void replaceInsidePostParameters(BasicNameValuePair basicNameValuePair) {
        if (postParameters != null) replace(postParameters, basicNameValuePair);
        else {
            postParameters = new ArrayList<BasicNameValuePair>();
            postParameters.add(basicNameValuePair);
        }
    }

    public void replaceInsideExtraDataParameters(String key, Object data) {
        if (extraData != null) extraData.put(key, data);
        else {
            extraData = new HashMap<String, Object> ();
            extraData.put(key, data);
        }
    }

    /**
     * Searches the URI pairs before the POST pairs and returns the first match, so a name present
     * in both yields the URI value; null means no match or a null value.
     */
    public String getParameter(String key) {
        if (uriParameters != null) {
            for (BasicNameValuePair p : uriParameters) {
                if (p.getName().equals(key)) return p.getValue();
            }
        }
        if (postParameters != null) {
            for (BasicNameValuePair p : postParameters) {
                if (p.getName().equals(key)) return p.getValue();
            }
        }
        return null;
    }
}
