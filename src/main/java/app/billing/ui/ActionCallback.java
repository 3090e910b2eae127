/*
 * One-method callback contract: implementers run onComplete, which takes and returns nothing.
 */
package app.billing.ui;

public interface ActionCallback {
    void onComplete();
}
