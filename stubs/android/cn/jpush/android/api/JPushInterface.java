// Stand-in for the JPush client SDK (no registry serves the JPush client; there is no push server here).
// It keeps the state the app sets (alias, stopped/resumed, push days and hours) in SharedPreferences
// and answers the alias callback; no message is ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
    }

    public static boolean isInited(Context context) {
        return prefs(context).getBoolean("inited", false);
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

    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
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
        StringBuilder days = new StringBuilder();
        if (weekDays != null) {
            for (Integer day : weekDays) {
                if (days.length() > 0) {
                    days.append(",");
                }
                days.append(day);
            }
        }
        prefs(context).edit().putString("pushDays", weekDays == null ? null : days.toString())
                .putInt("pushStartHour", startHour).putInt("pushEndHour", endHour).apply();
    }

    /** The push days last set, or null when never set (or set to null: every day). */
    public static Set<Integer> getPushDays(Context context) {
        String text = prefs(context).getString("pushDays", null);
        if (text == null) {
            return null;
        }
        Set<Integer> days = new HashSet<Integer>();
        for (String day : text.split(",")) {
            if (day.length() > 0) {
                days.add(Integer.valueOf(day));
            }
        }
        return days;
    }

    public static int getPushStartHour(Context context) {
        return prefs(context).getInt("pushStartHour", 0);
    }

    public static int getPushEndHour(Context context) {
        return prefs(context).getInt("pushEndHour", 23);
    }
}
