/*
 * Image overlay effect settings. Unlike its siblings, no field here carries @SerializedName.
 * Opacity, offsets and scale all start at 0, and the initializer sets type code 25.
 */
package app.imageeffect;

public class ImageEffect extends BaseEffect {
    public String mediaType = "Image";
    public model2.Point2 animationIn;
    public model2.Point2 animationOut;
    public model2.Point2 animationLoop;
    public String blendMode = "normal";
    public float opacity = 0.f;                   //透明度
    public float offsetX = 0.f;                   //x轴偏移
    public float offsetY = 0.f;                   //y轴偏移
    public float scale = 0.f;                     //缩放

    public KeyFrameList style;

    public String maskPath = "";
    public String fontPath = "";

    {
        effectType = 25;
    }
}
