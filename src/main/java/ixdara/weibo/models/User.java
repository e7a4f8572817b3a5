package ixdara.weibo.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Weibo user (users/show). */
public class User {

    public String id;
    public String screen_name;
    public String avatar_large;

    /** Parses the user JSON; null if it is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.id = object.optString("id");
            user.screen_name = object.optString("screen_name");
            user.avatar_large = object.optString("avatar_large");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
