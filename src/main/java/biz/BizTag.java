package biz;

/**
 * 业务异常标识接口
 */
public interface BizTag {
}
