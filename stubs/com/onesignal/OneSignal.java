/*
 * Stand-in for the OneSignal 3 push SDK, which cannot be had here (its Firebase and Play-services
 * version ranges are not served). Only the members the app calls. It is a plain stand-in for the
 * push service: init gives the device a push user id once and keeps it in the app's preferences;
 * idsAvailable hands that id to the handler. There is no push token and no notification.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    private static final String PREFERENCES = "OneSignal";
    private static final String USER_ID = "userId";
    private static Context appContext;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /**
     * Hands the push user id to the handler; null until init has run.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        String userId = appContext == null ? null : preferences(appContext).getString(USER_ID, null);
        handler.idsAvailable(userId, null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * The option is ignored here, unlike the OneSignal SDK.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            appContext = context;
            SharedPreferences preferences = preferences(context);
            if (preferences.getString(USER_ID, null) == null) {
                preferences.edit().putString(USER_ID, UUID.randomUUID().toString()).apply();
            }
        }
    }
}
