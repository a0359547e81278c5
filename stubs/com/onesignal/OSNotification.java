// Stand-in for the OneSignal 4 SDK (com.onesignal.OSNotification).
package com.onesignal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One push as the app sees it, read from its payload (see {@link PushDelivery}). A field the
 * payload lacks is null.
 */
public class OSNotification {

    private final JSONObject payload;
    private final List<ActionButton> actionButtons = new ArrayList<>();

    OSNotification(JSONObject payload) {
        this.payload = payload;
        JSONArray buttons = payload.optJSONArray("actionButtons");
        if (buttons != null) {
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject button = buttons.optJSONObject(i);
                if (button != null) {
                    actionButtons.add(new ActionButton(button.isNull("id") ? null : button.optString("id")));
                }
            }
        }
    }

    private String get(String key) {
        return payload.isNull(key) ? null : payload.optString(key);
    }

    public String getNotificationId() {
        return get("notificationId");
    }

    public String getTitle() {
        return get("title");
    }

    public String getBody() {
        return get("body");
    }

    public String getLargeIcon() {
        return get("largeIcon");
    }

    public String getBigPicture() {
        return get("bigPicture");
    }

    public String getLaunchURL() {
        return get("launchURL");
    }

    /** The payload as it came. */
    public String getRawPayload() {
        return payload.toString();
    }

    public List<ActionButton> getActionButtons() {
        return actionButtons;
    }

    /** A button shown with the notification. */
    public static class ActionButton {

        private final String id;

        ActionButton(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
