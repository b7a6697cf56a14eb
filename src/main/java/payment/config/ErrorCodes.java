package payment.config;

/**
 * 错码配置
 */
public class ErrorCodes {
    /**
     * 错码配置
     */
    public static final String[] errorCodes = new String[]
            {"84", "404",
                    "408", "414",
                    "413", "412",
                    "420", "426",
                    "64", "380",
                    "65",
                    "427",
                    "405", "406", "95", "32",
                    "378", "395", "436",
                    "70"
            };
}
