package model2;

import core.BaseHelper;

/**
 * 模型类基类，继承{@link BaseHelper}
 */
abstract public class BaseModel extends BaseHelper {
}
