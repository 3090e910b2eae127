/*
 * Holds text-display settings (text, size, color, single-line flag, movement method, max lines,
 * typeface, gravity) as an immutable value built through the nested Builder. The Builder starts
 * from fixed defaults, its setters change one field each and return the same Builder for chaining,
 * and build() copies the current fields into a new TextConfig. Later changes to the Builder do not
 * alter a config already built, though text, typeface and movement method are shared by reference.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.MovementMethod;

import kotlin.jvm.internal.Intrinsics;

public final class TextConfig {
    private final CharSequence text;
    private final float textSize;
    private final int color;
    private final boolean singleLine;
    private final MovementMethod movementMethod;
    private final int maxLines;
    private final Typeface typeface;
    private final int gravity;

    /**
     * Copies every field from the builder at construction time; the builder must be non-null.
     */
    public TextConfig(Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.text = builder.text;
        this.textSize = builder.textSize;
        this.color = builder.color;
        this.singleLine = builder.singleLine;
        this.movementMethod = builder.movementMethod;
        this.maxLines = builder.maxLines;
        this.typeface = builder.typeface;
        this.gravity = builder.gravity;
    }

    public final MovementMethod getMovementMethod() {
        return this.movementMethod;
    }

    public final CharSequence getText() {
        return this.text;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getGravity() {
        return this.gravity;
    }

    public final boolean isSingleLine() {
        return this.singleLine;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final int getMaxLines() {
        return this.maxLines;
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Fields are public, so movementMethod, which has no setter, is set by assigning it directly.
     */
    public static final class Builder {
        public boolean singleLine;
        public MovementMethod movementMethod;
        public int maxLines;
        public Typeface typeface;
        public CharSequence text;
        public float textSize;
        public int color;
        public int gravity;

        /**
         * Defaults: empty text, size 12f, color -1 (opaque white as an ARGB int) and gravity 17
         * (Gravity.CENTER); singleLine false, maxLines 0, typeface and movementMethod null. The
         * context must be non-null.
         */
        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.text = "";
            this.textSize = 12f;
            this.color = -1;
            this.gravity = 17;
        }

        /**
         * Each call makes a new, independent TextConfig from the current fields, so one Builder
         * can produce several configs.
         */
        public final TextConfig build() {
            return new TextConfig(this);
        }

        /**
         * Null text is rejected; the other setters accept any value without range checks.
         */
        public final Builder setText(CharSequence value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this.text = value;
            return this;
        }

        public final Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public final Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public final Builder setSingleLine(boolean singleLine) {
            this.singleLine = singleLine;
            return this;
        }

        public final Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public final Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public final Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }
    }
}
