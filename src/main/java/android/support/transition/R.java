package android.support.transition;

public final class R {
    public static final class id {
        public static final int ghost_view = 0x7f110025;
        public static final int parent_matrix = 0x7f11002a;
        public static final int save_non_transition_alpha = 0x7f11002f;
        public static final int save_scale_type = 0x7f110030;
        public static final int save_image_matrix = 0x7f11002e;
        public static final int tag_transition_group = 0x7f110032;
        public static final int transition_current_scene = 0x7f110039;
        public static final int transition_layout_save = 0x7f11003a;
        public static final int transition_position = 0x7f11003b;
        public static final int transition_transform = 0x7f11003d;
        public static final int transition_scene_layoutid_cache = 0x7f11003c;
        public static final int blocking = 0x7f110090;
        public static final int forever = 0x7f110091;
        public static final int async = 0x7f11008f;
        public static final int text2 = 0x7f110034;
        public static final int text = 0x7f110033;
        public static final int time = 0x7f110213;
        public static final int title = 0x7f110037;
        public static final int icon = 0x7f1100f4;
        public static final int line1 = 0x7f110028;
        public static final int line3 = 0x7f110029;
        public static final int action_container = 0x7f1102f7;
        public static final int action_divider = 0x7f110307;
        public static final int action_image = 0x7f1102f8;
        public static final int action_text = 0x7f1102f9;
        public static final int info = 0x7f11030c;
        public static final int chronometer = 0x7f11030b;
        public static final int actions = 0x7f11030e;
        public static final int notification_main_column_container = 0x7f110308;
        public static final int notification_main_column = 0x7f110309;
        public static final int right_side = 0x7f11030a;
        public static final int notification_background = 0x7f11030d;
        public static final int icon_group = 0x7f11030f;
        public static final int right_icon = 0x7f110310;
        public static final int normal = 0x7f110043;
        public static final int italic = 0x7f110042;
    }
}
