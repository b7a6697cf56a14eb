package com.velreren.baselib.utils;

/** One StringBuilder kept for reuse (per thread, by its holder): obtain empties it and hands it out. */
public class ReusableStringBuilder {
    private final StringBuilder builder;
    private final String name;

    public ReusableStringBuilder(int capacity, String name) {
        this.builder = new StringBuilder(capacity);
        this.name = name;
    }

    public StringBuilder obtain() {
        builder.setLength(0);
        return builder;
    }

    @Override
    public String toString() {
        return "ReusableStringBuilder{" + name + "}";
    }
}
