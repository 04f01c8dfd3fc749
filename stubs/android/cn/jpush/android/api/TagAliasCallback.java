// Stand-in for the JPush client SDK callback (no registry serves the JPush client; there is no push server here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
