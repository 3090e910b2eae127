/*
 * Rx consumer bound to one checker and one feature; each Boolean it receives is passed with both
 * to FeatureAccessChecker.notifyFeatureResult.
 */
package app.forecast;

public final class BooleanResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
  public final FeatureAccessChecker checker;
  public final AuthorizationService.AuthorizationFeature feature;

  public BooleanResultConsumer(FeatureAccessChecker featureAccessChecker, AuthorizationService.AuthorizationFeature authorizationFeature) {
    this.checker = featureAccessChecker;
    this.feature = authorizationFeature;
  }

  @Override
  public final void accept(Object obj) {
    FeatureAccessChecker.notifyFeatureResult(this.checker,
        this.feature, (Boolean) obj);
  }
}
