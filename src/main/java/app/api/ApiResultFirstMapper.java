/*
 * Casts its input to ApiResult and passes it, together with the parser given at construction, to
 * BodyParser.mapHttpResult.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ApiResultFirstMapper implements io.reactivex.rxjava3.functions.Function {
  public final BodyParser parser;

  public ApiResultFirstMapper(BodyParser parser) {
    this.parser = parser;
  }

  @Override
  public final Object apply(Object result) {
    return BodyParser.mapHttpResult(parser, (ApiResult) result);
  }
}
