package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Product;
import com.galtevia.data.Sku;

import java.util.List;

/**
 * Returns the result directly rather than as a stream.
 */
public interface SkuApi {

  /**
   * Returns a result containing available skus for the given product.
   *
   * @param product the product
   * @return response
   */
  ApiResult<List<Sku>> getSkus(Product product);
}
