package com.syroro.syroro_android_sdk;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int group_image_surface_render = 2131298271;
        public static final int group_screen_surface_render = 2131298278;
        public static final int live_show_surface_render1 = 2131299198;
        public static final int live_show_surface_render2 = 2131299199;
        public static final int live_show_surface_render3 = 2131299200;
        public static final int live_show_surface_render4 = 2131299201;
        public static final int live_show_surface_render5 = 2131299202;
        public static final int live_show_surface_render6 = 2131299203;
        public static final int live_show_surface_render7 = 2131299204;
        public static final int local_surface_render = 2131299384;
        public static final int remote_surface_render = 2131300667;

        public static final int group_forward_surface_render = 2131298268;
        public static final int group_local_surface_render = 2131298274;
        public static final int group_mixed_surface_render = 2131298276;
        public static final int live_show_surface_render0 = 2131299197;
    }

    public static final class raw {
        private raw() {}

        public static final int ca = 2131689473;
    }
}
