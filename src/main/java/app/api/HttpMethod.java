/*
 * The four HTTP verbs a request can be sent with.
 */
package app.api;

public enum HttpMethod {
  GET,
  PUT,
  POST,
  DELETE
}
