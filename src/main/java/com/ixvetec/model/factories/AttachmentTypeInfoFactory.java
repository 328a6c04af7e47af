/*
 * Converts one allowed-attachment-type entry into an AttachmentTypeInfo, reading its limits from a
 * nested object stored under the extension key. The size limit arrives as text with a unit and is
 * turned into a whole number of bytes.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AttachmentTypeInfo;

import org.json.JSONObject;

public class AttachmentTypeInfoFactory implements ModelFactory
  <AttachmentTypeInfo> {

    private static final String EXTENSION_JSON_FIELD = "extension";
    private static final String HEIGHT_JSON_FIELD = "height";
    private static final String WIDTH_JSON_FIELD = "width";
    private static final String SIZE_JSON_FIELD = "size";

    private static AttachmentTypeInfoFactory factory =
      new AttachmentTypeInfoFactory();

    public static AttachmentTypeInfoFactory getFactory() {
        return factory;
    }

    @Override
    public AttachmentTypeInfo create(JSONObject jsonObject) {
        AttachmentTypeInfo attachmentTypeInfo = null;

        if (jsonObject != null) {
            attachmentTypeInfo = new AttachmentTypeInfo();

            // The limits sit one level down, e.g. {"extension": {"extension": "jpg", "width": 800,
            // "height": 600, "size": "1.5 MB"}}. If that inner object is missing, none of them are
            // set on the returned bean.
            JSONObject extObj = jsonObject.optJSONObject(EXTENSION_JSON_FIELD);

            if (extObj != null) {
                // set file extension
                attachmentTypeInfo.setExtension(extObj.optString(EXTENSION_JSON_FIELD));
                // set height
                attachmentTypeInfo.setHeight(extObj.optInt(HEIGHT_JSON_FIELD));
                // set width
                attachmentTypeInfo.setWidth(extObj.optInt(WIDTH_JSON_FIELD));
                // set size in bytes
                String sizeString = extObj.optString(SIZE_JSON_FIELD);

                // Units are checked in the order BYTES, KB, MB, GB on an upper-cased copy, and the
                // unit is cut off the end before parsing. Double.parseDouble ignores the leftover
                // space, so "2 KB" gives 2048 and "1.5 MB" gives 1572864.
                if (sizeString.toUpperCase().contains("BYTES")) {
                    double sigFig = Double.parseDouble(sizeString.substring(0, sizeString
                            .length() - 5));
                    attachmentTypeInfo.setSize((int) sigFig);
                } else if (sizeString.toUpperCase().contains("KB")) {
                    double sigFig = Double.parseDouble(sizeString.substring(0, sizeString
                            .length() - 2));
                    // The cast to int truncates, so "0.7 KB" gives 716. Any product above
                    // 2147483647, such as "3 GB", becomes 2147483647.
                    attachmentTypeInfo.setSize((int) (1024.0 * sigFig));
                } else if (sizeString.toUpperCase().contains("MB")) {
                    double sigFig = Double.parseDouble(sizeString.substring(0, sizeString
                            .length() - 2));
                    attachmentTypeInfo.setSize((int) (1048576.0 * sigFig));
                } else if (sizeString.toUpperCase().contains("GB")) {
                    double sigFig = Double.parseDouble(sizeString.substring(0, sizeString
                            .length() - 2));
                    attachmentTypeInfo.setSize((int) (1073741824.0 * sigFig));
                } else if (sizeString.contains("-")) {
                    attachmentTypeInfo.setSize(0);
                } else {
                    try {
                        double sigFig = Double.parseDouble(sizeString);
                        attachmentTypeInfo.setSize((int) sigFig);
                    } catch (NumberFormatException e) {
                        attachmentTypeInfo.setSize(0);
                    }
                }
            }

        }

        return attachmentTypeInfo;

    }

}
