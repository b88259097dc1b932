// Stand-in for the app's copy of NetEase NIM UIKit's recent-contact module (its RecordRecentContact
// is not in the stock UIKit): the recent sessions marked in the session list's manage mode, by
// contact id.
package com.netease.nim.uikit.business.recent;

import java.util.LinkedHashSet;
import java.util.Set;

public class RecordRecentContact {
    private static RecordRecentContact instance;

    private final Set<String> lables = new LinkedHashSet<>();

    public static synchronized RecordRecentContact getInstance() {
        if (instance == null) {
            instance = new RecordRecentContact();
        }
        return instance;
    }

    /**
     * The marked contact ids; the session list adds and removes them.
     */
    public Set<String> getLables() {
        return lables;
    }

    public void clearLables() {
        lables.clear();
    }
}
