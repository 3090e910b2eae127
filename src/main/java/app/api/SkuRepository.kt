/*
 * Reads the SKU list for a product from the JSON string that ConsentStore holds under
 * PRODUCT_SETTINGS_ANDROID, and wraps it in an ApiResult. getSkus turns a
 * GalteviaJSONParsingException from parseSkus into an error result; other exceptions are not
 * caught here.
 */
package app.api

import app.forecast.ConsentStore
import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.Product
import com.galtevia.data.Sku
import json.JsonParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

internal class SkuRepository(
        private val remoteConfigService: ConsentStore
) : SkuApi {

    override fun getSkus(product: Product): ApiResult<List<Sku>?> {
        val jsonString: String =
                remoteConfigService.getConsentValue("PRODUCT_SETTINGS_ANDROID")
        return try {
            ApiResult(ApiTimeData(), parseSkus(jsonString, product))
        } catch (e: GalteviaJSONParsingException) {
            ApiResult.error(e)
        }
    }

    private fun parseSkus(json: String, product: Product): List<Sku> {
        val result: JSONObject = JsonParser.INSTANCE.parseObject(json)
        // PLUS picks the key proplus or freeplus depending on GalteviaApplication.isPro; any other
        // product uses its enum name lower-cased with Locale.US.
        val productString = if ((product == Product.PLUS)) {
            if (GalteviaApplication.Companion
                            .isPro
            ) "proplus" else "freeplus"
        } else {
            product.name.lowercase(
                    Locale.US
            )
        }
        val skuJsonArray: JSONArray? = result.optJSONArray(productString)
        // A missing key or a non-array value gives an empty list, not an error. A malformed entry,
        // or one lacking sku or active, fails the whole list as IPA-01.
        return if (skuJsonArray != null) {
            val size: Int = skuJsonArray.length()
            val skus: MutableList<Sku> = ArrayList(size)
            for (i in 0 until size) {
                try {
                    val sku: JSONObject = skuJsonArray.getJSONObject(i)
                    skus.add(Sku(sku.getString("sku"), sku.getBoolean("active")))
                } catch (e: JSONException) {
                    throw GalteviaJSONParsingException("IPA-01", e)
                }
            }
            skus
        } else {
            ArrayList()
        }
    }
}
