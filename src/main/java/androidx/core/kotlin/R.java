package androidx.core.kotlin;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0x0;
        public static final int FontFamilyFont_android_fontWeight = 0x1;
        public static final int FontFamilyFont_android_fontStyle = 0x2;
        public static final int FontFamilyFont_android_ttcIndex = 0x3;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x4;
        public static final int FontFamilyFont_font = 0x5;
        public static final int FontFamilyFont_fontStyle = 0x6;
        public static final int FontFamilyFont_fontVariationSettings = 0x7;
        public static final int FontFamilyFont_fontWeight = 0x8;
        public static final int FontFamilyFont_ttcIndex = 0x9;
        public static final int FontFamily_fontProviderAuthority = 0x0;
        public static final int FontFamily_fontProviderCerts = 0x1;
        public static final int FontFamily_fontProviderFetchStrategy = 0x2;
        public static final int FontFamily_fontProviderFetchTimeout = 0x3;
        public static final int FontFamily_fontProviderPackage = 0x4;
        public static final int FontFamily_fontProviderQuery = 0x5;
        public static final int[] FontFamily = {
                0x7f0300e6, 0x7f0300e7, 0x7f0300e8, 0x7f0300e9,
                0x7f0300ea, 0x7f0300eb
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f0300e3, 0x7f0300ec, 0x7f0300ed,
                0x7f0300ee, 0x7f03023b
        };
        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f100124;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f100125;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100126;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100127;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100128;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001ce;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001cf;
        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f006d;
        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b0040;
        public static final int notification_action_tombstone = 0x7f0b0041;
        public static final int notification_template_custom_big = 0x7f0b0042;
        public static final int notification_template_icon_group = 0x7f0b0043;
        public static final int notification_template_part_chronometer = 0x7f0b0044;
        public static final int notification_template_part_time = 0x7f0b0045;
        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000e;
        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f080013;
        public static final int action_divider = 0x7f080015;
        public static final int action_image = 0x7f080016;
        public static final int action_text = 0x7f08001c;
        public static final int actions = 0x7f08001d;
        public static final int async = 0x7f080029;
        public static final int blocking = 0x7f08002f;
        public static final int chronometer = 0x7f08003d;
        public static final int forever = 0x7f08006f;
        public static final int icon = 0x7f080079;
        public static final int icon_group = 0x7f08007a;
        public static final int info = 0x7f08007e;
        public static final int italic = 0x7f080080;
        public static final int line1 = 0x7f080086;
        public static final int line3 = 0x7f080087;
        public static final int normal = 0x7f08009f;
        public static final int notification_background = 0x7f0800a0;
        public static final int notification_main_column = 0x7f0800a1;
        public static final int notification_main_column_container = 0x7f0800a2;
        public static final int right_icon = 0x7f0800b5;
        public static final int right_side = 0x7f0800b6;
        public static final int tag_transition_group = 0x7f0800e9;
        public static final int text = 0x7f0800ec;
        public static final int text2 = 0x7f0800ed;
        public static final int time = 0x7f0800f5;
        public static final int title = 0x7f0800f6;
        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f070087;
        public static final int notification_bg = 0x7f070088;
        public static final int notification_bg_low = 0x7f070089;
        public static final int notification_bg_low_normal = 0x7f07008a;
        public static final int notification_bg_low_pressed = 0x7f07008b;
        public static final int notification_bg_normal = 0x7f07008c;
        public static final int notification_bg_normal_pressed = 0x7f07008d;
        public static final int notification_icon_background = 0x7f07008e;
        public static final int notification_template_icon_bg = 0x7f07008f;
        public static final int notification_template_icon_low_bg = 0x7f070090;
        public static final int notification_tile_bg = 0x7f070091;
        public static final int notify_panel_notification_icon_bg = 0x7f070092;
        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060056;
        public static final int compat_button_inset_vertical_material = 0x7f060057;
        public static final int compat_button_padding_horizontal_material = 0x7f060058;
        public static final int compat_button_padding_vertical_material = 0x7f060059;
        public static final int compat_control_corner_material = 0x7f06005a;
        public static final int notification_action_icon_size = 0x7f0600e5;
        public static final int notification_action_text_size = 0x7f0600e6;
        public static final int notification_big_circle_margin = 0x7f0600e7;
        public static final int notification_content_margin_start = 0x7f0600e8;
        public static final int notification_large_icon_height = 0x7f0600e9;
        public static final int notification_large_icon_width = 0x7f0600ea;
        public static final int notification_main_column_padding_top = 0x7f0600eb;
        public static final int notification_media_narrow_margin = 0x7f0600ec;
        public static final int notification_right_icon_size = 0x7f0600ed;
        public static final int notification_right_side_padding_top = 0x7f0600ee;
        public static final int notification_small_icon_background_padding = 0x7f0600ef;
        public static final int notification_small_icon_size_as_large = 0x7f0600f0;
        public static final int notification_subtext_size = 0x7f0600f1;
        public static final int notification_top_pad = 0x7f0600f2;
        public static final int notification_top_pad_large_text = 0x7f0600f3;
        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f05007c;
        public static final int notification_icon_bg_color = 0x7f05007d;
        public static final int ripple_material_light = 0x7f05008b;
        public static final int secondary_text_default_material_light = 0x7f050091;
        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 0x7f0300e3;
        public static final int fontProviderAuthority = 0x7f0300e6;
        public static final int fontProviderCerts = 0x7f0300e7;
        public static final int fontProviderFetchStrategy = 0x7f0300e8;
        public static final int fontProviderFetchTimeout = 0x7f0300e9;
        public static final int fontProviderPackage = 0x7f0300ea;
        public static final int fontProviderQuery = 0x7f0300eb;
        public static final int fontStyle = 0x7f0300ec;
        public static final int fontWeight = 0x7f0300ee;
        private attr() {
        }
    }
}
