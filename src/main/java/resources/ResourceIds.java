/*
 * Holds a one-element array of resource identifiers and a zero NONE constant.
 */
package resources;

public final class ResourceIds {

  public static final int NONE = 0;

  public static final int[] ids = {
    2130969538,
  };
}
