package app.forecast;

import com.galtevia.data.ApiResult;

import java.util.List;

// Lambda-generated wrapper
public final class ApiResultMapperB implements w8.l_2 {
    public final List configs;
    public final ApiResult configResult;

    public ApiResultMapperB(List configs, ApiResult configResult) {
        this.configs = configs;
        this.configResult = configResult;
    }

    /**
     * Attaches spots from the incoming result to the captured configs and config result.
     */
    @Override
    public final Object a(Object p0) {
        return AlertConfigRepository.attachSpots(configs, configResult, (ApiResult) p0);
    }
}
