package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;

public interface PositionSource {

    public t8.l_2<ApiResult<Position>> getPosition();
}
