/*
 * TypeToken subclass that keeps the generic type ApiResult<ArrayList<WindAlert>> at runtime, so
 * WindAlertRepository.readCache can ask DatabaseHelper for that exact type.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.WindAlert;

import java.util.ArrayList;

import reflect.typetoken.TypeToken;

public final class WindAlertListType extends TypeToken<ApiResult<ArrayList<WindAlert>>> {
    WindAlertListType() {
    }
}
