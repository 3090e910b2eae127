/*
 * Immutable value pairing a FavoriteCellData with a MicroAnnouncement. Equality is field by field,
 * so two entries built from equal parts compare equal and hash alike.
 */
package app.favorites;

import kotlin.jvm.internal.Intrinsics;

import com.galtevia.data.FavoriteCellData;
import com.galtevia.data.MicroAnnouncement;

public final class FavoritesListDataEntry {
    /**
     * Either field may be null, and equals, hashCode and toString each handle a null part without
     * failing.
     */
    private final FavoriteCellData favoriteCellData;
    private final MicroAnnouncement microAnnouncement;

    public FavoritesListDataEntry(FavoriteCellData favoriteCellData, MicroAnnouncement microAnnouncement) {
        this.favoriteCellData = favoriteCellData;
        this.microAnnouncement = microAnnouncement;
    }

    public final FavoriteCellData getFavoriteCellData() {
        return this.favoriteCellData;
    }

    public final MicroAnnouncement getMicroAnnouncement() {
        return this.microAnnouncement;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoritesListDataEntry)) {
            return false;
        }
        FavoritesListDataEntry favoritesListDataEntry = (FavoritesListDataEntry) obj;
        // Intrinsics.areEqual treats two nulls as equal and calls equals otherwise, so null parts
        // are compared without a NullPointerException.
        if (!Intrinsics.areEqual(this.favoriteCellData, favoritesListDataEntry.favoriteCellData)) {
            return false;
        }
        return Intrinsics.areEqual(this.microAnnouncement, favoritesListDataEntry.microAnnouncement);
    }

    @Override
    public int hashCode() {
        FavoriteCellData favoriteCellData = this.favoriteCellData;
        // A null part hashes as 0. For example, a cell hash of 5 and an announcement hash of 2
        // give 5 * 31 + 2 = 157, which stays consistent with equals.
        int hashCode = (favoriteCellData == null ? 0 : favoriteCellData.hashCode()) * 31;
        MicroAnnouncement microAnnouncement = this.microAnnouncement;
        return hashCode + (microAnnouncement != null ? microAnnouncement.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FavoritesListDataEntry(favoriteCellData=" + this.favoriteCellData + ", microAnnouncement=" + this.microAnnouncement + ")";
    }
}
