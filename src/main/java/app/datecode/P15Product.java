/*
 * Enumerates product variants as ProductType values, each carrying a public string code.
 */
package app.datecode;

public enum P15Product implements ProductType {
    P15_NORMAL("4","chn"),P15_INTL("5","intl"),P15_MARKER_LACK("0");

    public  String code;

    P15Product(String str) {
        this.code=str;
    }

    P15Product(String str, String area) {
        this.code=str;
    }
}
