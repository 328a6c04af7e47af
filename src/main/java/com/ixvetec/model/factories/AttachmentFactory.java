/*
 * Reads one attachment entry into an Attachment. The file metadata comes from a nested attachment
 * object, while pictureurl and url are read from the outer entry itself. Every key is optional and
 * is copied only when present and not JSON null, so absent keys leave the bean's own values in
 * place.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Attachment;

import org.json.JSONObject;

public class AttachmentFactory implements ModelFactory<Attachment> {

    private static final String PICTUREURL_JSON_FIELD = "pictureurl";
    private static final String URL_JSON_FIELD = "url";
    private static final String ATTACHMENT_JSON_FIELD = "attachment";
    
    private static final String ATTACHMENTEXTENSION_JSON_FIELD = "attachmentextension";
    private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";
    private static final String CONTENTID_JSON_FIELD = "contentid";
    private static final String DATELINE_JSON_FIELD = "dateline";
    private static final String FILENAME_JSON_FIELD = "filename";
    private static final String FILESIZE_JSON_FIELD = "filesize";
    private static final String HASTHUMBNAIL_JSON_FIELD = "hasthumbnail";
    
    private static AttachmentFactory factory = new AttachmentFactory();

    public static AttachmentFactory getFactory(){
        return factory;
    }

    @Override
    public Attachment create(JSONObject jsonObject) {

        // Callers must pass a non-null object, because the first isNull call dereferences it. The
        // result is never null.
        Attachment attachment = new Attachment();
        
        if(!jsonObject.isNull(ATTACHMENT_JSON_FIELD)){
            
            // optJSONObject returns null when attachment holds a string or a number, so this block
            // expects an object there.
            JSONObject attachmentJSONObject = jsonObject.optJSONObject(ATTACHMENT_JSON_FIELD);
            
            if(!attachmentJSONObject.isNull(ATTACHMENTEXTENSION_JSON_FIELD)){
                attachment.setAttachmentextension(attachmentJSONObject.optString(ATTACHMENTEXTENSION_JSON_FIELD));
            }
            
            if(!attachmentJSONObject.isNull(ATTACHMENTID_JSON_FIELD)){
                attachment.setAttachmentid(attachmentJSONObject.optString(ATTACHMENTID_JSON_FIELD));
            }

            if(!attachmentJSONObject.isNull(CONTENTID_JSON_FIELD)){
                attachment.setContentid(attachmentJSONObject.optString(CONTENTID_JSON_FIELD));
            }

            if(!attachmentJSONObject.isNull(DATELINE_JSON_FIELD)){
                // dateline and filesize are kept as strings through optString, so a numeric 1024
                // becomes "1024". Only hasthumbnail is read as an int, where a non-numeric value
                // gives 0.
                attachment.setDateline(attachmentJSONObject.optString(DATELINE_JSON_FIELD));
            }
            
            if(!attachmentJSONObject.isNull(FILENAME_JSON_FIELD)){
                attachment.setFilename(attachmentJSONObject.optString(FILENAME_JSON_FIELD));
            }

            if(!attachmentJSONObject.isNull(FILESIZE_JSON_FIELD)){
                attachment.setFilesize(attachmentJSONObject.optString(FILESIZE_JSON_FIELD));
            }

            if(!attachmentJSONObject.isNull(HASTHUMBNAIL_JSON_FIELD)){
                attachment.setHasthumbnail(attachmentJSONObject.optInt(HASTHUMBNAIL_JSON_FIELD));
            }
            
        }
        
        // These two keys sit beside the attachment object, not inside it, and are read even when
        // attachment is absent.
        if(!jsonObject.isNull(PICTUREURL_JSON_FIELD)) {
            attachment.setPictureurl(jsonObject.optString(PICTUREURL_JSON_FIELD));
        }

        if(!jsonObject.isNull(URL_JSON_FIELD)) {
            attachment.setUrl(jsonObject.optString(URL_JSON_FIELD));
        }
        
        return attachment;
    }
}
