package app.widget;

/**
 * A row of the city table: id, name, city_id, provice_id and pinyin; lists group and sort it by
 * its pinyin.
 */
public class AreaInfo {
    private final String id;
    private final String name;
    private final String cityId;
    private final String provinceId;
    private final String pinyin;

    public AreaInfo(String id, String name, String cityId, String provinceId, String pinyin) {
        this.id = id;
        this.name = name;
        this.cityId = cityId;
        this.provinceId = provinceId;
        this.pinyin = pinyin;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityId() {
        return cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSortKey() {
        return pinyin;
    }
}
