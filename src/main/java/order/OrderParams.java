package order;

/**
 * What the cashier opens or pays: a web page (url and title) or an order (code, partner,
 * platform, pay type and extra data).
 */
public class OrderParams {

    private final String url;
    private final String title;
    private final String orderCode;
    private final String partner;
    private final String platform;
    private final String payType;
    private final String extra;

    public OrderParams(OrderParamsBuilder builder) {
        this.url = builder.url;
        this.title = builder.title;
        this.orderCode = builder.orderCode;
        this.partner = builder.partner;
        this.platform = builder.platform;
        this.payType = builder.payType;
        this.extra = builder.extra;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPartner() {
        return partner;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPayType() {
        return payType;
    }

    public String getExtra() {
        return extra;
    }

    public static class OrderParamsBuilder {
        private String url;
        private String title;
        private String orderCode;
        private String partner;
        private String platform;
        private String payType;
        private String extra;

        public OrderParamsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public OrderParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** An H5 page to open is given by its link. */
        public OrderParamsBuilder setH5Link(String link) {
            return setUrl(link);
        }

        public OrderParamsBuilder orderCode(String orderCode) {
            this.orderCode = orderCode;
            return this;
        }

        public OrderParamsBuilder partner(String partner) {
            this.partner = partner;
            return this;
        }

        public OrderParamsBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public OrderParamsBuilder payType(String payType) {
            this.payType = payType;
            return this;
        }

        public OrderParamsBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public OrderParams build() {
            return new OrderParams(this);
        }
    }
}
