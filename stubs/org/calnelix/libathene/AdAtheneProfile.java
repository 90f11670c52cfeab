package org.calnelix.libathene;

import java.util.List;

/** Stand-in for the Athene offer library's offer list of one placement. */
public class AdAtheneProfile {
    public List<AdAtheneInfo> adList;
    public long timestamp;

    public boolean isExpired() {
        for (AdAtheneInfo info : adList) {
            if (!info.isExpired(timestamp)) {
                return false;
            }
        }
        return true;
    }
}
