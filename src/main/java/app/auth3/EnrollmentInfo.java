/*
 * Interface reporting a uid string and a boolean enrollment flag.
 */
package app.auth3;

public interface EnrollmentInfo {

    String getUid();

    boolean isEnrolled();
}
