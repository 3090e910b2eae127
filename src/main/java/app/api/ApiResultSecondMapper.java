/*
 * Casts its input to ApiResult and passes it, together with the parser given at construction, to
 * BodyParser.mapHttpResultAlt.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ApiResultSecondMapper implements io.reactivex.rxjava3.functions.Function {
  public final BodyParser parser;

  public ApiResultSecondMapper(BodyParser parser) {
    this.parser = parser;
  }

  @Override
  public final Object apply(Object result) {
    return BodyParser.mapHttpResultAlt(parser, (ApiResult) result);
  }
}
