package app.api;

/** Source an API call is tagged with. */
public enum SourceTag {

  /** app source */
  APP,

  /** calls from any widget reported as widget source */
  WIDGET,
  /**
   * Constants are sent by name as the "source" query value.
   */
  ;
}
