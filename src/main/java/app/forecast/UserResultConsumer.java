/*
 * Rx consumer holding a registrar, a user id and a token; each ApiResult it receives is passed
 * with all three to DeviceTokenRegistrar.onRegistrationResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import io.reactivex.rxjava3.functions.Consumer;

public final class UserResultConsumer implements Consumer {
  public final DeviceTokenRegistrar registrar;
  public final UserId userId;
  public final String token;

  public UserResultConsumer(DeviceTokenRegistrar deviceTokenRegistrar, UserId userId, String str) {
    this.registrar = deviceTokenRegistrar;
    this.userId = userId;
    this.token = str;
  }

  @Override
  public final void accept(Object obj) {
    DeviceTokenRegistrar.onRegistrationResult(this.registrar,
        this.userId, this.token, (ApiResult) obj);
  }
}
