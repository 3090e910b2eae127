package app.billing.encoding;

import java.io.IOException;

/** A context for encoding objects into the output format of the encoder. */
public interface ObjectEncoderContext {

  /** Adds an integer, using the field name to identify this value. */
  @Deprecated
  ObjectEncoderContext addNamedInt(String name, int o) throws IOException;

  /** Adds an integer. */
  ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

  /** Adds a long. */
    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

  /** Adds a boolean. */
    ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

  /** Adds an object, using the field name to identify this value. */
  @Deprecated
  ObjectEncoderContext addNamedObject(String name, Object o) throws IOException;

  /** Adds an object. */
  ObjectEncoderContext addObject(FieldDescriptor field, Object value)
      throws IOException;
}
