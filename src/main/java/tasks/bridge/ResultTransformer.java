/*
 * Stateless singleton PayloadMapper that casts its input to ResponseData and passes it to
 * SendCoordinator.extractResult; input of any other type throws ClassCastException.
 */
package tasks.bridge;

import c2.PayloadMapper;

import f4.ResponseData;

final class ResultTransformer implements PayloadMapper {

  private static final ResultTransformer instance = new ResultTransformer();

  private ResultTransformer() {}

  public static PayloadMapper getInstance() {
    return instance;
  }

  @Override
  public Object map(Object object) {
    return SendCoordinator.extractResult((ResponseData) object);
  }
}
