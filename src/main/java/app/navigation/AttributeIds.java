/*
 * Holds a single public array of thirteen int constants, listed in ascending order, and nothing
 * else.
 */
package app.navigation;

public final class AttributeIds {

  // Attribute resource ids
  public static final int[] attributeIds = new int[]{
    2130969377,
    2130969378,
    2130969452,
    2130969453,
    2130969454,
    2130969461,
    2130969462,
    2130969477,
    2130969488,
    2130969523,
    2130969618,
    2130969694,
    2130969695
  };
}
