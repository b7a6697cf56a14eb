package app.imageeffect;

import android.graphics.Bitmap;

/**
 * 帧数据类
 */
public class FrameData {
    /**
     * 帧索引
     */
    public int frameIndex;
    
    /**
     * 帧位图
     */
    public Bitmap bitmap;
    
    /**
     * 帧像素格式
     */
    public int format;
    
    /**
     * 帧宽度
     */
    public int width;
    
    /**
     * 帧高度
     */
    public int height;
    
    /**
     * 帧平面数据
     */
    public byte[][] planes;
}
