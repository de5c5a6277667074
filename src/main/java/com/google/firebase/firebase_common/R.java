package com.google.firebase.firebase_common;

public final class R {
   public static final class bool {
      public static final int abc_action_bar_embed_tabs = 2131034112;
   }

   public static final class color {
      public static final int notification_action_color_filter = 2131099836;
      public static final int notification_icon_bg_color = 2131099838;
      public static final int notification_material_background_media_default_color = 2131099839;
      public static final int primary_text_default_material_dark = 2131099846;
      public static final int ripple_material_light = 2131099853;
      public static final int secondary_text_default_material_dark = 2131099854;
      public static final int secondary_text_default_material_light = 2131099855;
   }

   public static final class dimen {
      public static final int notification_action_icon_size = 2131165388;
      public static final int notification_action_text_size = 2131165389;
      public static final int notification_big_circle_margin = 2131165390;
      public static final int notification_content_margin_start = 2131165391;
      public static final int notification_large_icon_height = 2131165392;
      public static final int notification_large_icon_width = 2131165393;
      public static final int notification_main_column_padding_top = 2131165394;
      public static final int notification_media_narrow_margin = 2131165395;
      public static final int notification_right_icon_size = 2131165396;
      public static final int notification_right_side_padding_top = 2131165397;
      public static final int notification_small_icon_background_padding = 2131165398;
      public static final int notification_small_icon_size_as_large = 2131165399;
      public static final int notification_subtext_size = 2131165400;
      public static final int notification_top_pad = 2131165401;
      public static final int notification_top_pad_large_text = 2131165402;
   }

   public static final class drawable {
      public static final int notification_action_background = 2131230990;
      public static final int notification_bg = 2131230991;
      public static final int notification_bg_low = 2131230992;
      public static final int notification_bg_low_normal = 2131230993;
      public static final int notification_bg_low_pressed = 2131230994;
      public static final int notification_bg_normal = 2131230995;
      public static final int notification_bg_normal_pressed = 2131230996;
      public static final int notification_icon_background = 2131230997;
      public static final int notification_template_icon_bg = 2131230998;
      public static final int notification_template_icon_low_bg = 2131230999;
      public static final int notification_tile_bg = 2131231000;
      public static final int notify_panel_notification_icon_bg = 2131231001;
   }

   public static final class id {
      public static final int action0 = 2131296265;
      public static final int action_container = 2131296273;
      public static final int action_divider = 2131296275;
      public static final int action_image = 2131296276;
      public static final int action_text = 2131296282;
      public static final int actions = 2131296283;
      public static final int cancel_action = 2131296372;
      public static final int chronometer = 2131296409;
      public static final int end_padder = 2131296529;
      public static final int icon = 2131296632;
      public static final int icon_group = 2131296633;
      public static final int info = 2131296651;
      public static final int line1 = 2131296672;
      public static final int line3 = 2131296673;
      public static final int media_actions = 2131296722;
      public static final int normal = 2131296766;
      public static final int notification_background = 2131296771;
      public static final int notification_main_column = 2131296776;
      public static final int notification_main_column_container = 2131296777;
      public static final int right_icon = 2131296889;
      public static final int right_side = 2131296890;
      public static final int status_bar_latest_event_content = 2131296986;
      public static final int text = 2131297003;
      public static final int text2 = 2131297004;
      public static final int time = 2131297020;
      public static final int title = 2131297026;
   }

   public static final class integer {
      public static final int cancel_button_image_alpha = 2131361796;
      public static final int google_play_services_version = 2131361803;
      public static final int status_bar_notification_info_maxnum = 2131361806;
   }

   public static final class layout {
      public static final int notification_action = 2131427492;
      public static final int notification_action_tombstone = 2131427493;
      public static final int notification_media_action = 2131427495;
      public static final int notification_media_cancel_action = 2131427496;
      public static final int notification_template_big_media = 2131427499;
      public static final int notification_template_big_media_custom = 2131427500;
      public static final int notification_template_big_media_narrow = 2131427501;
      public static final int notification_template_big_media_narrow_custom = 2131427502;
      public static final int notification_template_custom_big = 2131427503;
      public static final int notification_template_icon_group = 2131427504;
      public static final int notification_template_lines_media = 2131427505;
      public static final int notification_template_media = 2131427506;
      public static final int notification_template_media_custom = 2131427507;
      public static final int notification_template_part_chronometer = 2131427508;
      public static final int notification_template_part_time = 2131427509;
   }

   public static final class string {
      public static final int common_google_play_services_unknown_issue = 2131558529;
      public static final int status_bar_notification_info_overflow = 2131558879;
   }
}
