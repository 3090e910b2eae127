package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.WindAlert;

import java.util.ArrayList;

/**
 * Fixes the generic cache type that readCache reads back through e().
 */
public final class WindAlertListType extends j5.a_2<ApiResult<ArrayList<WindAlert>>> {
    WindAlertListType() {
    }
}
