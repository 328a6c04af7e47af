/*
 * Turns an album-list JSON reply into an AlbumUserResponse. Each object under response.albumbits
 * goes through the shared AlbumInfoFactory singleton, and show.add_album_option decides whether a
 * new album may be made. Callers reach the single instance through getFactory().
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumUserResponseFactory implements ModelFactory
  <AlbumUserResponse> {
    
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String ALBUMBITS_JSON_FIELD = "albumbits";
    private static final String SHOW_JSON_FIELD = "show";
    private static final String ADD_ALBUM_OPTION_JSON_FIELD =
      "add_album_option";
    
    private static AlbumUserResponseFactory factory =
      new AlbumUserResponseFactory();
    
    public static AlbumUserResponseFactory getFactory() {
        return factory;
    }
    
    @Override
    public AlbumUserResponse create(JSONObject jsonObject) {
        AlbumUserResponse response = new AlbumUserResponse();
        // The album list is set only when a non-null response key exists. Otherwise the albums
        // property is left as the bean has it.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject jsonResponse = jsonObject.optJSONObject(
              RESPONSE_JSON_FIELD);
            ArrayList<AlbumInfo> items = new ArrayList<AlbumInfo>();
            
            List<JSONObject> tempObjects = JsonUtil.optJSONArray(jsonResponse.opt(
              ALBUMBITS_JSON_FIELD));
            for (JSONObject o: tempObjects) {
                AlbumInfo item = AlbumInfoFactory.getFactory().create(o);
                items.add(item);
            }
            response.setAlbums(items);
            
        }
        // optInt yields 0 for a missing or non-numeric key, so only a value of 1 (or the string
        // "1") sets true. Values of 0 or 2, or an absent key, all give false.
        if (jsonObject.optJSONObject(SHOW_JSON_FIELD) != null) {
            
            boolean allowed = true;
            response.setCanMakeNewAlbum(jsonObject.optJSONObject(SHOW_JSON_FIELD).optInt(
              ADD_ALBUM_OPTION_JSON_FIELD) == 1 ? allowed : !allowed);
            
        }
        return response;
    }
}
