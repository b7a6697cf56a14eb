package keys;

//公钥
public class PublicKeys {

    //字符串形式的公钥（Base64，不带 PEM 头尾）
    public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCz35fBNwgEaO5HKnsnDbSJEvzL\n" +
            "Oc0fy+LUG8LJh/edtRUVrqXLEYx1yaCm2A1nqjThJeW75lPdkR8EZCLSQ4lCK+oU\n" +
            "aHCjw9btOnbMoV2xO8QyWbI0yALgG1Zm7woVzGszKE7H7qUJFBl34F3p8/j94ph3\n" +
            "YQfhaYYMX8cIPzZ0HwIDAQAB";
}
