package app.forecast;

import com.galtevia.data.Product;

import io.reactivex.rxjava3.core.Observable;

/**
 * Tells whether a feature is unlocked, from the purchase state of the products that unlock it.
 */
public interface AuthorizationService {
    Observable<Boolean> checkFeature(AuthorizationFeature feature);

    Observable<Boolean> checkFeatureRefresh(AuthorizationFeature feature, boolean forceRefresh);

    /**
     * A free feature comes with the paid app itself; the others need one of their products. In the
     * paid app, PLUS sells wind alerts, widgets and the advanced maps (FragmentBillingChooseSku's
     * carousel), and the more menu offers it while ADFREE is off.
     */
    enum AuthorizationFeature {
        PLUS(false, Product.PLUS),
        SUPPORTER(false, Product.SUPPORTER),
        ADFREE(false, Product.ADFREE, Product.SUPPORTER, Product.PLUS),
        PRO_FEATURES(false, Product.PLUS),
        EXTENDED_FEATURES(false, Product.PLUS),
        WIND_ALERTS(false, Product.PLUS),
        FORECAST_WIDGETS(false, Product.PLUS),
        SFC_WIDGET(false, Product.PLUS);

        private final boolean free;
        private final Product[] products;

        AuthorizationFeature(boolean free, Product... products) {
            this.free = free;
            this.products = products;
        }

        public boolean isFree() {
            return free;
        }

        public Product[] getProducts() {
            return products;
        }
    }
}
