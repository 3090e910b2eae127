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
     * A free feature comes with the paid app itself (no ads, wind alerts); the others need one of
     * their products.
     */
    enum AuthorizationFeature {
        PLUS(false, Product.PLUS),
        SUPPORTER(false, Product.SUPPORTER),
        ADFREE(true, Product.ADFREE, Product.SUPPORTER, Product.PLUS),
        PRO_FEATURES(false, Product.PLUS),
        EXTENDED_FEATURES(false, Product.PLUS),
        WIND_ALERTS(true, Product.PLUS),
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
