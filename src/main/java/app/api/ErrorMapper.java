package app.api;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaHTTPException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.HttpResponse;

public final class ErrorMapper {
    public static final ErrorMapper instance;

    private ErrorMapper() {
    }

    static {
        ErrorMapper mapper = new ErrorMapper();
        instance = mapper;
    }

    public final GalteviaException toException(ApiResult<HttpResponse> apiResult) {
        // An unsuccessful response wins: its HTTP status code becomes the exception even when an
        // exception is also stored. Otherwise the stored exception is returned unchanged, which
        // may be null.
        return apiResult.getData() != null && !apiResult.getData().isSuccessful() ? new GalteviaHTTPException(apiResult.getData().getResponseCode(), null) : apiResult.getException();
    }
}
