/*
 * Holds icon and sizing options as a mutable value object. For each of the four sides it keeps a
 * drawable both as a resource id and as a Drawable object, and it also keeps an RTL flag, padding,
 * icon size, a tint and size resources. Values are only stored and read back here; nothing
 * interprets them or picks between the two forms of a side. The no-argument constructor goes
 * through the defaults-mask constructor with every bit set, so every field starts null or false.
 * equals, hashCode and toString all cover the same seventeen fields in declaration order.
 */
package app.veldato;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;

public final class VeldaToViewParams {
   /**
    * Side icons given as resource ids. The Drawable fields below are stored independently, so one
    * side may hold both forms at once.
    */
   private Integer drawableStartRes;
   private Integer drawableEndRes;
   private Integer drawableBottomRes;
   private Integer drawableTopRes;
   /**
    * Drawable objects are held by reference; a getter returns the same instance, with its mutable
    * state shared with the caller.
    */
   private Drawable drawableStart;
   private Drawable drawableEnd;
   private Drawable drawableBottom;
   private Drawable drawableTop;
   /**
    * Defaults to false through the no-argument constructor.
    */
   private boolean rtlLayout;
   /**
    * These three are final, so their values are fixed at construction; only a constructor can set
    * them.
    */
   private final Integer compoundDrawablePadding;
   private final Integer iconWidth;
   private final Integer iconHeight;
   /**
    * These five are non-final, but like the final ones above they are exposed only through
    * getters.
    */
   private Integer compoundDrawablePaddingRes;
   private Integer tintColor;
   private Integer widthRes;
   private Integer heightRes;
   private Integer squareSizeRes;

   /**
    * 131071 is 2^17 − 1, which sets all seventeen mask bits, so every argument is replaced by its
    * default: null for objects and false for rtlLayout.
    */
   public VeldaToViewParams() {
      this((Integer)null, (Integer)null, (Integer)null, (Integer)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, false, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, 131071, (DefaultConstructorMarker)null);
   }

    /**
     * Stores each argument as given, with no checks; every object parameter accepts null.
     */
    public VeldaToViewParams(Integer drawableStartRes, Integer drawableEndRes, Integer drawableBottomRes, Integer drawableTopRes, Drawable drawableStart, Drawable drawableEnd, Drawable drawableBottom, Drawable drawableTop, boolean rtlLayout, Integer compoundDrawablePadding, Integer iconWidth, Integer iconHeight, Integer compoundDrawablePaddingRes, Integer tintColor, Integer widthRes, Integer heightRes, Integer squareSizeRes) {
      this.drawableStartRes = drawableStartRes;
      this.drawableEndRes = drawableEndRes;
      this.drawableBottomRes = drawableBottomRes;
      this.drawableTopRes = drawableTopRes;
      this.drawableStart = drawableStart;
      this.drawableEnd = drawableEnd;
      this.drawableBottom = drawableBottom;
      this.drawableTop = drawableTop;
      this.rtlLayout = rtlLayout;
      this.compoundDrawablePadding = compoundDrawablePadding;
      this.iconWidth = iconWidth;
      this.iconHeight = iconHeight;
      this.compoundDrawablePaddingRes = compoundDrawablePaddingRes;
      this.tintColor = tintColor;
      this.widthRes = widthRes;
      this.heightRes = heightRes;
      this.squareSizeRes = squareSizeRes;
   }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public VeldaToViewParams(Integer drawableStartRes, Integer drawableEndRes, Integer drawableBottomRes, Integer drawableTopRes, Drawable drawableStart, Drawable drawableEnd, Drawable drawableBottom, Drawable drawableTop, boolean rtlLayout, Integer compoundDrawablePadding, Integer iconWidth, Integer iconHeight, Integer compoundDrawablePaddingRes, Integer tintColor, Integer widthRes, Integer heightRes, Integer squareSizeRes, int defaultsMask, DefaultConstructorMarker marker) {
      // The bits follow parameter order, from bit 0 (1) for drawableStartRes to bit 16 (65536) for
      // squareSizeRes. For example, a mask of 8192 resets only tintColor. The marker argument is
      // never read; it only makes this signature distinct.
      // Arguments whose bit was clear pass through unchanged.
      this((defaultsMask & 1) != 0 ? (Integer)null : drawableStartRes,
         (defaultsMask & 2) != 0 ? (Integer)null : drawableEndRes,
         (defaultsMask & 4) != 0 ? (Integer)null : drawableBottomRes,
         (defaultsMask & 8) != 0 ? (Integer)null : drawableTopRes,
         (defaultsMask & 16) != 0 ? (Drawable)null : drawableStart,
         (defaultsMask & 32) != 0 ? (Drawable)null : drawableEnd,
         (defaultsMask & 64) != 0 ? (Drawable)null : drawableBottom,
         (defaultsMask & 128) != 0 ? (Drawable)null : drawableTop,
         (defaultsMask & 256) != 0 ? false : rtlLayout,
         (defaultsMask & 512) != 0 ? (Integer)null : compoundDrawablePadding,
         (defaultsMask & 1024) != 0 ? (Integer)null : iconWidth,
         (defaultsMask & 2048) != 0 ? (Integer)null : iconHeight,
         (defaultsMask & 4096) != 0 ? (Integer)null : compoundDrawablePaddingRes,
         (defaultsMask & 8192) != 0 ? (Integer)null : tintColor,
         (defaultsMask & 16384) != 0 ? (Integer)null : widthRes,
         (defaultsMask & 32768) != 0 ? (Integer)null : heightRes,
         (defaultsMask & 65536) != 0 ? (Integer)null : squareSizeRes);
   }

   /**
    * Returns the stored value, possibly null. Like every getter here, it neither copies nor
    * resolves anything.
    */
   public final Integer getCompoundDrawablePadding() {
      return this.compoundDrawablePadding;
   }

   public final Integer getCompoundDrawablePaddingRes() {
      return this.compoundDrawablePaddingRes;
   }

   public final Drawable getDrawableBottom() {
      return this.drawableBottom;
   }

   public final Integer getDrawableBottomRes() {
      return this.drawableBottomRes;
   }

   public final Drawable getDrawableEnd() {
      return this.drawableEnd;
   }

   /**
    * Compares the fields in declaration order and stops at the first difference.
    * Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so Integers match
    * by value even when boxed separately. Drawable does not override Object.equals, so two
    * instances match on the Drawable fields only when they hold the very same Drawable objects.
    */
   @Override
   public boolean equals(Object other) {
       if (this == other)
           return true;
       // instanceof is also false for null, so equals(null) returns false.
       if (!(other instanceof VeldaToViewParams))
           return false;
       VeldaToViewParams params = (VeldaToViewParams)other;
       if (!Intrinsics.areEqual(this.drawableStartRes, params.drawableStartRes))
           return false;
       if (!Intrinsics.areEqual(this.drawableEndRes, params.drawableEndRes))
           return false;
       if (!Intrinsics.areEqual(this.drawableBottomRes, params.drawableBottomRes))
           return false;
       if (!Intrinsics.areEqual(this.drawableTopRes, params.drawableTopRes))
           return false;
       if (!Intrinsics.areEqual(this.drawableStart, params.drawableStart))
           return false;
       if (!Intrinsics.areEqual(this.drawableEnd, params.drawableEnd))
           return false;
       if (!Intrinsics.areEqual(this.drawableBottom, params.drawableBottom))
           return false;
       if (!Intrinsics.areEqual(this.drawableTop, params.drawableTop))
           return false;
       // rtlLayout is a primitive, so it is compared directly rather than through areEqual.
       if (this.rtlLayout != params.rtlLayout)
           return false;
       if (!Intrinsics.areEqual(this.compoundDrawablePadding, params.compoundDrawablePadding))
           return false;
       if (!Intrinsics.areEqual(this.iconWidth, params.iconWidth))
           return false;
       if (!Intrinsics.areEqual(this.iconHeight, params.iconHeight))
           return false;
       if (!Intrinsics.areEqual(this.compoundDrawablePaddingRes, params.compoundDrawablePaddingRes))
           return false;
       if (!Intrinsics.areEqual(this.tintColor, params.tintColor))
           return false;
       if (!Intrinsics.areEqual(this.widthRes, params.widthRes))
           return false;
       if (!Intrinsics.areEqual(this.heightRes, params.heightRes))
           return false;
       if (!Intrinsics.areEqual(this.squareSizeRes, params.squareSizeRes))
           return false;
       return true;
   }

   public final Integer getDrawableEndRes() {
      return this.drawableEndRes;
   }

   public final Drawable getDrawableStart() {
      return this.drawableStart;
   }

   public final Integer getDrawableStartRes() {
      return this.drawableStartRes;
   }

   /**
    * Folds the same seventeen fields as equals with multiplier 31, a null contributing 0 and
    * rtlLayout contributing 1 or 0, so equal instances hash alike. Example: with only
    * drawableStartRes = 7 set, the result is 7 × 31^16, wrapped to int. A setter call changes the
    * hash, so an instance held in a hash-based collection must not be mutated there.
    */
   @Override
   public int hashCode() {
      int result = this.drawableStartRes != null ? this.drawableStartRes.hashCode() : 0;
      result = result * 31 + (this.drawableEndRes != null ? this.drawableEndRes.hashCode() : 0);
      result = result * 31 + (this.drawableBottomRes != null ? this.drawableBottomRes.hashCode() : 0);
      result = result * 31 + (this.drawableTopRes != null ? this.drawableTopRes.hashCode() : 0);
      result = result * 31 + (this.drawableStart != null ? this.drawableStart.hashCode() : 0);
      result = result * 31 + (this.drawableEnd != null ? this.drawableEnd.hashCode() : 0);
      result = result * 31 + (this.drawableBottom != null ? this.drawableBottom.hashCode() : 0);
      result = result * 31 + (this.drawableTop != null ? this.drawableTop.hashCode() : 0);
      result = result * 31 + (this.rtlLayout ? 1 : 0);
      result = result * 31 + (this.compoundDrawablePadding != null ? this.compoundDrawablePadding.hashCode() : 0);
      result = result * 31 + (this.iconWidth != null ? this.iconWidth.hashCode() : 0);
      result = result * 31 + (this.iconHeight != null ? this.iconHeight.hashCode() : 0);
      result = result * 31 + (this.compoundDrawablePaddingRes != null ? this.compoundDrawablePaddingRes.hashCode() : 0);
      result = result * 31 + (this.tintColor != null ? this.tintColor.hashCode() : 0);
      result = result * 31 + (this.widthRes != null ? this.widthRes.hashCode() : 0);
      result = result * 31 + (this.heightRes != null ? this.heightRes.hashCode() : 0);
      result = result * 31 + (this.squareSizeRes != null ? this.squareSizeRes.hashCode() : 0);
      return result;
   }

   public final Drawable getDrawableTop() {
      return this.drawableTop;
   }

   public final Integer getDrawableTopRes() {
      return this.drawableTopRes;
   }

   public final Integer getHeightRes() {
      return this.heightRes;
   }

   public final Integer getIconHeight() {
      return this.iconHeight;
   }

   public final Integer getIconWidth() {
      return this.iconWidth;
   }

   /**
    * squareSizeRes is kept beside widthRes and heightRes; this class stores all three
    * independently and sets no precedence among them.
    */
   public final Integer getSquareSizeRes() {
      return this.squareSizeRes;
   }

   public final Integer getTintColor() {
      return this.tintColor;
   }

   public final Integer getWidthRes() {
      return this.widthRes;
   }

   /**
    * This boolean getter uses the is prefix, which toString mirrors in its isRtlLayout label.
    */
   public final boolean isRtlLayout() {
      return this.rtlLayout;
   }

   /**
    * Setters exist only for the eight drawable fields and rtlLayout. Each replaces the value in
    * place and accepts null.
    */
   public final void setDrawableBottom(Drawable drawableBottom) {
      this.drawableBottom = drawableBottom;
   }

   public final void setDrawableBottomRes(Integer drawableBottomRes) {
      this.drawableBottomRes = drawableBottomRes;
   }

   public final void setDrawableEnd(Drawable drawableEnd) {
      this.drawableEnd = drawableEnd;
   }

   public final void setDrawableEndRes(Integer drawableEndRes) {
      this.drawableEndRes = drawableEndRes;
   }

   public final void setDrawableStart(Drawable drawableStart) {
      this.drawableStart = drawableStart;
   }

   public final void setDrawableStartRes(Integer drawableStartRes) {
      this.drawableStartRes = drawableStartRes;
   }

   public final void setDrawableTop(Drawable drawableTop) {
      this.drawableTop = drawableTop;
   }

   public final void setDrawableTopRes(Integer drawableTopRes) {
      this.drawableTopRes = drawableTopRes;
   }

   public final void setRtlLayout(boolean rtlLayout) {
      this.rtlLayout = rtlLayout;
   }

   /**
    * Lists every field as name=value. Drawables print through their own toString and nulls print
    * as "null", so this output cannot tell a null field from one whose value prints as that word.
    */
   @Override
   public String toString() {
      return "VeldaToViewParams(drawableStartRes=" + this.drawableStartRes + ", drawableEndRes=" + this.drawableEndRes + ", drawableBottomRes=" + this.drawableBottomRes + ", drawableTopRes=" + this.drawableTopRes + ", drawableStart=" + this.drawableStart + ", drawableEnd=" + this.drawableEnd + ", drawableBottom=" + this.drawableBottom + ", drawableTop=" + this.drawableTop + ", isRtlLayout=" + this.rtlLayout + ", compoundDrawablePadding=" + this.compoundDrawablePadding + ", iconWidth=" + this.iconWidth + ", iconHeight=" + this.iconHeight + ", compoundDrawablePaddingRes=" + this.compoundDrawablePaddingRes + ", tintColor=" + this.tintColor + ", widthRes=" + this.widthRes + ", heightRes=" + this.heightRes + ", squareSizeRes=" + this.squareSizeRes + ")";
   }
}
