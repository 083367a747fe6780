/*
 * Holds integer identifiers for dimension entries, one public static final int per name, with no
 * methods and no state beyond these constants. Callers read a field and pass the number on to
 * whatever lookup consumes it; nothing here resolves a value. Every constant has 0x7F07 in its
 * upper 16 bits. Values climb as the names go down the list in alphabetical order, and some
 * stretches of numbers are skipped between groups.
 */
package app.resources;

/**
 * The class is final, and each member is a constant variable in the Java sense because it is
 * static final int with a literal initializer. The compiler therefore copies the number into any
 * class that reads it, so changing a value here has no effect on already compiled callers until
 * they are rebuilt. The same property lets these fields serve as case labels in a switch.
 */
public final class DimenIds
{
  /**
   * This is the lowest value in the file. In decimal it is 2131165844: 0x7F000000 is 2130706432,
   * 0x70000 adds 458752 and 0x294 adds 660. That helps when a log prints the id as a plain int.
   * Every value here keeps the top bit clear, so none is negative.
   */
  public static final int abc_action_bar_content_inset_material = 0x7F070294;
  public static final int abc_action_bar_content_inset_with_nav = 0x7F070295;
  public static final int abc_action_bar_default_height_material = 0x7F070296;
  public static final int abc_action_bar_default_padding_end_material = 0x7F070297;
  public static final int abc_action_bar_default_padding_start_material = 0x7F070298;
  public static final int abc_action_bar_elevation_material = 0x7F070299;
  public static final int abc_action_bar_icon_vertical_padding_material = 0x7F07029A;
  public static final int abc_action_bar_overflow_padding_end_material = 0x7F07029B;
  public static final int abc_action_bar_overflow_padding_start_material = 0x7F07029C;
  public static final int abc_action_bar_stacked_max_height = 0x7F07029D;
  public static final int abc_action_bar_stacked_tab_max_width = 0x7F07029E;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7F07029F;
  public static final int abc_action_bar_subtitle_top_margin_material = 0x7F0702A0;
  public static final int abc_action_button_min_height_material = 0x7F0702A1;
  public static final int abc_action_button_min_width_material = 0x7F0702A2;
  public static final int abc_action_button_min_width_overflow_material = 0x7F0702A3;
  public static final int abc_alert_dialog_button_bar_height = 0x7F0702A4;
  public static final int abc_alert_dialog_button_dimen = 0x7F0702A5;
  public static final int abc_button_inset_horizontal_material = 0x7F0702A6;
  public static final int abc_button_inset_vertical_material = 0x7F0702A7;
  public static final int abc_button_padding_horizontal_material = 0x7F0702A8;
  public static final int abc_button_padding_vertical_material = 0x7F0702A9;
  public static final int abc_cascading_menus_min_smallest_width = 0x7F0702AA;
  public static final int abc_config_prefDialogWidth = 0x7F0702AB;
  public static final int abc_control_corner_material = 0x7F0702AC;
  public static final int abc_control_inset_material = 0x7F0702AD;
  public static final int abc_control_padding_material = 0x7F0702AE;
  public static final int abc_dialog_corner_radius_material = 0x7F0702AF;
  public static final int abc_dialog_fixed_height_major = 0x7F0702B0;
  public static final int abc_dialog_fixed_height_minor = 0x7F0702B1;
  public static final int abc_dialog_fixed_width_major = 0x7F0702B2;
  public static final int abc_dialog_fixed_width_minor = 0x7F0702B3;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7F0702B4;
  public static final int abc_dialog_list_padding_top_no_title = 0x7F0702B5;
  public static final int abc_dialog_min_width_major = 0x7F0702B6;
  public static final int abc_dialog_min_width_minor = 0x7F0702B7;
  public static final int abc_dialog_padding_material = 0x7F0702B8;
  public static final int abc_dialog_padding_top_material = 0x7F0702B9;
  public static final int abc_dialog_title_divider_material = 0x7F0702BA;
  public static final int abc_disabled_alpha_material_dark = 0x7F0702BB;
  public static final int abc_disabled_alpha_material_light = 0x7F0702BC;
  public static final int abc_dropdownitem_icon_width = 0x7F0702BD;
  public static final int abc_dropdownitem_text_padding_left = 0x7F0702BE;
  public static final int abc_dropdownitem_text_padding_right = 0x7F0702BF;
  public static final int abc_edit_text_inset_bottom_material = 0x7F0702C0;
  public static final int abc_edit_text_inset_horizontal_material = 0x7F0702C1;
  public static final int abc_edit_text_inset_top_material = 0x7F0702C2;
  public static final int abc_floating_window_z = 0x7F0702C3;
  public static final int abc_list_item_height_large_material = 0x7F0702C4;
  public static final int abc_list_item_height_material = 0x7F0702C5;
  public static final int abc_list_item_height_small_material = 0x7F0702C6;
  public static final int abc_list_item_padding_horizontal_material = 0x7F0702C7;
  public static final int abc_panel_menu_list_width = 0x7F0702C8;
  public static final int abc_progress_bar_height_material = 0x7F0702C9;
  public static final int abc_search_view_preferred_height = 0x7F0702CA;
  public static final int abc_search_view_preferred_width = 0x7F0702CB;
  public static final int abc_seekbar_track_background_height_material = 0x7F0702CC;
  public static final int abc_seekbar_track_progress_height_material = 0x7F0702CD;
  public static final int abc_select_dialog_padding_start_material = 0x7F0702CE;
  public static final int abc_switch_padding = 0x7F0702CF;
  public static final int abc_text_size_body_1_material = 0x7F0702D0;
  public static final int abc_text_size_body_2_material = 0x7F0702D1;
  public static final int abc_text_size_button_material = 0x7F0702D2;
  public static final int abc_text_size_caption_material = 0x7F0702D3;
  public static final int abc_text_size_display_1_material = 0x7F0702D4;
  public static final int abc_text_size_display_2_material = 0x7F0702D5;
  public static final int abc_text_size_display_3_material = 0x7F0702D6;
  public static final int abc_text_size_display_4_material = 0x7F0702D7;
  public static final int abc_text_size_headline_material = 0x7F0702D8;
  public static final int abc_text_size_large_material = 0x7F0702D9;
  public static final int abc_text_size_medium_material = 0x7F0702DA;
  public static final int abc_text_size_menu_header_material = 0x7F0702DB;
  public static final int abc_text_size_menu_material = 0x7F0702DC;
  public static final int abc_text_size_small_material = 0x7F0702DD;
  public static final int abc_text_size_subhead_material = 0x7F0702DE;
  public static final int abc_text_size_subtitle_material_toolbar = 0x7F0702DF;
  public static final int abc_text_size_title_material = 0x7F0702E0;
  /**
   * This entry ends an unbroken run. From 0x7F070294 at the top, each entry is one more than the
   * one before, so this 78th entry sits at offset 0x4D, which is 77.
   */
  public static final int abc_text_size_title_material_toolbar = 0x7F0702E1;
  /**
   * Numbering resumes 0x18 above the previous entry, so no constant in this class holds any of the
   * 23 values from 0x7F0702E2 through 0x7F0702F8. The seven entries from here to 0x7F0702FF step
   * by one.
   */
  public static final int compat_button_inset_horizontal_material = 0x7F0702F9;
  public static final int compat_button_inset_vertical_material = 0x7F0702FA;
  public static final int compat_button_padding_horizontal_material = 0x7F0702FB;
  public static final int compat_button_padding_vertical_material = 0x7F0702FC;
  public static final int compat_control_corner_material = 0x7F0702FD;
  public static final int compat_notification_large_icon_max_height = 0x7F0702FE;
  public static final int compat_notification_large_icon_max_width = 0x7F0702FF;
  /**
   * There is another jump here: going from 0x7F0702FF to 0x7F07032D skips 45 values. This entry
   * and the next are adjacent numbers.
   */
  public static final int disabled_alpha_material_dark = 0x7F07032D;
  public static final int disabled_alpha_material_light = 0x7F07032E;
  /**
   * The four values from 0x7F07032F to 0x7F070332 are unnamed between the previous entry and this
   * one. The seven entries from here to 0x7F070339 run consecutively.
   */
  public static final int highlight_alpha_material_colored = 0x7F070333;
  public static final int highlight_alpha_material_dark = 0x7F070334;
  public static final int highlight_alpha_material_light = 0x7F070335;
  public static final int hint_alpha_material_dark = 0x7F070336;
  public static final int hint_alpha_material_light = 0x7F070337;
  public static final int hint_pressed_alpha_material_dark = 0x7F070338;
  public static final int hint_pressed_alpha_material_light = 0x7F070339;
  /**
   * After 0x7F070339 the count skips 53 values to reach 0x7F07036F. The fifteen entries through
   * 0x7F07037D then step by exactly one.
   */
  public static final int notification_action_icon_size = 0x7F07036F;
  public static final int notification_action_text_size = 0x7F070370;
  public static final int notification_big_circle_margin = 0x7F070371;
  public static final int notification_content_margin_start = 0x7F070372;
  public static final int notification_large_icon_height = 0x7F070373;
  public static final int notification_large_icon_width = 0x7F070374;
  public static final int notification_main_column_padding_top = 0x7F070375;
  public static final int notification_media_narrow_margin = 0x7F070376;
  public static final int notification_right_icon_size = 0x7F070377;
  public static final int notification_right_side_padding_top = 0x7F070378;
  public static final int notification_small_icon_background_padding = 0x7F070379;
  public static final int notification_small_icon_size_as_large = 0x7F07037A;
  public static final int notification_subtext_size = 0x7F07037B;
  public static final int notification_top_pad = 0x7F07037C;
  public static final int notification_top_pad_large_text = 0x7F07037D;
  /**
   * The final run starts 26 values past 0x7F07037D. It covers eight consecutive numbers, from
   * 0x7F070398 to 0x7F07039F.
   */
  public static final int tooltip_corner_radius = 0x7F070398;
  public static final int tooltip_horizontal_padding = 0x7F070399;
  public static final int tooltip_margin = 0x7F07039A;
  public static final int tooltip_precise_anchor_extra_offset = 0x7F07039B;
  public static final int tooltip_precise_anchor_threshold = 0x7F07039C;
  public static final int tooltip_vertical_padding = 0x7F07039D;
  public static final int tooltip_y_offset_non_touch = 0x7F07039E;
  /**
   * This is the highest value in the file. Everything from 0x7F070294 up to here stays inside the
   * 0x7F07 upper half, so no constant here can equal a drawable constant, whose upper half is
   * 0x7F08.
   */
  public static final int tooltip_y_offset_touch = 0x7F07039F;
}
