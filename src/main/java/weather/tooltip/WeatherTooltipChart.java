/*
 * Draws a touch tooltip over a time-series weather chart. It places a vertical marker at the
 * sample nearest the touch x, then a boxed panel holding that sample's date and time plus the
 * lines a TooltipTextComposer produces. draw sizes the panel from measured text, and layoutTooltip
 * places it and clamps it to the chart bounds. Paints and spacing are fixed in the constructor and
 * are larger when large is set. The only state that changes between draws is the panel width,
 * which only grows.
 */
package weather.tooltip;

import app.chart3.ChartMath;

import app.dialog.FormatUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.galtevia.data.WeatherData;

import java.text.DateFormat;
import java.util.List;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WeatherTooltipChart implements TooltipRenderer {
   private final List<WeatherData> weatherDataList;
   private final TooltipTextComposer composer;
   private final DateFormat timeFormat;
   private final RectF rect;
   private final DateFormat dateFormat;
   private final Paint gridPaint;
   private final Paint fillPaint;
   private final Paint borderPaint;
   private final Paint tempPaint;
   private final Paint datePaint;
   private final float lineHeight;
   private final float dateHeight;
   private final float dateBaseline;
   private final float padding;
   private final float yOffset;
   private final float inset;
   /**
    * Panel width in pixels. layoutTooltip only ever raises it and reset leaves it untouched, so
    * the panel keeps the widest size reached so far.
    */
   private float pixelHeight;

   static {
      new WeatherTooltipChart.ConstructorMarker(null);
   }

   private final String formatDate(WeatherData data) {
      StringBuilder builder = new StringBuilder();
      DateFormat longDateFormat = this.dateFormat;
      return builder.append(longDateFormat.format(data.getDateUTC())).append(" ").append(this.timeFormat.format(data.getDateUTC())).toString();
   }

   private final void layoutTooltip(float x, float y, RectF chartDimensions, float gridX, float textWidth, float textHeight) {
      // The width grows to fit the text plus an inset on each side but never shrinks, so the panel
      // does not narrow as the touch moves over shorter values.
      this.pixelHeight = Math.max(this.pixelHeight, textWidth + this.inset * (float)2);
      // By default the panel goes to the left of both the touch point and the marker, one padding
      // clear of whichever is further left. For example, with padding 10, inset 4, x 100, gridX
      // 98, textWidth 80 and a fresh width: the width is 88, and left = min(90, 98) - 88 - 10 =
      // -8.
      float tooltipLeft = Math.min(x - this.padding, gridX) - this.pixelHeight - this.padding;
      // Because the bottom edge works out to y + yOffset, a negative yOffset puts the panel above
      // the touch point.
      float tooltipTop = y + this.yOffset - textHeight - this.inset * (float)2;
      float flippedLeft;
      float edge;
      // no room on the left of the touch point: place the tooltip on its right instead
      if (tooltipLeft < chartDimensions.left && this.pixelHeight + x < chartDimensions.right) {
         // Continuing the example with chart left 0 and right 400: -8 is off the chart and 88 +
         // 100 < 400, so edge is 110, flippedLeft = max(110, 98) + 10 = 120, and left becomes 120.
         edge = x + this.padding;
         flippedLeft = Math.max(edge, gridX) + this.padding;
         tooltipLeft = Math.max(flippedLeft, chartDimensions.left);
      }

      // The height is the text block plus an inset above and below. The shifts that follow keep
      // the rect inside the chart. Left is checked after right and bottom after top, so a panel
      // larger than the chart ends flush with the chart's left and bottom edges.
      this.rect.set(tooltipLeft, tooltipTop, tooltipLeft + this.pixelHeight, tooltipTop + textHeight + this.inset * (float)2);
      edge = this.rect.right;
      if (edge > chartDimensions.right) {
         this.rect.offset(chartDimensions.right - edge, 0.0F);
      }

      edge = this.rect.left;
      if (edge < chartDimensions.left) {
         this.rect.offset(chartDimensions.left - edge, 0.0F);
      }

      edge = this.rect.top;
      if (edge < chartDimensions.top) {
         this.rect.offset(0.0F, chartDimensions.top - edge);
      }

      edge = this.rect.bottom;
      if (edge > chartDimensions.bottom) {
         this.rect.offset(0.0F, chartDimensions.bottom - edge);
      }

   }

   @Override
   public void draw(Canvas canvas, float x, float y, RectF chartDimensions) {
      // The first and last samples set the time span, so the list must not be empty, since get(0)
      // throws otherwise.
      long startDate = this.weatherDataList.get(0).getDateUTC();
      List<WeatherData> dataList = this.weatherDataList;
      long endDate = dataList.get(dataList.size() - 1).getDateUTC();
      ChartMath chartMath = ChartMath.INSTANCE;
      WeatherData data = chartMath.findNearestWeatherData(x, this.weatherDataList, chartDimensions);
      // When there is no nearest sample, this frame draws neither a marker nor a tooltip.
      if (data != null) {
         float pointX = chartMath.timeToX(data.getDateUTC(), startDate, endDate, chartDimensions);
         canvas.drawLine(pointX, chartDimensions.top, pointX, chartDimensions.bottom, this.gridPaint);
         String dateText = this.formatDate(data);
         float tooltipWidth = 0.0F;
         tooltipWidth = Math.max(this.datePaint.measureText(dateText), tooltipWidth);
         float tooltipHeight = 0.0F;
         tooltipHeight += this.lineHeight;
         String[] lines = this.composer.compose(data);
         int index = 0;

         for(int count = lines.length; index < count; ++index) {
            String line = lines[index];
            if (line != null) {
               tooltipWidth = Math.max(this.tempPaint.measureText(line), tooltipWidth);
            }

            // Height is added for null lines too, so a missing value leaves a blank row instead of
            // shrinking the panel.
            tooltipHeight += this.lineHeight;
         }

         this.layoutTooltip(x, y, chartDimensions, pointX, tooltipWidth, tooltipHeight);
         canvas.drawRect(this.rect, this.fillPaint);
         canvas.drawRect(this.rect, this.borderPaint);
         // dateBaseline is the date font's ascent made positive, so adding it to the inset top
         // puts the date glyphs just inside the panel.
         float textY = this.rect.top + this.inset + this.dateBaseline;
         canvas.drawText(dateText, this.rect.left + this.inset, textY, this.datePaint);
         float lineY = textY + this.dateHeight;
         int drawIndex = 0;

         for(int drawCount = lines.length; drawIndex < drawCount; ++drawIndex) {
            String line = lines[drawIndex];
            if (line != null) {
               canvas.drawText(line, this.rect.left + this.inset, lineY, this.tempPaint);
            }

            lineY += this.lineHeight;
         }

      }
   }

   @Override
   public void reset() {
   }

   public WeatherTooltipChart(Context context, List<WeatherData> weatherDataList, TimeZone timeZone, boolean large, TooltipTextComposer tooltipTextComposer) {
      super();
      this.weatherDataList = weatherDataList;
      this.composer = tooltipTextComposer;
      DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
      this.timeFormat = format;
      this.rect = new RectF();
      // Both formats follow the device locale and its 12/24-hour setting, but they render
      // timestamps in the supplied time zone.
      this.timeFormat.setTimeZone(timeZone);
      format = android.text.format.DateFormat.getLongDateFormat(context);
      this.dateFormat = format;
      this.dateFormat.setTimeZone(timeZone);
      this.gridPaint = new Paint();
      this.gridPaint.setColor(-7829368);
      this.gridPaint.setStyle(Paint.Style.STROKE);
      FormatUtils formatUtils = FormatUtils.INSTANCE;
      this.gridPaint.setStrokeWidth(formatUtils.dpToPxInt(2));
      this.gridPaint.setAntiAlias(true);
      this.fillPaint = new Paint();
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setColor(Color.argb(200, 255, 255, 255));
      this.borderPaint = new Paint();
      this.borderPaint.setStyle(Paint.Style.STROKE);
      this.borderPaint.setColor(-7829368);
      this.borderPaint.setStrokeWidth(formatUtils.dpToPxInt(1));
      Typeface condensedTypeface = formatUtils.getCondensedTypeface();
      Typeface boldTypeface = formatUtils.getCondensedBoldTypeface();
      this.tempPaint = new Paint();
      this.tempPaint.setAntiAlias(true);
      this.tempPaint.setTextSize(formatUtils.dpToPxInt(large ? 14 : 12));
      this.tempPaint.setColor(Color.BLACK);
      this.tempPaint.setTypeface(condensedTypeface);
      this.datePaint = new Paint();
      this.datePaint.setAntiAlias(true);
      this.datePaint.setTextSize(formatUtils.dpToPxInt(large ? 14 : 12));
      this.datePaint.setColor(Color.BLACK);
      this.datePaint.setTypeface(boldTypeface);
      // Ascent is negative in Paint metrics, so negating it and adding descent gives a full line
      // height. dateHeight and dateBaseline apply the same rule to the bold date font.
      this.lineHeight = (float)-1 * this.tempPaint.ascent() + this.tempPaint.descent();
      this.dateHeight = (float)-1 * this.datePaint.ascent() + this.datePaint.descent();
      this.dateBaseline = (float)-1 * this.datePaint.ascent();
      this.padding = formatUtils.dpToPxInt(large ? 15 : 10);
      this.yOffset = formatUtils.dpToPxInt(large ? -35 : -25);
      this.inset = formatUtils.dpToPxInt(large ? 6 : 4);
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }

      public ConstructorMarker(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
