/*
 * Holds a single resource identifier as a compile-time integer constant.
 */
package app.resource;

public final class ResourceIds {
    public static final int resourceId = 2131886969;
}
