package app.forecast;

import com.galtevia.data.UserId;

/**
 * Maps a token string to DeviceTokenRegistrar.sendDeviceTokenCall for the captured registrar and
 * user id.
 */
public final class UserLookupFunction implements w8.l_2 {
  public final DeviceTokenRegistrar registrar;
  public final UserId userId;

  public UserLookupFunction(DeviceTokenRegistrar deviceTokenRegistrar, UserId userId) {
    this.registrar = deviceTokenRegistrar;
    this.userId = userId;
  }

  @Override
  public final Object a(Object obj) {
    return DeviceTokenRegistrar.sendDeviceTokenCall(this.registrar,
        this.userId, (String) obj);
  }
}
