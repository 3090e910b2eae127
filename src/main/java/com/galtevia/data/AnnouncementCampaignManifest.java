/*
 * Holds a mutable announcement list whose expiry is delegated entirely to the supplied
 * ApiTimeData.
 */
package com.galtevia.data;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementCampaignManifest implements IExpireable {
    
    private final ApiTimeData apiTimeData;
    
    /**
     * Starts empty; callers add entries through the getter.
     */
    private final List announcements;

    public AnnouncementCampaignManifest(ApiTimeData apiTimeData) {
        this.apiTimeData = apiTimeData;
        this.announcements = new ArrayList();
    }
    
    @Override
    public void expire() {
        this.apiTimeData.expire();
    }

    /**
     * Returns the live list itself, so changes made by callers alter this manifest.
     */
    public List getAnnouncements() {
        return announcements;
    }

    @Override
    public boolean isExpired() {
        return apiTimeData.isExpired();
    }
}
