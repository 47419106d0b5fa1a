/*
 * Merges promotion action fields into a notification payload whose "data" member is itself JSON
 * text, and returns the payload as a string.
 */
package com.dranevia.utils;

import java.util.Iterator;

import org.json.JSONObject;

public class RebuildPromoNotificationData {
    public static String RebuildNotificationData(String gcmData, JSONObject promoActions) {

        JSONObject json = null;
        try {
            json = new JSONObject(gcmData);

            JSONObject data = new JSONObject(json.getString("data"));

            Iterator<String> keys = promoActions.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                promoActions.getString(key);


                // Every promo value is copied as a string and overwrites an equal key already in
                // data, e.g. a number 3 is stored as "3".
                data.put(key, promoActions.getString(key));

            }
            json.put("data", data.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Text that is not JSON comes back as it was, like a payload whose merge failed.
        return json == null ? gcmData : json.toString();

    }


}
