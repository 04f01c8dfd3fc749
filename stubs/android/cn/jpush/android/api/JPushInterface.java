// Stand-in for the JPush client SDK (no registry serves the JPush client; there is no push server here).
// It keeps the state the app sets (alias, stopped/resumed, push days and hours) in SharedPreferences
// and answers the alias callback; no message is ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The real SDK's log level; this stand-in logs nothing.
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
    }

    // The real SDK counts sessions here for its statistics; with no push server there is nothing to report.
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        prefs(context).edit().putString("pushDays", String.valueOf(weekDays))
                .putInt("pushStartHour", startHour).putInt("pushEndHour", endHour).apply();
    }

    public static int getPushStartHour(Context context) {
        return prefs(context).getInt("pushStartHour", 0);
    }

    public static int getPushEndHour(Context context) {
        return prefs(context).getInt("pushEndHour", 23);
    }
}
