/*
 * Presents a user session service, a boolean setting and a purchase repository as one UserSession,
 * and signs the user out of Firebase Auth and the session service when results call for it. The
 * public methods build RxJava chains whose emissions go to callback objects, which reach the
 * private helpers through the static access methods. observeLoginResult maps the user id to a
 * subscription-validation result, then runs two success callbacks in order on the same
 * LoginResult. enableDeviceTokens sets the boolean setting on SUCCESS, and signOutOnFailure signs
 * out on any other type. logout only clears the boolean setting; the full sign-out is the private
 * signOut.
 */
package app.forecast;

import com.google.firebase.auth.FirebaseAuth;
import com.galtevia.api.exception.GalteviaBillingClientNotConnectedException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.api.exception.GalteviaWrongAssociatedUserException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

import app.billing.PurchaseRepository;
import app.logging.ErrorLogger;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;

public final class AccountSignOutService implements UserSession {
   private final UserSessionService userService;
   private final BooleanSettings deviceTokenService;
   private final PurchaseRepository paymentService;

   public AccountSignOutService(UserSessionService userService, BooleanSettings deviceTokenService,
           PurchaseRepository paymentService) {
      this.userService = userService;
      this.deviceTokenService = deviceTokenService;
      this.paymentService = paymentService;
   }

   // Entry points used by the callback classes of this service.
   public static void accessSignOutIfTrue(AccountSignOutService service, ApiResult result) {
      signOutIfTrue(service, result);
   }

   public static void accessSignOutAfterDelete(AccountSignOutService service, ApiResult result) {
      signOutAfterDelete(service, result);
   }

   public static ApiResult accessWithPaidFlag(ApiResult result) {
      return withPaidFlag(result);
   }

   public static void accessEnableDeviceTokens(AccountSignOutService service, UserSession.LoginResult loginResult) {
      enableDeviceTokens(service, loginResult);
   }

   public static void accessSignOutOnFailure(AccountSignOutService service, UserSession.LoginResult loginResult) {
      signOutOnFailure(service, loginResult);
   }

   public static UserSession.LoginResult accessBuildAccountResult(UserId userId,
           PurchaseRepository.SubscriptionValidationResult validation) {
      return buildAccountResult(userId, validation);
   }

   public static SingleSource accessPurchaseForUser(AccountSignOutService service, UserId userId) {
      return purchaseForUser(service, userId);
   }

   /**
    * Reads the second component of the result as a Boolean; null or false leaves the session
    * alone, and only true triggers signOut.
    */
   private static final void signOutIfTrue(AccountSignOutService service, ApiResult result) {
      Boolean deleted = (Boolean)result.component2();
      if (deleted != null && deleted) {
         service.signOut();
      }

   }

   /**
    * A valid id subscribes to subscription validation and maps each result through an
    * AlertStatusMapper bound to that id. An invalid id never touches the purchase repository. It
    * emits one ERROR LoginResult with a GalteviaUnexpectedErrorException and no previous user or
    * product.
    */
   private static final SingleSource purchaseForUser(AccountSignOutService service, UserId userId) {
      if (userId.isValid()) {
         AlertStatusMapper mapper = new AlertStatusMapper(userId);
         return service.paymentService.observeSubscriptionValidation(true)
                 .map(mapper);
      } else {
         return Single.just(new UserSession.LoginResult(UserSession.LoginResultType.ERROR, new GalteviaUnexpectedErrorException(null, null), null, null));
      }
   }

   /**
    * SUCCESS needs both the validation and the user id to be valid. Otherwise the exception type
    * decides: a wrong associated user gives WRONG_ASSOCIATED_USER, a disconnected billing client
    * still gives SUCCESS, and anything else gives ERROR. For example, an invalid validation
    * holding GalteviaBillingClientNotConnectedException yields SUCCESS. The exception, previous
    * user and product are copied into the result in every branch.
    */
   private static final UserSession.LoginResult buildAccountResult(UserId userId, PurchaseRepository.SubscriptionValidationResult validation) {
      if (validation.isValid() && userId.isValid()) {
         return new UserSession.LoginResult(UserSession.LoginResultType.SUCCESS, validation.getGalteviaException(), validation.getPreviousUser(), validation.getProduct());
      } else {
         return validation.getGalteviaException() instanceof GalteviaWrongAssociatedUserException ? new UserSession.LoginResult(UserSession.LoginResultType.WRONG_ASSOCIATED_USER, validation.getGalteviaException(), validation.getPreviousUser(), validation.getProduct()) : (validation.getGalteviaException() instanceof GalteviaBillingClientNotConnectedException ? new UserSession.LoginResult(UserSession.LoginResultType.SUCCESS, validation.getGalteviaException(), validation.getPreviousUser(), validation.getProduct()) : new UserSession.LoginResult(UserSession.LoginResultType.ERROR, validation.getGalteviaException(), validation.getPreviousUser(), validation.getProduct()));
      }
   }

   /**
    * Only SUCCESS sets the state to true; the other result types leave the current state as it is.
    */
   private static final void enableDeviceTokens(AccountSignOutService service, UserSession.LoginResult loginResult) {
      if (loginResult.getLoginResultType() == UserSession.LoginResultType.SUCCESS) {
         service.deviceTokenService.setState(true);
      }

   }

   /**
    * Complements enableDeviceTokens, so every LoginResult either enables the setting or signs out.
    * WRONG_ASSOCIATED_USER and ERROR both sign out.
    */
   private static final void signOutOnFailure(AccountSignOutService service, UserSession.LoginResult loginResult) {
      if (loginResult.getLoginResultType() != UserSession.LoginResultType.SUCCESS) {
         service.signOut();
      }

   }

   /**
    * Builds a new ApiResult from the given one whose data is true.
    */
   private static final ApiResult withPaidFlag(ApiResult result) {
      ApiResult.Companion companion = ApiResult.Companion;
      return companion.from(result, true);
   }

   /**
    * The result is ignored; reaching this callback always signs out.
    */
   private static final void signOutAfterDelete(AccountSignOutService service, ApiResult result) {
      service.signOut();
   }

   /**
    * Firebase can throw IllegalStateException here, for example when it has not been initialised;
    * that is logged, not rethrown. The finally block makes sure userService.logout still runs when
    * Firebase fails.
    */
   private void signOut() {
      try {
         FirebaseAuth auth = FirebaseAuth.getInstance();
         auth.signOut();
      } catch (IllegalStateException e) {
         ErrorLogger.INSTANCE.logException(e);
      } finally {
         this.userService.logout();
      }

   }

   @Override
   public Single<ApiResult<Boolean>> fetchProductValidity() {
      // The authorized result passes through unchanged; the forwarder only sees each success as a
      // side effect.
      Single<ApiResult<Boolean>> single = this.userService.getAuthorizedResult().doOnSuccess(new ApiResultForwarderA(this));
      return single;
   }

   @Override
   public UserId getUserId() {
      return this.userService.getUserId();
   }

   @Override
   public Single<ApiResult<Boolean>> fetchSubscriptionStatus() {
      // Reads the boolean state and wraps it into an ApiResult through ResultTransformer before
      // the success callback sees it.
      Single single = this.deviceTokenService.observeState();
      ResultTransformer transformer = ResultTransformer.INSTANCE;
      single = single.map(transformer);
      ApiResultForwarderC onSuccess = new ApiResultForwarderC(this);
      Single result = single.doOnSuccess(onSuccess);
      return result;
   }

   @Override
   public Single<UserSession.LoginResult> observeLoginResult() {
      // The two doOnSuccess callbacks run in the order attached, so ForwarderD handles each
      // LoginResult before ForwarderE.
      Single single = this.userService.getUserIdObservable().flatMap(new UserAlertMapper(this));
      ApiResultForwarderD onSuccess = new ApiResultForwarderD(this);
      single = single.doOnSuccess(onSuccess);
      ApiResultForwarderE onResult = new ApiResultForwarderE(this);
      Single result = single.doOnSuccess(onResult);
      return result;
   }

   @Override
   public boolean isLoggedIn() {
      return this.userService.isLoggedIn();
   }

   @Override
   public void logout() {
      // Does not sign out of Firebase or call userService.logout; only the boolean setting is
      // reset to false.
      this.deviceTokenService.setState(false);
   }
}
