/*
 * Interface for setting an active flag, globally or under a name, and for reading it as a Single
 * of ApiResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.core.Single;

public interface BooleanSettings {

  public void setState(boolean isActive);

  public void setNamedState(@NotNull String name, boolean isActive);

  public Single<ApiResult<Boolean>> observeState();
}
