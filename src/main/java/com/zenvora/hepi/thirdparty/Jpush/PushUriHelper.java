package com.zenvora.hepi.thirdparty.Jpush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class PushUriHelper {

    private static Uri getMainUri() {
        return buildMainUri();
    }

    /**
     * Any exception while reading the JSON, such as a missing key or a wrong type, produces the
     * main link instead.
     */
    public static Intent createViewIntent(Context context,String extras) {
        Uri uri;
        try {
            JSONObject json = new JSONObject(extras);
            int type = json.getInt("type");
            String target = json.getString("target");
            if (1 == type) {
                uri = getH5Uri(target);
            } else if (2001 == type){
                String ext_name = json.getString("ext_name");
                String ext_avatar = json.getString("ext_avatar");
                boolean ext_isGroup = json.getBoolean("ext_isGroup");
                uri = getImUri(target,ext_name,ext_avatar,ext_isGroup);
            } else {
                uri = getMainUri();
            }
        } catch (Exception e) {
            uri= getMainUri();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Uri buildH5Uri(String url) {
        if (isNullOrEmpty(url)) {
            return buildMainUri();
        }
        return Uri.parse("hapiapp://h5?url=" + Uri.encode(url));
    }

    private static Uri getH5Uri(String url) {
        return buildH5Uri(url);
    }

    private static Uri getImUri(String target, String ext_name, String ext_avatar, boolean ext_isGroup) {
        return buildImUri(target,ext_name,ext_avatar,ext_isGroup);
    }

    public static PendingIntent createPendingIntent(Context context,String extras) {
        Intent notificationIntent = createViewIntent(context,extras);
        // Request code 0 with FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE, which newer Android
        // versions require for PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return contentIntent;
    }

    private static Uri buildMainUri() {
        return Uri.parse("hapiapp://main");
    }

    private static Uri buildImUri(String target, String name, String avatar,boolean isGroup) {
        if (isNullOrEmpty(target)) {
            return buildMainUri();
        }
        return Uri.parse("hapiapp://im?uid=" + target + "&name=" + Uri.encode(name) + "&avatar=" + Uri.encode(avatar) + "&isGroup=" + isGroup);
    }

    /**
     * Also treats the text "null" as empty, because Android's JSONObject.getString returns "null"
     * for a JSON null value.
     */
    public static boolean isNullOrEmpty(String s) {
        return (s == null) || (s.isEmpty()) || (s.equals("null"));
    }
}
