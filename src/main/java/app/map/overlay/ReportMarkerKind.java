/*
 * Lists the two report marker kinds, wind and temperature.
 */
package app.map.overlay;

public enum ReportMarkerKind {
   WIND,
   TEMPERATURE;
}
