package model2;

/**
 * 画布资源
 */
public class CanvasResource extends BaseResource {

}
