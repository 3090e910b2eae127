package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activity.BaseActivity;
import app.forecast.AuthorizationService;
import app.forecast.AuthorizationService.AuthorizationFeature;
import app.forecast.UserSession.LoginResult;

import backend.BackendServer;

import com.android.billingclient.api.TestStoreAccount;
import com.galtevia.billing.ActivityBilling;
import com.galtevia.data.Product;
import com.galtevia.login.ActivityLogin;
import com.galtevia.main.ActivityMain;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The subscription: the more menu's upgrade overview opens the billing flow for PLUS, which lists
 * the remote config's PLUS SKUs with the store's prices; a chosen SKU goes through the account
 * step (login) to the purchase, which the store ends as cancelled: nothing is unlocked. An account
 * that owns PLUS unlocks the features, and its purchase is checked with the backend at login.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestStoreAccount.clear();
        FirebaseAuth.getInstance().signOut();
        server.close();
    }

    @Test
    public void upgradeListsThePlusPricesAndACancelledPurchaseStaysUnpaid() throws Exception {
        // More tab → upgrade → Plus: the button opens the billing flow for PLUS.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppTestSupport.tapMoreEntry(main, R.id.textview_moremenu_upgrade);
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.button_upgrade_proplus_purchase) != null);
        main.findViewById(R.id.button_upgrade_proplus_purchase).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AppTestSupport.assertOpensPlusBilling(intent);

        // The remote config's PLUS SKUs of the paid app, with the store's prices.
        ActivityController<ActivityBilling> controller = Robolectric.buildActivity(ActivityBilling.class, intent).setup();
        ActivityBilling billing = controller.get();
        RecyclerView skus = billing.findViewById(R.id.recyclerView_billing);
        AppTestSupport.idleUntil(() -> skus.getAdapter().getItemCount() == 2 && skus.getChildCount() == 2);
        List<String> texts = AppTestSupport.texts(skus);
        assertTrue(texts.toString(), texts.containsAll(List.of("1 year", "€19.99", "€1.67 / month",
                "1 month", "€2.49", "€2.49 / month")));
        assertEquals(View.GONE, billing.findViewById(R.id.textView_billing_skuErrorMessage).getVisibility());

        // The yearly one, then on: without login the account step comes first.
        View proceed = billing.findViewById(R.id.button_billing_proceed);
        assertFalse(proceed.isEnabled());
        skus.getChildAt(0).performClick();
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.visible(billing, R.id.layout_billing_account_loggedoff));
        billing.findViewById(R.id.button_billing_account_signin).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());
        logIn(billing, "buyer@example.org");
        controller.pause().resume();

        // Back from the login: the purchase step for the yearly SKU and the account.
        AppTestSupport.idleUntil(() -> billing.findViewById(R.id.button_billing_purchase_confirmation) != null);
        assertEquals("1 year", ((TextView) billing.findViewById(R.id.textview_billing_purchase_product_value)).getText().toString());
        assertTrue(((TextView) billing.findViewById(R.id.textview_billing_purchase_account_value)).getText().toString()
                .contains("buyer@example.org"));
        billing.findViewById(R.id.button_billing_purchase_confirmation).performClick();
        // The store's sheet ends as cancelled by the user; the screen comes back without an error
        // and without the thank-you page.
        controller.pause();
        AppTestSupport.idleUntil(() -> true);
        controller.resume();
        AppTestSupport.idleUntil(() -> true);
        assertNotNull(billing.findViewById(R.id.button_billing_purchase_confirmation));
        assertEquals(View.GONE, billing.findViewById(R.id.textview_billing_errormessage).getVisibility());

        // Unpaid: nothing that needs a product is unlocked.
        assertFalse(billing.paymentService.getProductState(Product.PLUS).isPurchased());
        for (AuthorizationFeature feature : AuthorizationFeature.values()) {
            if (!feature.isFree()) {
                assertFalse(feature.name(), check(billing.authorizationService, feature));
            }
        }
    }

    @Test
    public void anAccountOwningPlusUnlocksItsFeaturesAndPassesTheBackendCheckAtLogin() throws Exception {
        AppTestSupport.buyPlus(server, "token-plus-1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (AuthorizationFeature feature : AuthorizationFeature.values()) {
            boolean withPlus = List.of(feature.getProducts()).contains(Product.PLUS);
            assertEquals(feature.name(), withPlus || feature.isFree(), check(main.authorizationService, feature));
        }
        // The login checks the purchase with the backend, which knows it: the user stays in.
        assertEquals("SUCCESS", logIn(main, "plus@example.org"));
        assertTrue(main.sessionService.isLoggedIn());

        // The choose-SKU screen shows the owned subscription and offers to manage it.
        ActivityBilling billing = Robolectric.buildActivity(ActivityBilling.class,
                new Intent(main, ActivityBilling.class).putExtra("com.galtevia.value", Product.PLUS)).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.visible(billing, R.id.button_billing_manage_subscriptions));
        assertEquals(billing.getString(R.string.billing_proceed_caption_subscribed),
                ((TextView) billing.findViewById(R.id.button_billing_proceed)).getText().toString());
    }

    @Test
    public void aPurchaseTheBackendDoesNotKnowEndsTheLogin() throws Exception {
        TestStoreAccount.buy("plus_monthly", "token-unknown");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals("ERROR", logIn(main, "copy@example.org"));
        AppTestSupport.idleUntil(() -> !main.sessionService.isLoggedIn());
    }

    private static boolean check(AuthorizationService service, AuthorizationFeature feature) throws Exception {
        AtomicReference<Boolean> last = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        service.checkFeature(feature).subscribe(last::set, e -> done.set(true), () -> done.set(true));
        AppTestSupport.idleUntil(done::get);
        return last.get();
    }

    /** Signs in with the Firebase stand-in; the app's login result type. */
    private static String logIn(BaseActivity activity, String email) throws Exception {
        Object login = AppTestSupport.logIn(activity, email);
        return login instanceof LoginResult ? ((LoginResult) login).getLoginResultType().name() : String.valueOf(login);
    }
}
