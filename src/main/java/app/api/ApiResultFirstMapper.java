package app.api;

import com.galtevia.data.ApiResult;

/**
 * Applies the parser's mapHttpResult to a single ApiResult within a mapping step.
 */
public final class ApiResultFirstMapper implements w8.l_2 {
  public final BodyParser parser;

  public ApiResultFirstMapper(BodyParser parser) {
    this.parser = parser;
  }

  @Override
  public final Object a(Object result) {
    return BodyParser.mapHttpResult(parser, (ApiResult) result);
  }
}
