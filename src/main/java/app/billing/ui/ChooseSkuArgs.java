/*
 * Reads the optional "product" string from a navigation arguments Bundle into a map, and compares
 * instances by that value.
 */
package app.billing.ui;

import android.os.Bundle;

import java.util.HashMap;

public class ChooseSkuArgs {
    private final HashMap values = new HashMap();

    private ChooseSkuArgs() {
    }

    public static ChooseSkuArgs fromBundle(Bundle bundle) {
        ChooseSkuArgs billingUpsellArgs = new ChooseSkuArgs();
        // The class loader is set before anything is read. Afterwards the map always holds the
        // "product" key, with null when the bundle lacks it, so the containsKey comparison in
        // equals matches for every instance.
        bundle.setClassLoader(ChooseSkuArgs.class.getClassLoader());
        if (bundle.containsKey("product")) {
            String string = bundle.getString("product");
            billingUpsellArgs.values.put("product", string);
        } else {
            billingUpsellArgs.values.put("product", null);
        }
        return billingUpsellArgs;
    }

    public String getProduct() {
        return (String) this.values.get("product");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ChooseSkuArgs billingUpsellArgs = (ChooseSkuArgs) object;
        if (this.values.containsKey("product") != billingUpsellArgs.values.containsKey("product")) {
            return false;
        }
        if (getProduct() != null ? !getProduct().equals(billingUpsellArgs.getProduct()) : billingUpsellArgs.getProduct() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int n = 1;
        // The result is 31 plus the hash of the product, or exactly 31 when the product is null.
        return 31 * n + (this.getProduct() != null ? this.getProduct().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FragmentBillingChooseSkuArgs{product=" + this.getProduct() + "}";
    }
}
