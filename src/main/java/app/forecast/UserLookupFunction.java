/*
 * Rx function bound to a registrar and a user id; it casts each incoming value to String and
 * returns DeviceTokenRegistrar.checkRegistration for that registrar, user id and string.
 */
package app.forecast;

import com.galtevia.data.UserId;
import io.reactivex.rxjava3.functions.Function;

public final class UserLookupFunction implements Function {
  public final DeviceTokenRegistrar registrar;
  public final UserId userId;

  public UserLookupFunction(DeviceTokenRegistrar deviceTokenRegistrar, UserId userId) {
    this.registrar = deviceTokenRegistrar;
    this.userId = userId;
  }

  @Override
  public final Object apply(Object obj) {
    return DeviceTokenRegistrar.checkRegistration(this.registrar,
        this.userId, (String) obj);
  }
}
