/*
 * Renders map report markers as bitmaps. Each marker is a rounded pill filled with a color from a
 * temperature or wind color scale, blended toward gray by the overlay opacity, and carries the
 * formatted value in white condensed text; wind markers also get an arrow rotated to the wind
 * direction. Both public methods share one fill Paint and one text Paint, and set their color and
 * size on every call, so calls on one renderer should stay on one thread. Highlighted markers are
 * taller and use larger text.
 */
package app.map.overlay;

import app.map.color.OverlayOpacity;
import app.map.color.TemperatureColorMapper;
import app.map.color.WindColorMapper;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.galtevia.R;
import com.galtevia.api.data.MapReport;
import com.galtevia.forecast.map.data.OverlayParameterType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MapReportBitmapRenderer {
   private final ValueFormatter weatherFormatter;
   private final BitmapDrawable arrowLargeDrawable;
   private final BitmapDrawable arrowSmallDrawable;
   private final Paint fillPaint;
   private final Paint textPaint;
   private final WindColorMapper windSpeedConverter;
   private final TemperatureColorMapper temperatureConverter;
   /**
    * Neutral gray, rgb(102, 102, 102), that marker colors are blended toward as overlay opacity
    * drops.
    */
   private static final int GRAY_COLOR;

   public MapReportBitmapRenderer(Context context, ValueFormatter weatherDataFormatter) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(weatherDataFormatter, "weatherDataFormatter");
      this.weatherFormatter = weatherDataFormatter;
      this.fillPaint = new Paint();
      this.textPaint = new Paint();
      this.windSpeedConverter = new WindColorMapper(false);
      this.temperatureConverter = new TemperatureColorMapper(false);
      // If a lookup returns null the field stays null; renderWindMarker then draws no arrow.
      this.arrowSmallDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_map_reportarrow_small);
      this.arrowLargeDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_map_reportarrow_large);
      this.fillPaint.setStyle(Paint.Style.FILL);
      // -1 is 0xFFFFFFFF, opaque white.
      this.textPaint.setColor(-1);
      this.textPaint.setAntiAlias(true);
      this.textPaint.setTextAlign(Paint.Align.LEFT);
      this.textPaint.setTypeface(FormatUtils.INSTANCE.getCondensedTypeface());
   }

   /**
    * Null text gives an all-zero Rect, so the marker width falls back to its minimum.
    */
   private final Rect measureText(String text) {
      Rect bounds = new Rect();
      if (text != null) {
         this.textPaint.getTextBounds(text, 0, text.length(), bounds);
      }

      return bounds;
   }

   public final Bitmap renderTemperatureMarker(MapReport mapReport, boolean highlighted) {
      Intrinsics.checkNotNullParameter(mapReport, "mapReport");
      // Highlighted markers use a 30dp height and 18dp text; others use 20dp and 14dp.
      float heightDp = highlighted ? (float)30.0 : (float)20.0;
      float textSize = highlighted ? (float)18.0 : (float)14.0;
      this.textPaint.setTextSize(FormatUtils.INSTANCE.dpToPx(textSize));
      // the color scale works in Kelvin
      int color = this.temperatureConverter.colorForValue(mapReport.getWeatherData().getAirTemperature() + (float)273.15);
      float alpha = OverlayOpacity.INSTANCE.getAlpha(OverlayParameterType.TEMPERATURE, false);
      // Blends with ratio 1 - alpha: alpha 1 keeps the scale color, alpha 0 gives plain gray, and
      // alpha 0.75 mixes in 25% gray.
      int colorWithOpacity = ColorUtils.blendARGB(color, GRAY_COLOR, (float)1.0 - alpha);
      this.fillPaint.setColor(colorWithOpacity);
      String text = this.weatherFormatter.formatTemperature(mapReport.getWeatherData().getAirTemperature());
      float height = FormatUtils.INSTANCE.dpToPx(heightDp);
      Rect textBounds = this.measureText(text);
      // textWidth runs from the origin to the ink's right edge, so it includes the left bearing.
      // textHeight adds the descent below the baseline to the ink height; for bounds top -20 and
      // bottom 5 it is 30, so in a 60px pill the baseline lands at 30 + 15 = 45.
      int textWidth = textBounds.left + textBounds.width();
      int bottom = textBounds.bottom;
      int textHeight = textBounds.height() + bottom;
      float minSize = FormatUtils.INSTANCE.dpToPx(heightDp);
      // The width never drops below the height, so short text gives a circle; otherwise it is the
      // text width plus 12dp. At density 2, 40px of text in a 20dp marker gives max(40, 24 + 40) =
      // 64px.
      float width = Math.max(minSize, (float)FormatUtils.INSTANCE.dpToPxInt(12) + (float)textWidth);
      Bitmap bmp = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bmp);
      // A corner radius of half the height makes the pill's ends fully round.
      float paddingX = height / (float)2;
      canvas.drawRoundRect(0.0F, 0.0F, width, height, paddingX, paddingX, this.fillPaint);
      // Centers the text horizontally using the measured width.
      float textStartX = width / 2.0F - (float)textWidth / 2.0F;
      float textStartY = height / 2.0F + (float)textHeight / 2.0F;
      canvas.drawText(text, textStartX, textStartY, this.textPaint);
      Intrinsics.checkNotNullExpressionValue(bmp, "bmp");
      return bmp;
   }

   public final Bitmap renderWindMarker(MapReport mapReport, boolean highlighted) {
      Intrinsics.checkNotNullParameter(mapReport, "mapReport");
      float heightDp = highlighted ? (float)30.0 : (float)20.0;
      float textSize = highlighted ? (float)18.0 : (float)14.0;
      this.textPaint.setTextSize(FormatUtils.INSTANCE.dpToPx(textSize));
      int color = this.windSpeedConverter.colorForValue(mapReport.getWeatherData().getWindSpeed());
      float alpha = OverlayOpacity.INSTANCE.getAlpha(OverlayParameterType.WIND, false);
      int colorWithOpacity = ColorUtils.blendARGB(color, GRAY_COLOR, (float)1.0 - alpha);
      this.fillPaint.setColor(colorWithOpacity);
      String text = this.weatherFormatter.formatWindSpeedValue(mapReport.getWeatherData().getWindSpeed());
      float height = FormatUtils.INSTANCE.dpToPx(heightDp);
      Rect textBounds = this.measureText(text);
      int textWidth = textBounds.left + textBounds.width();
      int bottom = textBounds.bottom;
      int textHeight = textBounds.height() + bottom;
      float minWidth = FormatUtils.INSTANCE.dpToPx(heightDp);
      float textWidthF = (float)textWidth;
      float minSize = Math.max(minWidth, (float)FormatUtils.INSTANCE.dpToPxInt(12) + textWidthF);
      Bitmap arrowBitmap = null;
      int arrowWidth = 0;
      // 999 marks an unknown wind direction, drawn without an arrow
      if (mapReport.getWeatherData().getWindDirection() != 999) {
         // An arrow is drawn only if both drawables loaded; the large one is used for highlighted
         // markers.
         BitmapDrawable largeArrow = this.arrowLargeDrawable;
         BitmapDrawable smallArrow = this.arrowSmallDrawable;
         if (largeArrow != null && smallArrow != null) {
            BitmapDrawable arrowDrawableBase = highlighted ? largeArrow : smallArrow;
            Bitmap arrowSource = arrowDrawableBase.getBitmap();
            Intrinsics.checkNotNullExpressionValue(arrowSource, "if (isHighlighted) arrow\u2026ap else arrowSmall.bitmap");
            arrowBitmap = FormatUtils.INSTANCE.rotateBitmap(arrowSource, mapReport.getWeatherData().getWindDirection());
            // The rotated bitmap's width sets both the horizontal space for the arrow and its
            // vertical offset.
            arrowWidth = arrowBitmap.getWidth();
         }
      }

      float arrowSpace;
      if (arrowWidth > 0) {
         // The arrow adds its width plus 8dp to the pill; a 30px arrow at density 2 adds 46px.
         arrowSpace = (float)(arrowWidth + FormatUtils.INSTANCE.dpToPxInt(8));
      } else {
         arrowSpace = (float)0.0;
      }

      float width = minSize + arrowSpace;
      Bitmap bmp = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bmp);
      float cornerRadius = height / (float)2;
      canvas.drawRoundRect(0.0F, 0.0F, width, height, cornerRadius, cornerRadius, this.fillPaint);
      if (arrowBitmap != null) {
         // The arrow sits 4dp from the left edge, centered vertically by its width.
         canvas.drawBitmap(arrowBitmap, (float)FormatUtils.INSTANCE.dpToPxInt(4), (height - (float)arrowWidth) / (float)2, (Paint)null);
      }

      if (text != null) {
         // When there is an arrow, the text starts 6dp past the arrow space instead of being
         // centered.
         if (arrowSpace > (float)0) {
            float textX = arrowSpace + (float)FormatUtils.INSTANCE.dpToPxInt(6);
            float textY = height / 2.0F + (float)textHeight / 2.0F;
            canvas.drawText(text, textX, textY, this.textPaint);
         } else {
            float textX = width / 2.0F - textWidthF / 2.0F;
            float textY = height / 2.0F + (float)textHeight / 2.0F;
            canvas.drawText(text, textX, textY, this.textPaint);
         }
      }

      Intrinsics.checkNotNullExpressionValue(bmp, "bmp");
      return bmp;
   }

   static {
      new MapReportBitmapRenderer.Companion((DefaultConstructorMarker)null);
      GRAY_COLOR = Color.rgb(102, 102, 102);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
