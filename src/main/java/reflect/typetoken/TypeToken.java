/*
 * Captures a full generic Java Type, with its raw class and a hash, using Gson's internal type
 * helpers. Subclassing with a concrete type argument lets the protected constructor read that
 * argument from the generic superclass. get and getFromType wrap a given Type directly after
 * canonicalizing it. Equality compares the stored types with Gson's type equality, and hashCode
 * returns the hash computed once at construction.
 */
package reflect.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
  final Class<? super T> rawType;

  final Type type;

  final int hash;

  protected TypeToken() {
    this.type = resolveTypeArgument(getClass());
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    this.hash = type.hashCode();
  }

  TypeToken(Type type) {
    this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  public static <T> TypeToken<T> get(Class<T> type) {
    return new TypeToken<>(type);
  }

  public static TypeToken<?> getFromType(Type type) {
    return new TypeToken<>(type);
  }

  /**
   * Throws when the subclass gives no type argument, because getGenericSuperclass then returns a
   * plain Class; only the first type argument is used.
   */
  static Type resolveTypeArgument(Class<?> klass) {
    Type superclass = klass.getGenericSuperclass();
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterized = (ParameterizedType) superclass;
    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }

  public final Type getType() {
    return type;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof TypeToken
        && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }
}
