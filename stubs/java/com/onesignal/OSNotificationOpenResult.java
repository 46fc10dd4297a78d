/*
 * Stand-in for OneSignal's opened-notification result (the push service is not rebuilt): the
 * notification's payload with the additional data the sender attached.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public Notification notification = new Notification();

    public OSNotificationOpenResult(JSONObject additionalData) {
        notification.payload.additionalData = additionalData;
    }

    public static class Notification {
        public Payload payload = new Payload();
    }

    public static class Payload {
        public JSONObject additionalData;
    }
}
