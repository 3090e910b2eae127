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

import app.forecast.AuthorizationService;

import backend.BackendServer;

import com.galtevia.billing.ActivityBilling;
import com.galtevia.data.Product;
import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The upgrade: the upgrade overview of ActivityMain opens the billing flow for PLUS
 * (BaseActivity.openBilling), the choose-SKU screen asks the
 * billing stand-in for the remote config's PLUS SKUs, and with the stand-in's empty store it
 * shows the "no products" message; nothing is unlocked.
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
        server.close();
    }

    @Test
    public void openingPlusBillingShowsTheSkuChoiceAndStaysUnpaid() throws Exception {
        // More menu → upgrade overview → Plus: the button opens the billing flow for PLUS.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.getNavController().navigate(R.id.fragmentUpgrade);
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.button_upgrade_proplus_purchase) != null);
        main.findViewById(R.id.button_upgrade_proplus_purchase).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ActivityBilling.class.getName(), intent.getComponent().getClassName());
        assertEquals(Product.PLUS, intent.getSerializableExtra("com.galtevia.value"));

        ActivityBilling billing = Robolectric.buildActivity(ActivityBilling.class, intent).setup().get();
        View root = billing.getWindow().getDecorView();
        TextView skuError = root.findViewById(R.id.textView_billing_skuErrorMessage);
        assertNotNull("the choose-SKU screen is shown", skuError);
        AppTestSupport.idleUntil(() -> skuError.getVisibility() == View.VISIBLE);

        // The store stand-in knows none of the remote config's SKUs: no row, the message instead.
        String noProducts = billing.getString(R.string.billing_error_message_no_products);
        assertEquals(noProducts, skuError.getText().toString());
        RecyclerView skuList = root.findViewById(R.id.recyclerView_billing);
        assertEquals(0, skuList.getAdapter().getItemCount());
        assertEquals(View.GONE, skuList.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.button_billing_manage_subscriptions).getVisibility());
        List<String> texts = AppTestSupport.texts(root);
        System.out.println("Billing screen texts: " + texts);
        assertTrue(texts.contains(billing.getString(R.string.product_name_plus)));

        // Unpaid: no PLUS purchase, and the PLUS features stay locked.
        assertFalse(billing.paymentService.getProductState(Product.PLUS).isPurchased());
        AtomicReference<Boolean> plus = new AtomicReference<>();
        billing.authorizationService.checkFeature(AuthorizationService.AuthorizationFeature.PLUS)
                .subscribe(plus::set);
        AppTestSupport.idleUntil(() -> plus.get() != null);
        assertFalse(plus.get());
    }
}
