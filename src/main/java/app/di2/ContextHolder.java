/*
 * Holds one Context fixed at construction; only app.di2 code can read it through getContext.
 */
package app.di2;

import android.content.Context;

public class ContextHolder {
  private final Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }

  Context getContext() {
    return context;
  }
}
