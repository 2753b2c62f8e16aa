package androidx.work.ktx;

public final class R {

    public static final class styleable {

        public static final int[] FontFamily = {
                2130968872/*fontProviderAuthority*/,
                2130968873/*fontProviderCerts*/,
                2130968874/*fontProviderFetchStrategy*/,
                2130968875/*fontProviderFetchTimeout*/,
                2130968876/*fontProviderPackage*/,
                2130968877/*fontProviderQuery*/
        };
        public static final int[] FontFamilyFont = {
                16844082/*android:font*/,
                16844083/*android:fontWeight*/,
                16844095/*android:fontStyle*/,
                16844143/*android:ttcIndex*/,
                16844144/*android:fontVariationSettings*/,
                2130968870/*font*/,
                2130968878/*fontStyle*/,
                2130968879/*fontVariationSettings*/,
                2130968880/*fontWeight*/,
                2130969218/*ttcIndex*/
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131951923;
        public static final int TextAppearance_Compat_Notification_Info = 2131951924;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131951926;
        public static final int TextAppearance_Compat_Notification_Time = 2131951929;
        public static final int TextAppearance_Compat_Notification_Title = 2131951931;
        public static final int Widget_Compat_NotificationActionContainer = 2131952103;
        public static final int Widget_Compat_NotificationActionText = 2131952104;
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131886759;
    }

    public static final class layout {

        public static final int notification_action = 2131558650;
        public static final int notification_action_tombstone = 2131558651;
        public static final int notification_template_custom_big = 2131558658;
        public static final int notification_template_icon_group = 2131558659;
        public static final int notification_template_part_chronometer = 2131558663;
        public static final int notification_template_part_time = 2131558664;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131427343;
    }

    public static final class id {

        public static final int action_container = 2131361835;
        public static final int action_divider = 2131361837;
        public static final int action_image = 2131361838;
        public static final int action_text = 2131361850;
        public static final int actions = 2131361851;
        public static final int async = 2131361883;
        public static final int blocking = 2131361924;
        public static final int chronometer = 2131362010;
        public static final int forever = 2131362209;
        public static final int icon = 2131362285;
        public static final int icon_group = 2131362286;
        public static final int info = 2131362296;
        public static final int italic = 2131362304;
        public static final int line1 = 2131362332;
        public static final int line3 = 2131362333;
        public static final int normal = 2131362414;
        public static final int notification_background = 2131362417;
        public static final int notification_main_column = 2131362418;
        public static final int notification_main_column_container = 2131362419;
        public static final int right_icon = 2131362627;
        public static final int right_side = 2131362628;
        public static final int text = 2131362741;
        public static final int text2 = 2131362742;
        public static final int time = 2131362771;
        public static final int title = 2131362777;
    }

    public static final class drawable {

        public static final int notification_action_background = 2131231085;
        public static final int notification_bg = 2131231086;
        public static final int notification_bg_low = 2131231087;
        public static final int notification_bg_low_normal = 2131231088;
        public static final int notification_bg_low_pressed = 2131231089;
        public static final int notification_bg_normal = 2131231090;
        public static final int notification_bg_normal_pressed = 2131231091;
        public static final int notification_icon_background = 2131231092;
        public static final int notification_template_icon_bg = 2131231093;
        public static final int notification_template_icon_low_bg = 2131231094;
        public static final int notification_tile_bg = 2131231095;
        public static final int notify_panel_notification_icon_bg = 2131231096;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165307;
        public static final int compat_button_inset_vertical_material = 2131165308;
        public static final int compat_button_padding_horizontal_material = 2131165309;
        public static final int compat_button_padding_vertical_material = 2131165310;
        public static final int compat_control_corner_material = 2131165311;
        public static final int notification_action_icon_size = 2131165454;
        public static final int notification_action_text_size = 2131165455;
        public static final int notification_big_circle_margin = 2131165456;
        public static final int notification_content_margin_start = 2131165457;
        public static final int notification_large_icon_height = 2131165458;
        public static final int notification_large_icon_width = 2131165459;
        public static final int notification_main_column_padding_top = 2131165460;
        public static final int notification_media_narrow_margin = 2131165461;
        public static final int notification_right_icon_size = 2131165462;
        public static final int notification_right_side_padding_top = 2131165463;
        public static final int notification_small_icon_background_padding = 2131165464;
        public static final int notification_small_icon_size_as_large = 2131165465;
        public static final int notification_subtext_size = 2131165466;
        public static final int notification_top_pad = 2131165467;
        public static final int notification_top_pad_large_text = 2131165468;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099835;
        public static final int notification_icon_bg_color = 2131099836;
        public static final int ripple_material_light = 2131099866;
        public static final int secondary_text_default_material_light = 2131099869;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int enable_system_alarm_service_default = 2131034115;
        public static final int enable_system_job_service_default = 2131034116;
        public static final int workmanager_test_configuration = 2131034118;
    }

    public static final class attr {

        public static final int font = 2130968870;
        public static final int fontProviderAuthority = 2130968872;
        public static final int fontProviderCerts = 2130968873;
        public static final int fontProviderFetchStrategy = 2130968874;
        public static final int fontProviderFetchTimeout = 2130968875;
        public static final int fontProviderPackage = 2130968876;
        public static final int fontProviderQuery = 2130968877;
        public static final int fontStyle = 2130968878;
        public static final int fontWeight = 2130968880;
    }
}
