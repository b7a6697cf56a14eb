package com.iqiyi.hcim.constants;

/** The businesses the IM SDK serves, each by its name (HCConfig's business) and its IM domain. */
public enum Business {
    paopao("paopao.im.example"),
    hotchat("hotchat.im.example");

    private final String domain;

    Business(String domain) {
        this.domain = domain;
    }

    public String domain() {
        return domain;
    }

    /** The business of that name, or null for an unknown one. */
    public static Business nameOf(String name) {
        for (Business business : values()) {
            if (business.name().equals(name)) {
                return business;
            }
        }
        return null;
    }
}
