package app.forecast;

import com.galtevia.data.ApiResult;
import org.jetbrains.annotations.NotNull;

public interface BooleanSettings {

  public void setState(boolean isActive);

  public void setNamedState(@NotNull String name, boolean isActive);

  /**
   * The state is delivered wrapped in an ApiResult.
   */
  public t8.l_2<ApiResult<Boolean>> observeState();
}
