package app.forecast;

import com.galtevia.data.HomeSpot;

import java.util.List;

/**
 * Stores spot ids and the home spot. Listeners hear about single spot additions and removals.
 */
public interface LocalHomeSpotStore {
    void addListener(HomeSpotListener homeSpotListener);

    boolean containsSpot(String str);

    HomeSpot getHomeSpot();

    long getLastUpdateTime();

    List<String> getSpots();

    boolean hasSpots();

    void removeListener(HomeSpotListener homeSpotListener);

    void setHomeSpot(HomeSpot homeSpot);

    void setSpots(List<String> list);

    void storeSpots(List<String> list, long j);

    void addSpot(String str);

    void removeSpot(String str);

    void clearSpots();

    /**
     * When no favourites can be taken over from another install: the home spot, if one is set,
     * becomes the first favourite.
     */
    default void showFallback() {
        HomeSpot homeSpot = getHomeSpot();
        if (homeSpot != null && !containsSpot(homeSpot.getSpotId())) {
            addSpot(homeSpot.getSpotId());
        }
    }

    interface HomeSpotListener {
        void onSpotAdded(String str);

        void onSpotRemoved(String str);
    }
}
