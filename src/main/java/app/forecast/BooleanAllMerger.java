/*
 * Singleton two-argument function that casts both arguments to Boolean and returns
 * FeatureAccessChecker.combineAccess of them.
 */
package app.forecast;

public final class BooleanAllMerger implements w8.b_2 {
  public static final BooleanAllMerger INSTANCE = new BooleanAllMerger();

  private BooleanAllMerger() {
  }

  @Override
  public final Object a(Object obj, Object obj2) {
    return FeatureAccessChecker.combineAccess((Boolean) obj, (Boolean) obj2);
  }
}
