/*
 * Font and text style resource with separate ids for the font and for its effect, plus font and
 * style file paths. alpha and fontSize are still mapped to JSON but are marked deprecated.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import app.imageeffect.LabelProvider;

/**
 * 字体文字素材
 */
public class TextItem extends BaseResource implements LabelProvider{

    // 素材ID,字体id
    @SerializedName("muses_res_font_id")
    public String musesResFontId;

    // 素材ID,字体特效id
    @SerializedName("muses_res_font_effect_id")
    public String musesResFontEffectId;

    // 字体资源路径
    @SerializedName("font_path")
    public String fontPath;

    // 样式资源路径
    @SerializedName("style_path")
    public String stylePath;

    // 透明度
    @Deprecated
    @SerializedName("alpha")
    public float alpha = 1.0f;

    // 字体文字大小
    @Deprecated
    @SerializedName("font_size")
    public float fontSize = 12f;

    // 对齐方式
    @SerializedName("align")
    public int align = -1;

    /**
     * The label is the font effect id, not the font id.
     */
    @Override
    public String getLabel() {
        return musesResFontEffectId;
    }

    /**
     * The name getters return the same ids as the id getters, and getFontEffectPath returns
     * stylePath.
     */
    public String getFontId() { return musesResFontId; }
    public String getFontName() { return musesResFontId; }
    public String getFontEffectId() { return musesResFontEffectId; }
    public String getFontEffectName() { return musesResFontEffectId; }
    public String getFontEffectPath() { return stylePath; }
}
