/*
 * Builds an alert message by filling "{key}" placeholders in a template body with values taken
 * from a JSON template-data object. buildMessage parses the data into FormattedValue entries, each
 * a key, a preformatted text and a raw JSON primitive. formatValue then re-formats the event
 * date-time and the wind speed and gust entries from their raw values, and keeps the preformatted
 * text for every other key or whenever re-formatting throws. If the template is missing, or
 * parsing throws, the payload's plain body is returned instead.
 */
package app.alert;

import app.api.Rfc3339Utils;
import app.dialog.ValueFormatter;

import android.text.format.DateFormat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WindAlertMessageFormatter {
   private final ValueFormatter weatherFormatter;
   public static final WindAlertMessageFormatter.Companion Companion = new WindAlertMessageFormatter.Companion((DefaultConstructorMarker)null);
   /**
    * Member names inside each template-data entry; an entry lacking either one is skipped by
    * parseFormattedValues.
    */
   private static final String FORMATTED = "formatted";
   private static final String RAW = "raw";
   /**
    * Only these three keys are re-formatted locally; entries with any other key keep their
    * preformatted text exactly.
    */
   private static final String KEY_EVENT_DATE_TIME = "event_datetime";
   private static final String KEY_WIND_SPEED = "windspeed";
   private static final String KEY_WIND_GUST = "windgusts";

   public WindAlertMessageFormatter(ValueFormatter weatherDataFormatter) {
      Intrinsics.checkNotNullParameter(weatherDataFormatter, "weatherDataFormatter");
      this.weatherFormatter = weatherDataFormatter;
   }

   /**
    * The raw value is parsed through Rfc3339Utils and formatted with a locale pattern in UTC
    * rather than the device's default zone; any exception, such as a non-string primitive or an
    * unparseable time, leaves defaultValue as the result.
    */
   private final String formatTimeString(String defaultValue, JsonPrimitive rawData) {
      try {
         String timeForParse = rawData.getAsString();
         Rfc3339Utils rfc3339Utils = Rfc3339Utils.instance;
         Intrinsics.checkNotNullExpressionValue(timeForParse, "timeString");
         long dateUtc = rfc3339Utils.parseDateTimeIgnoringZone(timeForParse);
         // A new SimpleDateFormat is made on each call, so setting its zone here touches no other
         // caller.
         SimpleDateFormat dateFormat = Companion.createDateFormat();
         dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
         String formatted = dateFormat.format(Long.valueOf(dateUtc));
         Intrinsics.checkNotNullExpressionValue(formatted, "{\n            val timeSt\u2026format(dateUTC)\n        }");
         defaultValue = formatted;
      } catch (Exception e) {
         // keep the preformatted value if the raw time cannot be parsed
      }

      return defaultValue;
   }

   /**
    * Key matching is exact and case-sensitive; windspeed and windgusts go through the same wind
    * formatting.
    */
   private final String formatValue(WindAlertMessageFormatter.FormattedValue data) {
      if (Intrinsics.areEqual(data.getKey(), KEY_EVENT_DATE_TIME)) {
         return this.formatTimeString(data.getFormattedValue(), data.getRawData());
      }
      if (Intrinsics.areEqual(data.getKey(), KEY_WIND_SPEED)) {
         return this.formatWindValue(data.getFormattedValue(), data.getRawData());
      }
      return Intrinsics.areEqual(data.getKey(), KEY_WIND_GUST) ? this.formatWindValue(data.getFormattedValue(), data.getRawData()) : data.getFormattedValue();
   }

   /**
    * getAsFloat throws on a non-numeric string, and that is caught, so the result falls back to
    * the preformatted text.
    */
   private final String formatWindValue(String defaultValue, JsonPrimitive rawData) {
      try {
         float windValue = rawData.getAsFloat();
         defaultValue = this.weatherFormatter.formatWindSpeed(windValue);
      } catch (Exception e) {
         // keep the preformatted value if the raw value cannot be read
      }

      return defaultValue;
   }

   /**
    * Throws if the data is not a JSON object or an entry's value is not an object, and
    * buildMessage catches that. For example, {"windspeed":{"formatted":"x","raw":5}} yields one
    * FormattedValue with key windspeed, text x and raw 5.
    */
   private final Set<WindAlertMessageFormatter.FormattedValue> parseFormattedValues(String data) {
      HashSet<WindAlertMessageFormatter.FormattedValue> values = new HashSet<>();
      for (Map.Entry<String, JsonElement> element : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
         Intrinsics.checkNotNullExpressionValue(element, "entries");
         String key = element.getKey();
         JsonObject valueObject = element.getValue().getAsJsonObject();
         JsonPrimitive formattedPrimitive = valueObject.getAsJsonPrimitive(FORMATTED);
         JsonPrimitive rawData = valueObject.getAsJsonPrimitive(RAW);
         // A skipped entry leaves its placeholder unreplaced in the final message.
         if (formattedPrimitive != null && rawData != null) {
            Intrinsics.checkNotNullExpressionValue(key, "key");
            String formattedText = formattedPrimitive.getAsString();
            Intrinsics.checkNotNullExpressionValue(formattedText, "formattedPrimitive.asString");
            values.add(new WindAlertMessageFormatter.FormattedValue(key, formattedText, rawData));
         }
      }

      return values;
   }

   /**
    * Returns getBody() whenever the template body or data is null or empty, so the result may be
    * null.
    */
   public final String buildMessage(WindAlertPayload windAlertPayload) {
      Intrinsics.checkNotNullParameter(windAlertPayload, "windAlertPayload");
      if (windAlertPayload.getTemplateBody() != null && windAlertPayload.getTemplateData() != null
            && windAlertPayload.getTemplateBody().length() != 0 && windAlertPayload.getTemplateData().length() != 0) {
         String message;
         try {
            Set<WindAlertMessageFormatter.FormattedValue> data = this.parseFormattedValues(windAlertPayload.getTemplateData());
            message = windAlertPayload.getTemplateBody();
            // HashSet iteration order is unspecified, so replacements happen in no fixed order;
            // this only matters if one replacement text contains another entry's placeholder.
            for (WindAlertMessageFormatter.FormattedValue formattedValue : data) {
               String formattedText = this.formatValue(formattedValue);
               Intrinsics.checkNotNull(message);
               String placeholder = "{" + formattedValue.getKey() + "}";
               Intrinsics.checkNotNull(formattedText);
               // Replaces every occurrence, matching case; for example, "Wind {windspeed}" has
               // {windspeed} swapped for the wind speed text from formatWindValue.
               message = StringsKt.replace(message, placeholder, formattedText, false);
            }
         } catch (Exception e) {
            // Any failure discards replacements already made and falls back to the untemplated
            // body.
            message = windAlertPayload.getBody();
         }

         return message;
      }

      return windAlertPayload.getBody();
   }

   /**
    * Static form of Companion.createDateFormat, as a Kotlin caller of the companion calls it.
    */
   public static SimpleDateFormat createDateFormat() {
      return Companion.createDateFormat();
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The skeleton asks for an abbreviated weekday, day, month number and 24-hour time;
       * getBestDateTimePattern reorders these and adds separators to suit the default locale.
       */
      public final SimpleDateFormat createDateFormat() {
         String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EE d M / HH:mm");
         return new SimpleDateFormat(pattern, Locale.getDefault());
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   /**
    * equals and hashCode are not overridden, so the HashSet tells instances apart by identity.
    */
   public static final class FormattedValue {
      private final String key;
      private final String formattedValue;
      private final JsonPrimitive rawData;

      public FormattedValue(String key, String formattedValue, JsonPrimitive rawData) {
         Intrinsics.checkNotNullParameter(key, "key");
         Intrinsics.checkNotNullParameter(formattedValue, "formattedValue");
         Intrinsics.checkNotNullParameter(rawData, "rawData");
         this.key = key;
         this.formattedValue = formattedValue;
         this.rawData = rawData;
      }

      public final String getFormattedValue() {
         return this.formattedValue;
      }

      public final String getKey() {
         return this.key;
      }

      public final JsonPrimitive getRawData() {
         return this.rawData;
      }
   }
}
