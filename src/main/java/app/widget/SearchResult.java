package app.widget;

/**
 * A city search hit: the row's id, its name, its city and province ids ("null" for a province)
 * and its status, "provice" or "city".
 */
public class SearchResult {
    private final String dataId;
    private final String name;
    private final String cityId;
    private final String provinceId;
    private final String status;

    public SearchResult(String dataId, String name, String cityId, String provinceId, String status) {
        this.dataId = dataId;
        this.name = name;
        this.cityId = cityId;
        this.provinceId = provinceId;
        this.status = status;
    }

    public String getDataId() {
        return dataId;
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

    public String getStatus() {
        return status;
    }
}
