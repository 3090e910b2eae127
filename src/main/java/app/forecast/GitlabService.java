package app.forecast;

/**
 * The service type that GitlabConfig implements (missing in the first commit). GitlabConfig
 * overrides nothing, so it declares no members.
 */
public interface GitlabService {
}
