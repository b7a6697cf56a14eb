/*
 * Compositing effect described by lists of rectangles, z-orders, image inputs and image
 * transforms, plus one colour record. ImageTransform, ZOrder and ImageInput each carry an imageId
 * under the JSON key id. A default RectInfo has left 0, top 0, width 1 and height 1. Each
 * ImageTransform gets its own position array {0.5, 0.5} and scale array {1, 1}, so changing one
 * transform's arrays never touches another's.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompositeEffect extends BaseEffect {
    /**
     * 缩放模式
     */
    @SerializedName("scale_mode")
    public int scaleMode = 2;
    
    /**
     * 矩形信息列表
     */
    @SerializedName("rects")
    public List<RectInfo> rects;
    
    /**
     * Z轴顺序列表
     */
    @SerializedName("zorders")
    public List<ZOrder> zorders;
    
    /**
     * 图像输入信息列表
     */
    @SerializedName("image_inputs")
    public List<ImageInput> imageInputs;
    
    /**
     * 图像变换信息列表
     */
    @SerializedName("image_transform")
    public List<ImageTransform> imageTransforms;
    
    /**
     * 颜色信息
     */
    @SerializedName("color")
    public ColorInfo colorInfo;

    /**
     * Sets the type code and starts rects, zorders and imageTransforms as empty lists, so entries
     * can be added at once. imageInputs is not created here and stays null until it is assigned or
     * read from JSON, so callers must create that list before adding to it.
     */
    public CompositeEffect() {
        effectType = 18;
        rects = new ArrayList<>();
        zorders = new ArrayList<>();
        imageTransforms = new ArrayList<>();
        colorInfo = new ColorInfo();
    }

    /**
     * 矩形信息
     */
    public static class RectInfo {
        /**
         * 矩形id
         */
        @SerializedName("id")
        public int rectId = -1;
        
        /**
         * 左边距离
         */
        @SerializedName("left")
        public float left = 0.0f;
        
        /**
         * 顶边距离
         */
        @SerializedName("top")
        public float top = 0.0f;
        
        /**
         * 宽度
         */
        @SerializedName("width")
        public float width = 1.0f;
        
        /**
         * 高度
         */
        @SerializedName("height")
        public float height = 1.0f;
    }

    /**
     * 图像变换信息
     */
    public static class ImageTransform {
        /**
         * id
         */
        @SerializedName("id")
        public int imageId = -1;
        
        /**
         * 位置
         */
        @SerializedName("position")
        public float[] position = new float[]{0.5f, 0.5f};
        
        /**
         * 缩放
         */
        @SerializedName("scale")
        public float[] scale = new float[]{1.0f, 1.f};
        
        /**
         * 旋转角
         */
        @SerializedName("rotation")
        public float rotation = 0.0f;
    }

    /**
     * Pairs an imageId with a z-order value; both are -1 until set.
     */
    public static class ZOrder {
        /**
         * id
         */
        @SerializedName("id")
        public int imageId = -1;
        
        /**
         * z轴顺序
         */
        @SerializedName("zorder")
        public int zorder = -1;
    }

    /**
     * 颜色信息
     */
    public static class ColorInfo {
        /**
         * 颜色id
         */
        @SerializedName("id")
        public int colorId = -1;
        
        /**
         * 红色值
         */
        @SerializedName("r")
        public float red = 0;
        
        /**
         * 绿色值
         */
        @SerializedName("g")
        public float green = 0;
        
        /**
         * 蓝色值
         */
        @SerializedName("b")
        public float blue = 0;
        
        /**
         * 透明度
         */
        @SerializedName("alpha")
        public float alpha = 0;
        
        /**
         * Leaves colorId at -1 and every channel and alpha at 0, which is what the CompositeEffect
         * constructor starts with.
         */
        public ColorInfo() {
        }
        
        /**
         * Copies all five fields by value, so the new object is independent of other. For example,
         * copying colorId 3 with alpha 0.5 gives a separate ColorInfo holding 3 and 0.5. other
         * must be non-null, since its fields are read without a check.
         */
        public ColorInfo(ColorInfo other) {
            this.colorId = other.colorId;
            this.red = other.red;
            this.green = other.green;
            this.blue = other.blue;
            this.alpha = other.alpha;
        }
    }

    /**
     * 图像输入信息
     */
    public static class ImageInput {
        /**
         * 输入id
         */
        @SerializedName("id")
        public int imageId;
        
        /**
         * 输入序号
         */
        @SerializedName("input")
        public int inputIndex;
    }
}
