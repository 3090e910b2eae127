package app.api;

import com.galtevia.data.ApiResult;

/**
 * Applies the parser's mapHttpResultAlt to a single ApiResult within a mapping step.
 */
public final class ApiResultSecondMapper implements w8.l_2 {
  public final BodyParser parser;

  public ApiResultSecondMapper(BodyParser parser) {
    this.parser = parser;
  }

  @Override
  public final Object a(Object result) {
    return BodyParser.mapHttpResultAlt(parser, (ApiResult) result);
  }
}
