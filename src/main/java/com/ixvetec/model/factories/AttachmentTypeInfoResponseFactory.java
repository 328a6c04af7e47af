/*
 * Builds an AttachmentTypeInfoResponse from the reply listing allowed attachment types. Each
 * object under response.attachkeybits is passed in order to the AttachmentTypeInfoFactory
 * singleton. A null input yields null, and when response is absent or not an object the list is
 * left unset.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AttachmentTypeInfo;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AttachmentTypeInfoResponseFactory implements ModelFactory
  <AttachmentTypeInfoResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String ATTACHKEYBITS_JSON_FIELD = "attachkeybits";

    private static AttachmentTypeInfoResponseFactory factory =
      new AttachmentTypeInfoResponseFactory();

    public static AttachmentTypeInfoResponseFactory getFactory() {
        return factory;
    }

    @Override
    public AttachmentTypeInfoResponse create(JSONObject jsonObject) {

        AttachmentTypeInfoResponse attachmentTypeInfoResponse = null;
        if (jsonObject != null) {
            attachmentTypeInfoResponse = new AttachmentTypeInfoResponse();

            JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            if (responseJSONObject != null) {

                ArrayList<AttachmentTypeInfo> typeinfos = new ArrayList<AttachmentTypeInfo>();

                // The list keeps the order of attachkeybits. It is set even when that key yields
                // no entries, so callers get an empty list rather than an unset one.
                List<JSONObject> obj = JsonUtil.optJSONArray(responseJSONObject.opt(ATTACHKEYBITS_JSON_FIELD));
                for (JSONObject o : obj) {
                    typeinfos.add(AttachmentTypeInfoFactory.getFactory().create(o));
                }
                attachmentTypeInfoResponse.setAttachmenttypeinfos(typeinfos);
            }
        }

        return attachmentTypeInfoResponse;

    }
}
