/*
 * Immutable field key that pairs a name with a property map keyed by class. Equality and hashing
 * cover both the name and the map, so a descriptor can serve as a map key or a lookup token.
 */
package app.billing.encoding;

import java.util.Collections;
import java.util.Map;

/** Describes a field. */
public final class FieldDescriptor {
    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

  /** Creates a {@link FieldDescriptor} with the given name. */
  public static FieldDescriptor of(String name) {
        // The property map is always empty here, so any two descriptors built with the same name
        // are equal and hash alike.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  /** Gets the field name. */
    public String getName() {
        return name;
  }

    private final String name;
    private final Map<Class<?>, Object> properties;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof FieldDescriptor)) {
            return false;
        }

        final FieldDescriptor fieldDescriptor = (FieldDescriptor) o;
        return name.equals(fieldDescriptor.name) && properties.equals(fieldDescriptor.properties);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        // Only the property values are printed, not their class keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
