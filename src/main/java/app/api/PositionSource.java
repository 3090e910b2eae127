/*
 * Declares a single asynchronous lookup of a Position, wrapped in ApiResult.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;
import io.reactivex.rxjava3.core.Single;

public interface PositionSource {

    public Single<ApiResult<Position>> getPosition();
}
