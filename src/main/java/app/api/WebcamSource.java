/*
 * Contract for loading the webcams around a position as a Single ApiResult list.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;
import com.galtevia.data.WebcamInfo;

import java.util.List;
import io.reactivex.rxjava3.core.Single;

public interface WebcamSource {
   Single<ApiResult<List<WebcamInfo>>> fetchWebcams(Position position);

}
