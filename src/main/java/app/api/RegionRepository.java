package app.api;

/**
 * The source of the banner settings that an activity hands to its lifecycle helper.
 */
public interface RegionRepository {
}
