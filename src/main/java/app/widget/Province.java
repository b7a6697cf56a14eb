package app.widget;

/**
 * A row of the provice table: id, name and pinyin; lists group and sort it by its pinyin.
 */
public class Province {
    private final String id;
    private final String name;
    private final String pinyin;

    public Province(String id, String name, String pinyin) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSortKey() {
        return pinyin;
    }
}
