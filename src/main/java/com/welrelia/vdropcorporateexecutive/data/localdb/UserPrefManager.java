/*
 * Stores the current player and team ids in the private "USER" preferences file and reads them
 * back; values written by setSharedPreferenceValues stay until clearSharedPreferenceValues wipes
 * the file.
 */
package com.welrelia.vdropcorporateexecutive.data.localdb;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefManager {
    public static void setSharedPreferenceValues(Context context, String playerId, String teamId) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("playerId", playerId);
        editor.putString("teamId", teamId);
        // commit() writes synchronously on the calling thread, and the success flag it returns is
        // ignored.
        editor.commit();
    }

    public static String getPlayerId(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Returns null if no id has been stored yet or the file was cleared.
        return sharedpreferences.getString("playerId", null);
    }

    public static String getTeamId(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        return sharedpreferences.getString("teamId", null);
    }

    public static void clearSharedPreferenceValues(Context context) {
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
