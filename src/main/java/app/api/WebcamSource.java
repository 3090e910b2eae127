package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;
import com.galtevia.data.WebcamInfo;

import java.util.List;

/**
 * Fetches the webcam list for a position, wrapped in an ApiResult.
 */
public interface WebcamSource {
   t8.l_2<ApiResult<List<WebcamInfo>>> fetchWebcams(Position position);

}
