/*
 * Syncs the Analytics conditional user properties registered under one app id with a list of
 * experiment maps. replaceExperiments first checks that analytics exists and parses every map.
 * updateExperiments then clears each registered property whose name isn't in the new set and
 * registers only experiments whose names weren't already present. An empty list clears everything.
 * addExperiments keeps the count within the analytics limit, which is fetched once and cached, by
 * evicting from the head of a queue seeded with the current properties.
 */
package app.experiment;

import android.content.Context;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbtExperimentUpdater {

  private final AnalyticsConnector analytics;
  private final String appId;
  /**
   * Null until the first getMaxUserProperties call, then reused for the lifetime of this instance.
   */
  private Integer cachedMaxUserProperties;

  public AbtExperimentUpdater(
      Context appContext, AnalyticsConnector analytics, String fromValue) {
    this.analytics = analytics;
    appId = fromValue;
    this.cachedMaxUserProperties = null;
  }

  private void setConditionalProperty(ConditionalUserProperty conditionalUserProperty) {
    this.analytics.setConditionalUserProperty(conditionalUserProperty);
  }

  private void addExperiments(List<AbtExperiment> experiments) {
    // Seeded by a fresh read taken after updateExperiments has cleared stale properties, so the
    // limit counts only what survived.
    Deque<ConditionalUserProperty> conditionalUserProperties =
        new ArrayDeque(this.getConditionalProperties());
    int maxProperties = this.getMaxUserProperties();
    for (AbtExperiment experiment : experiments) {
      // Drop the oldest properties until there is room for a new one
      while (conditionalUserProperties.size() >= maxProperties) {
        this.clearConditionalProperty(conditionalUserProperties.pollFirst().name);
      }
      ConditionalUserProperty conditionalUserProperty = experiment.toConditionalUserProperty(this.appId);
      setConditionalProperty(conditionalUserProperty);
      // New properties join the tail, so they are evicted only after every property that was
      // present before.
      conditionalUserProperties.offer(conditionalUserProperty);
    }
  }

  private static List<AbtExperiment> parseExperiments(List<Map<String, String>> experimentsMaps) throws AbtException {
    List<AbtExperiment> abtWires = new ArrayList<>();
    for (Map<String, String> experimentMap : experimentsMaps) {
      abtWires.add(AbtExperiment.fromMap(experimentMap));
    }
    return abtWires;
  }
  
  private List<ConditionalUserProperty> getConditionalProperties() {
    return this.analytics.getConditionalUserProperties(this.appId, "");
  }

  private ArrayList<AbtExperiment> filterNewExperiments(List<AbtExperiment> experiments, Set<String> liveGames) {
    ArrayList<AbtExperiment> newExperiments = new ArrayList<>();
    for (AbtExperiment experiment : experiments) {
      // Matching is by name only: an experiment whose name is already registered is not set again,
      // even if its other fields differ.
      if (!liveGames.contains(experiment.getName())) {
        newExperiments.add(experiment);
      }
    }
    return newExperiments;
  }

  private ArrayList<ConditionalUserProperty> filterStaleProperties(List<ConditionalUserProperty> existingActiveExperiments, Set<String> experimentsToBePreserved) {
    ArrayList<ConditionalUserProperty> userProperties = new ArrayList<>();
    for (ConditionalUserProperty conditionalUserProperty : existingActiveExperiments) {
      // Keeps the properties whose names are absent from the new set; these are the ones to clear.
      if (!experimentsToBePreserved.contains(conditionalUserProperty.name)) {
        userProperties.add(conditionalUserProperty);
      }
    }
    return userProperties;
  }

  private int getMaxUserProperties() {
    if (this.cachedMaxUserProperties == null) {
      this.cachedMaxUserProperties = this.analytics.getMaxUserProperties(this.appId);
    }
    return this.cachedMaxUserProperties;
  }

  private void clearConditionalProperty(String userPropertyName) {
    this.analytics.clearConditionalUserProperty(userPropertyName, null, null);
  }

  private void clearConditionalProperties(Collection<ConditionalUserProperty> staleConditionalUserProperties) {
    for (ConditionalUserProperty conditionalUserProperty : staleConditionalUserProperties) {
      this.clearConditionalProperty(conditionalUserProperty.name);
    }
  }

  private void updateExperiments(List<AbtExperiment> experiments) throws AbtException {
    if (experiments.isEmpty()) {
      this.clearExperiments();
      return;
    }
    Set<String> newExperiments = new HashSet<>();
    for (AbtExperiment experiment : experiments) {
      newExperiments.add(experiment.getName());
    }
    // Read once, before any clearing, so liveGames still holds the names being kept, and
    // filterNewExperiments uses them to skip experiments already registered.
    List<ConditionalUserProperty> conditionalUserProperties = this.getConditionalProperties();
    Set<String> liveGames = new HashSet<>();
    for (ConditionalUserProperty conditionalUserProperty : conditionalUserProperties) {
      liveGames.add(conditionalUserProperty.name);
    }
    List<ConditionalUserProperty> staleConditionalUserProperties =
        this.filterStaleProperties(conditionalUserProperties, newExperiments);
    // Stale properties are cleared before adding, so addExperiments, which reads the list again,
    // sees the freed slots.
    this.clearConditionalProperties(staleConditionalUserProperties);
    List<AbtExperiment> newExperimentFilter = this.filterNewExperiments(experiments, liveGames);
    this.addExperiments(newExperimentFilter);
  }

  private void checkAnalyticsAvailable() throws AbtException {
    if (analytics == null) {
      throw new AbtException("The Analytics SDK is not available. Please check that the Analytics SDK is included in your app dependencies.");
    }
  }
  
  public void clearExperiments() throws AbtException {
    this.checkAnalyticsAvailable();
    this.clearConditionalProperties(this.getConditionalProperties());
  }

  /**
   * It sets the active experiments to those in the replacementExperiments parameter.
   *
   * @param replacementExperiments Use this to determine all the active experiments.
   * If this is an empty list, then all AB Testing experiments will be cleared.
   *
   * @throws AbtException if the Analytics SDK is not available or an experiment cannot be parsed.
   */
  public void replaceExperiments(List<Map<String, String>> replacementExperiments)
      throws AbtException {
    this.checkAnalyticsAvailable();
    // The analytics check runs first, so a missing SDK is reported even when the list is null.
    if (replacementExperiments == null) {
      throw new IllegalArgumentException("The replacementExperiments list is null.");
    }
    // Every map is parsed before anything changes, so one map that fails to parse throws
    // AbtException and leaves the registered properties untouched.
    List<AbtExperiment> abtExperiments = AbtExperimentUpdater.parseExperiments(replacementExperiments);
    this.updateExperiments(abtExperiments);
  }
}
