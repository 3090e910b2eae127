/*
 * Holds one wind alert as an immutable value: spot id, first-match times, forecast model source,
 * alert id, title and body, template body and data, a validity time and the last model update
 * time. Only spotId and source are required to be non-null; the string fields may be null, and
 * WindAlertMessageFormatter checks templateBody and templateData before it uses them. firstMatch
 * has no getter here and is read only by toString, equals and hashCode. Equality and hashing cover
 * all eleven fields.
 */
package app.alert;

import com.galtevia.data.ForecastModel;

import kotlin.jvm.internal.Intrinsics;

public final class WindAlertPayload {
   private final String spotId;
   private final long firstMatch;
   private final long firstMatchUtc;
   private final ForecastModel source;
   private final int alertId;
   private final String title;
   private final String body;
   private final String templateBody;
   private final String templateData;
   private final long validUntil;
   private final long lastModelUpdate;

   /**
    * A null spotId or source throws at once; a null title, body, templateBody or templateData is
    * stored as is.
    */
   public WindAlertPayload(String spotId, long firstMatch, long firstMatchUtc, ForecastModel source, int alertId, String title, String body, String templateBody, String templateData, long validUntil, long lastModelUpdate) {
      Intrinsics.checkNotNullParameter(spotId, "spotId");
      Intrinsics.checkNotNullParameter(source, "source");
      this.spotId = spotId;
      this.firstMatch = firstMatch;
      this.firstMatchUtc = firstMatchUtc;
      this.source = source;
      this.alertId = alertId;
      this.title = title;
      this.body = body;
      this.templateBody = templateBody;
      this.templateData = templateData;
      this.validUntil = validUntil;
      this.lastModelUpdate = lastModelUpdate;
   }

   public final int getAlertId() {
      return this.alertId;
   }

   public final String getBody() {
      return this.body;
   }

   public final long getFirstMatchUtc() {
      return this.firstMatchUtc;
   }

   public final long getLastModelUpdate() {
      return this.lastModelUpdate;
   }

   public final ForecastModel getSource() {
      return this.source;
   }

   public final String getSpotId() {
      return this.spotId;
   }

   public final String getTemplateBody() {
      return this.templateBody;
   }

   public final String getTemplateData() {
      return this.templateData;
   }

   public final String getTitle() {
      return this.title;
   }

   public final long getValidUntil() {
      return this.validUntil;
   }

   @Override
   public String toString() {
      // Labels firstMatchUtc as firstMatchUTC in the output text.
      return "WindAlertPayload(spotId=" + this.spotId + ", firstMatch=" + this.firstMatch + ", firstMatchUTC=" + this.firstMatchUtc + ", source=" + this.source + ", alertId=" + this.alertId + ", title=" + this.title + ", body=" + this.body + ", templateBody=" + this.templateBody + ", templateData=" + this.templateData + ", validUntil=" + this.validUntil + ", lastModelUpdate=" + this.lastModelUpdate + ")";
   }

   @Override
   public int hashCode() {
      // Folds the fields in declaration order, multiplying by 31 at each step; a null string adds
      // 0. Every field that equals compares is included, so equal payloads hash alike.
      int result = ((((this.spotId.hashCode() * 31 + Long.hashCode(this.firstMatch)) * 31 + Long.hashCode(this.firstMatchUtc)) * 31
            + this.source.hashCode()) * 31 + this.alertId) * 31;
      result = (result + (this.title == null ? 0 : this.title.hashCode())) * 31;
      result = (result + (this.body == null ? 0 : this.body.hashCode())) * 31;
      result = (result + (this.templateBody == null ? 0 : this.templateBody.hashCode())) * 31;
      return ((result + (this.templateData != null ? this.templateData.hashCode() : 0)) * 31 + Long.hashCode(this.validUntil)) * 31
            + Long.hashCode(this.lastModelUpdate);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WindAlertPayload)) {
         return false;
      } else {
         WindAlertPayload payload = (WindAlertPayload)other;
         // Intrinsics.areEqual counts two nulls as equal, so payloads whose optional strings are
         // both null still match.
         if (!Intrinsics.areEqual(this.spotId, payload.spotId)) {
            return false;
         } else if (this.firstMatch != payload.firstMatch) {
            return false;
         } else if (this.firstMatchUtc != payload.firstMatchUtc) {
            return false;
         } else if (this.source != payload.source) {
            return false;
         } else if (this.alertId != payload.alertId) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, payload.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.body, payload.body)) {
            return false;
         } else if (!Intrinsics.areEqual(this.templateBody, payload.templateBody)) {
            return false;
         } else if (!Intrinsics.areEqual(this.templateData, payload.templateData)) {
            return false;
         } else if (this.validUntil != payload.validUntil) {
            return false;
         } else {
            return this.lastModelUpdate == payload.lastModelUpdate;
         }
      }
   }
}
