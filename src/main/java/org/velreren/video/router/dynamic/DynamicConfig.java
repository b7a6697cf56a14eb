package org.velreren.video.router.dynamic;

import java.util.List;
import java.util.Map;

/**
 * A route that is given at run time (from the cloud or a component): the scheme url it serves,
 * the activity that opens, the registry ids ("biz_id", "biz_sub_id") that lead to it, and how
 * the registry's parameters are renamed and typed for the intent.
 */
public class DynamicConfig {

    public String scheme;
    public String activity;
    public List<Registry> registry;
    public Map<String, ParamMapping> mapping;

    public static class Registry {
        public String biz_id;
        public String biz_sub_id;
    }

    /**
     * A parameter's name in the intent and its type there.
     */
    public static class ParamMapping {
        public String intent_param;
        public String type;
    }
}
