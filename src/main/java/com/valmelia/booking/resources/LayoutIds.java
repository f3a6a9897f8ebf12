/*
 * Maps 369 names to distinct int values in one flat table of public static final fields, with no
 * methods, no instance state and no order of calls to keep. The values start at 2131492864 and
 * rise by exactly one per field down to 2131493232, so a field's position in the file fixes its
 * value. That whole range lies below the numbers in MenuIds, IdIds and AnimationIds, so an int
 * from this class never equals a constant from those. Each field is a constant variable, so javac
 * copies its value into every caller at compile time, and a changed number reaches a caller only
 * once that caller is recompiled.
 */
package com.valmelia.booking.resources;

/**
 * Callers read the fields statically, for example LayoutIds.a_about, and never need an instance;
 * being final, the class cannot be extended to add fields or hide these ones.
 */
public final class LayoutIds {
    /**
     * Start of the run: a field's value is 2131492864 plus its zero-based position, so a_splash,
     * the 33rd field, holds 2131492864 + 32 = 2131492896. Nothing in the class checks that values
     * stay distinct; they are distinct because each is one above the last.
     */
    public static final int a_about = 2131492864;
    public static final int a_account_activation = 2131492865;
    public static final int a_add_account = 2131492866;
    public static final int a_add_credit_card = 2131492867;
    public static final int a_address_correction = 2131492868;
    public static final int a_address_pick = 2131492869;
    public static final int a_auth = 2131492870;
    public static final int a_booking_details = 2131492871;
    public static final int a_booking_list = 2131492872;
    public static final int a_business_password_reset = 2131492873;
    public static final int a_business_reset_choose_account = 2131492874;
    public static final int a_business_reset_choose_business_account = 2131492875;
    public static final int a_choose_account = 2131492876;
    public static final int a_deeplink_router = 2131492877;

    /**
     * a_deeplink_router holds 2131492877 and this field holds 2131492878, so the blank line above
     * marks no gap or break in the numbering.
     */
    public static final int a_failed_business_registration = 2131492878;
    public static final int a_flight_details = 2131492879;
    public static final int a_full_screen_text = 2131492880;
    public static final int a_home_airport = 2131492881;
    public static final int a_home_airport_start = 2131492882;
    public static final int a_loyalty_card_info = 2131492883;
    public static final int a_password_confirmation = 2131492884;
    public static final int a_pickup = 2131492885;
    public static final int a_profile = 2131492886;
    public static final int a_promo_code = 2131492887;
    public static final int a_push_switch_account = 2131492888;
    public static final int a_rate = 2131492889;
    public static final int a_references = 2131492890;
    public static final int a_registration = 2131492891;
    public static final int a_remind_password = 2131492892;
    public static final int a_search = 2131492893;
    public static final int a_select_account_type = 2131492894;
    public static final int a_simple_fragment_activity = 2131492895;
    public static final int a_splash = 2131492896;
    public static final int a_suggest_add_credit_card = 2131492897;
    public static final int a_terms_and_privacy = 2131492898;
    public static final int a_transfer_flight_details = 2131492899;
    /**
     * The 28 abc_ fields fill 2131492900 through 2131492927 with no value skipped, since
     * 2131492927 - 2131492900 + 1 = 28.
     */
    public static final int abc_action_bar_title_item = 2131492900;
    public static final int abc_action_bar_up_container = 2131492901;
    public static final int abc_action_menu_item_layout = 2131492902;
    public static final int abc_action_menu_layout = 2131492903;
    public static final int abc_action_mode_bar = 2131492904;
    public static final int abc_action_mode_close_item_material = 2131492905;
    public static final int abc_activity_chooser_view = 2131492906;
    public static final int abc_activity_chooser_view_list_item = 2131492907;
    public static final int abc_alert_dialog_button_bar_material = 2131492908;
    public static final int abc_alert_dialog_material = 2131492909;
    public static final int abc_alert_dialog_title_material = 2131492910;
    public static final int abc_cascading_menu_item_layout = 2131492911;
    public static final int abc_dialog_title_material = 2131492912;
    public static final int abc_expanded_menu_layout = 2131492913;
    public static final int abc_list_menu_item_checkbox = 2131492914;
    public static final int abc_list_menu_item_icon = 2131492915;
    public static final int abc_list_menu_item_layout = 2131492916;
    public static final int abc_list_menu_item_radio = 2131492917;
    public static final int abc_popup_menu_header_item_layout = 2131492918;
    public static final int abc_popup_menu_item_layout = 2131492919;
    public static final int abc_screen_content_include = 2131492920;
    public static final int abc_screen_simple = 2131492921;
    public static final int abc_screen_simple_overlay_action_mode = 2131492922;
    public static final int abc_screen_toolbar = 2131492923;
    public static final int abc_search_dropdown_item_icons_2line = 2131492924;
    public static final int abc_search_view = 2131492925;
    public static final int abc_select_dialog_material = 2131492926;
    public static final int abc_tooltip = 2131492927;
    /**
     * Values run straight on across prefix changes: abc_tooltip holds 2131492927 and
     * activity_comment holds 2131492928, so a new prefix starts no new range.
     */
    public static final int activity_comment = 2131492928;
    public static final int activity_confirm_password_reset = 2131492929;
    public static final int activity_map = 2131492930;
    public static final int activity_password_reset = 2131492931;
    public static final int activity_pay_by_loyalty_card = 2131492932;
    public static final int address_list_item = 2131492933;
    /**
     * These two black_ fields hold 2131492934 and 2131492935, far from the white_ fields at
     * 2131493229 to 2131493232, so fields with similar names are not necessarily near each other
     * in value.
     */
    public static final int black_buy_with_googlepay_button = 2131492934;
    public static final int black_googlepay_button = 2131492935;
    public static final int booking_notes = 2131492936;
    public static final int card_entry_fragment = 2131492937;
    public static final int color_picker_item = 2131492938;
    public static final int custom_dialog = 2131492939;
    public static final int d_with_edit_text = 2131492940;
    /**
     * The 15 design_ fields take 2131492941 through 2131492955, one after another.
     */
    public static final int design_bottom_navigation_item = 2131492941;
    public static final int design_bottom_sheet_dialog = 2131492942;
    public static final int design_layout_snackbar = 2131492943;
    public static final int design_layout_snackbar_include = 2131492944;
    public static final int design_layout_tab_icon = 2131492945;
    public static final int design_layout_tab_text = 2131492946;
    public static final int design_menu_item_action_area = 2131492947;
    public static final int design_navigation_item = 2131492948;
    public static final int design_navigation_item_header = 2131492949;
    public static final int design_navigation_item_separator = 2131492950;
    public static final int design_navigation_item_subheader = 2131492951;
    public static final int design_navigation_menu = 2131492952;
    public static final int design_navigation_menu_item = 2131492953;
    public static final int design_text_input_end_icon = 2131492954;
    public static final int design_text_input_start_icon = 2131492955;
    public static final int edit_card_fragment = 2131492956;
    /**
     * The 40 f_ fields occupy 2131492957 to 2131492996; a field's value here is 2131492957 plus
     * its offset in the block, for example f_pickup at offset 28 holds 2131492957 + 28 =
     * 2131492985.
     */
    public static final int f_account_number = 2131492957;
    public static final int f_add_account = 2131492958;
    public static final int f_auth = 2131492959;
    public static final int f_booker_editor = 2131492960;
    public static final int f_booking = 2131492961;
    public static final int f_booking_confirm = 2131492962;
    public static final int f_booking_extra_value = 2131492963;
    public static final int f_booking_extras = 2131492964;
    public static final int f_booking_list = 2131492965;
    public static final int f_booking_notes = 2131492966;
    public static final int f_choose_mop = 2131492967;
    public static final int f_comment = 2131492968;
    public static final int f_confirm_password_private = 2131492969;
    public static final int f_confirmation_code = 2131492970;
    public static final int f_count_picker = 2131492971;
    public static final int f_country_selector = 2131492972;
    public static final int f_email = 2131492973;
    public static final int f_extra_time = 2131492974;
    public static final int f_favorite_editor = 2131492975;
    public static final int f_flight_details = 2131492976;
    public static final int f_image = 2131492977;
    public static final int f_method_of_payment_selector = 2131492978;
    public static final int f_name = 2131492979;
    public static final int f_new_password = 2131492980;
    public static final int f_passengers_editor = 2131492981;
    public static final int f_password_confirmation = 2131492982;
    public static final int f_password_set = 2131492983;
    public static final int f_phone = 2131492984;
    public static final int f_pickup = 2131492985;
    public static final int f_pickup_time = 2131492986;
    public static final int f_profile = 2131492987;
    public static final int f_profile_editor = 2131492988;
    public static final int f_rating = 2131492989;
    public static final int f_rating_with_reasons = 2131492990;
    public static final int f_receipt = 2131492991;
    public static final int f_references = 2131492992;
    public static final int f_reset_password = 2131492993;
    public static final int f_reset_password_private = 2131492994;
    public static final int f_services = 2131492995;
    public static final int f_success_dialog = 2131492996;
    public static final int form_view = 2131492997;
    public static final int google_pay_button = 2131492998;
    public static final int google_pay_card_view = 2131492999;
    public static final int i_address = 2131493000;
    public static final int i_address_groups_parent = 2131493001;
    public static final int i_booking_section = 2131493002;
    public static final int i_rating = 2131493003;
    public static final int ideal_bank_item = 2131493004;
    public static final int ideal_fragment = 2131493005;
    public static final int ideal_payment_card_view = 2131493006;
    public static final int judo_edit_text_input_layout = 2131493007;
    /**
     * talrono_activity holds 2131493008, between judo_edit_text_input_layout at 2131493007 and
     * list_item_booking at 2131493009, so values follow the order of fields in the file, not
     * sorted name order; a lookup that assumes sorted names would go wrong at this point.
     */
    public static final int talrono_activity = 2131493008;
    public static final int list_item_booking = 2131493009;
    public static final int lynx_activity = 2131493010;
    public static final int lynx_view = 2131493011;
    /**
     * These three m3_ fields hold 2131493012 to 2131493014, while the mtrl_alert_dialog fields
     * with the same trailing names hold 2131493052 to 2131493054, so the two sets never share a
     * value.
     */
    public static final int m3_alert_dialog = 2131493012;
    public static final int m3_alert_dialog_actions = 2131493013;
    public static final int m3_alert_dialog_title = 2131493014;
    /**
     * The material_ fields from here through material_timepicker_textinput_display cover
     * 2131493015 to 2131493049, and materialize follows at 2131493050 with no gap.
     */
    public static final int material_chip_input_combo = 2131493015;
    public static final int material_clock_display = 2131493016;
    public static final int material_clock_display_divider = 2131493017;
    public static final int material_clock_period_toggle = 2131493018;
    public static final int material_clock_period_toggle_land = 2131493019;
    public static final int material_clockface_textview = 2131493020;
    public static final int material_clockface_view = 2131493021;
    /**
     * The 21 material_drawer fields form one unbroken run from 2131493022 to 2131493042, since
     * 2131493042 - 2131493022 + 1 = 21.
     */
    public static final int material_drawer = 2131493022;
    public static final int material_drawer_compact_header = 2131493023;
    public static final int material_drawer_fits_not = 2131493024;
    public static final int material_drawer_header = 2131493025;
    public static final int material_drawer_item_container = 2131493026;
    public static final int material_drawer_item_divider = 2131493027;
    public static final int material_drawer_item_expandable = 2131493028;
    public static final int material_drawer_item_expandable_badge = 2131493029;
    public static final int material_drawer_item_mini = 2131493030;
    public static final int material_drawer_item_mini_profile = 2131493031;
    public static final int material_drawer_item_primary = 2131493032;
    public static final int material_drawer_item_profile = 2131493033;
    public static final int material_drawer_item_profile_setting = 2131493034;
    public static final int material_drawer_item_secondary = 2131493035;
    public static final int material_drawer_item_secondary_switch = 2131493036;
    public static final int material_drawer_item_secondary_toggle = 2131493037;
    public static final int material_drawer_item_section = 2131493038;
    public static final int material_drawer_item_switch = 2131493039;
    public static final int material_drawer_item_toggle = 2131493040;
    public static final int material_drawer_recycler_view = 2131493041;
    public static final int material_drawer_slider = 2131493042;
    public static final int material_radial_view_group = 2131493043;
    public static final int material_textinput_timepicker = 2131493044;
    public static final int material_time_chip = 2131493045;
    public static final int material_time_input = 2131493046;
    public static final int material_timepicker = 2131493047;
    public static final int material_timepicker_dialog = 2131493048;
    public static final int material_timepicker_textinput_display = 2131493049;
    public static final int materialize = 2131493050;
    public static final int more_stops_view = 2131493051;
    /**
     * The 29 mtrl_ fields take 2131493052 through 2131493080; for example mtrl_calendar_day, 6
     * fields in, holds 2131493052 + 6 = 2131493058.
     */
    public static final int mtrl_alert_dialog = 2131493052;
    public static final int mtrl_alert_dialog_actions = 2131493053;
    public static final int mtrl_alert_dialog_title = 2131493054;
    public static final int mtrl_alert_select_dialog_item = 2131493055;
    public static final int mtrl_alert_select_dialog_multichoice = 2131493056;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131493057;
    public static final int mtrl_calendar_day = 2131493058;
    public static final int mtrl_calendar_day_of_week = 2131493059;
    public static final int mtrl_calendar_days_of_week = 2131493060;
    public static final int mtrl_calendar_horizontal = 2131493061;
    public static final int mtrl_calendar_month = 2131493062;
    public static final int mtrl_calendar_month_labeled = 2131493063;
    public static final int mtrl_calendar_month_navigation = 2131493064;
    public static final int mtrl_calendar_months = 2131493065;
    public static final int mtrl_calendar_vertical = 2131493066;
    public static final int mtrl_calendar_year = 2131493067;
    public static final int mtrl_layout_snackbar = 2131493068;
    public static final int mtrl_layout_snackbar_include = 2131493069;
    public static final int mtrl_navigation_rail_item = 2131493070;
    public static final int mtrl_picker_actions = 2131493071;
    public static final int mtrl_picker_dialog = 2131493072;
    public static final int mtrl_picker_fullscreen = 2131493073;
    public static final int mtrl_picker_header_dialog = 2131493074;
    public static final int mtrl_picker_header_fullscreen = 2131493075;
    public static final int mtrl_picker_header_selection_text = 2131493076;
    public static final int mtrl_picker_header_title_text = 2131493077;
    public static final int mtrl_picker_header_toggle = 2131493078;
    public static final int mtrl_picker_text_input_date = 2131493079;
    public static final int mtrl_picker_text_input_date_range = 2131493080;
    public static final int no_payment_method_selected_view = 2131493081;
    public static final int no_saved_cards_placeholder_item = 2131493082;
    /**
     * The 15 notification_ fields run from 2131493083 to 2131493097 without a gap.
     */
    public static final int notification_action = 2131493083;
    public static final int notification_action_tombstone = 2131493084;
    public static final int notification_media_action = 2131493085;
    public static final int notification_media_cancel_action = 2131493086;
    public static final int notification_template_big_media = 2131493087;
    public static final int notification_template_big_media_custom = 2131493088;
    public static final int notification_template_big_media_narrow = 2131493089;
    public static final int notification_template_big_media_narrow_custom = 2131493090;
    public static final int notification_template_custom_big = 2131493091;
    public static final int notification_template_icon_group = 2131493092;
    public static final int notification_template_lines_media = 2131493093;
    public static final int notification_template_media = 2131493094;
    public static final int notification_template_media_custom = 2131493095;
    public static final int notification_template_part_chronometer = 2131493096;
    public static final int notification_template_part_time = 2131493097;
    /**
     * The 8 partial_ fields hold 2131493098 through 2131493105, one per value.
     */
    public static final int partial_bottom_indicator_with_button = 2131493098;
    public static final int partial_favorites = 2131493099;
    public static final int partial_loyalty_card = 2131493100;
    public static final int partial_methods_of_payment = 2131493101;
    public static final int partial_password_confirmation = 2131493102;
    public static final int partial_rating_layout = 2131493103;
    public static final int partial_registration_information = 2131493104;
    public static final int partial_settings = 2131493105;
    public static final int pay_by_bank_card_view = 2131493106;
    public static final int payment_call_to_action_view = 2131493107;
    public static final int payment_card_view = 2131493108;
    public static final int payment_methods_fragment = 2131493109;
    public static final int payment_methods_header_view = 2131493110;
    public static final int payment_methods_selector_item = 2131493111;
    public static final int payment_selector_item = 2131493112;
    /**
     * The 8 places_autocomplete fields take 2131493113 through 2131493120.
     */
    public static final int places_autocomplete_activity = 2131493113;
    public static final int places_autocomplete_fragment = 2131493114;
    public static final int places_autocomplete_impl_error = 2131493115;
    public static final int places_autocomplete_impl_fragment_fullscreen = 2131493116;
    public static final int places_autocomplete_impl_fragment_overlay = 2131493117;
    public static final int places_autocomplete_impl_powered_by_google = 2131493118;
    public static final int places_autocomplete_impl_search_bar = 2131493119;
    public static final int places_autocomplete_prediction = 2131493120;
    public static final int polling_status_fragment = 2131493121;
    public static final int polling_status_view = 2131493122;
    public static final int progress_footer = 2131493123;
    public static final int relative_layout = 2131493124;
    public static final int saved_card_footer_item = 2131493125;
    public static final int saved_card_header_item = 2131493126;
    public static final int saved_card_item = 2131493127;
    public static final int select_dialog_item_material = 2131493128;
    public static final int select_dialog_multichoice_material = 2131493129;
    public static final int select_dialog_singlechoice_material = 2131493130;
    public static final int single_line_spinner_item = 2131493131;
    public static final int support_simple_spinner_dropdown_item = 2131493132;
    /**
     * The 10 test_ fields hold 2131493133 to 2131493142, numbered like every other field and
     * sharing no value with them.
     */
    public static final int test_action_chip = 2131493133;
    public static final int test_chip_zero_corner_radius = 2131493134;
    public static final int test_design_checkbox = 2131493135;
    public static final int test_design_radiobutton = 2131493136;
    public static final int test_navigation_bar_item_layout = 2131493137;
    public static final int test_reflow_chipgroup = 2131493138;
    public static final int test_toolbar = 2131493139;
    public static final int test_toolbar_custom_background = 2131493140;
    public static final int test_toolbar_elevation = 2131493141;
    public static final int test_toolbar_surface = 2131493142;
    /**
     * The 5 text_view fields run from 2131493143 to 2131493147.
     */
    public static final int text_view_with_line_height_from_appearance = 2131493143;
    public static final int text_view_with_line_height_from_layout = 2131493144;
    public static final int text_view_with_line_height_from_style = 2131493145;
    public static final int text_view_with_theme_line_height = 2131493146;
    public static final int text_view_without_line_height = 2131493147;
    public static final int three_ds_one_card_verification_dialog_fragment = 2131493148;
    public static final int toggle_item = 2131493149;
    public static final int toggle_list = 2131493150;
    public static final int trace_row = 2131493151;
    /**
     * The 70 v_ fields, the largest block with one prefix, take 2131493152 through 2131493221; for
     * example v_rating, 52 fields in, holds 2131493152 + 52 = 2131493204.
     */
    public static final int v_about_logo_image = 2131493152;
    public static final int v_action_menu_text = 2131493153;
    public static final int v_additional_passenger = 2131493154;
    public static final int v_booking = 2131493155;
    public static final int v_booking_confirmation_cancel_dialog = 2131493156;
    public static final int v_booking_details = 2131493157;
    public static final int v_booking_details_dialog = 2131493158;
    public static final int v_booking_extra = 2131493159;
    public static final int v_booking_list_header = 2131493160;
    public static final int v_booking_note = 2131493161;
    public static final int v_booking_notes = 2131493162;
    public static final int v_booking_passengers = 2131493163;
    public static final int v_booking_pickup_time = 2131493164;
    public static final int v_booking_promo = 2131493165;
    public static final int v_booking_references = 2131493166;
    public static final int v_booking_service_info = 2131493167;
    public static final int v_booking_top_details = 2131493168;
    public static final int v_combo_pair = 2131493169;
    public static final int v_communication_error_dialog = 2131493170;
    public static final int v_confirmation_reference_item = 2131493171;
    public static final int v_count_picker = 2131493172;
    public static final int v_count_picker_extra_time = 2131493173;
    public static final int v_count_picker_title = 2131493174;
    public static final int v_country_code_input = 2131493175;
    public static final int v_country_code_item = 2131493176;
    public static final int v_credit_card = 2131493177;
    public static final int v_date_picker = 2131493178;
    public static final int v_drawer_item = 2131493179;
    public static final int v_echo_toolbar = 2131493180;
    public static final int v_edit_time_dialog = 2131493181;
    public static final int v_editable_pair = 2131493182;
    public static final int v_expanded_service_bottom = 2131493183;
    public static final int v_favorite_address = 2131493184;
    public static final int v_favorite_address_profile = 2131493185;
    public static final int v_favorite_new_address = 2131493186;
    public static final int v_favorite_new_address_profile = 2131493187;
    public static final int v_favorites_list_header = 2131493188;
    public static final int v_flight_input = 2131493189;
    public static final int v_flight_warning_dialog = 2131493190;
    public static final int v_list_divider = 2131493191;
    public static final int v_list_divider_marginless = 2131493192;
    public static final int v_map_pin = 2131493193;
    public static final int v_nav_view_header = 2131493194;
    public static final int v_pager_car_collapsed = 2131493195;
    public static final int v_pager_car_expanded = 2131493196;
    public static final int v_pager_car_full = 2131493197;
    public static final int v_pair_for_preview = 2131493198;
    public static final int v_payment = 2131493199;
    public static final int v_pickup_location = 2131493200;
    public static final int v_powered_by_google = 2131493201;
    public static final int v_profile_details_dialog = 2131493202;
    public static final int v_profile_favorites_list_header = 2131493203;
    public static final int v_rating = 2131493204;
    public static final int v_reference_item = 2131493205;
    public static final int v_search_searchview = 2131493206;
    public static final int v_search_view = 2131493207;
    public static final int v_search_view_animated = 2131493208;
    public static final int v_search_view_stub = 2131493209;
    public static final int v_secondary_drawer_item = 2131493210;
    public static final int v_section_item = 2131493211;
    public static final int v_service_parameter = 2131493212;
    public static final int v_snackbar = 2131493213;
    public static final int v_social_media_link = 2131493214;
    public static final int v_stop_address_item = 2131493215;
    public static final int v_stop_item = 2131493216;
    public static final int v_swipe_layout_delete_button = 2131493217;
    public static final int v_time_picker = 2131493218;
    public static final int v_toolbar_button = 2131493219;
    public static final int v_warning_container = 2131493220;
    public static final int v_welcome_background = 2131493221;
    /**
     * view_driver holds 2131493222, one above v_welcome_background at 2131493221, so the step of
     * one carries across the change from v_ to view_.
     */
    public static final int view_driver = 2131493222;
    public static final int view_payment_selector = 2131493223;
    public static final int view_search = 2131493224;
    public static final int wallet_test_layout = 2131493225;
    /**
     * The three wheel_item_layout fields hold 2131493226, 2131493227 and 2131493228 in the order
     * they are declared.
     */
    public static final int wheel_item_layout_gravity_center = 2131493226;
    public static final int wheel_item_layout_gravity_left = 2131493227;
    public static final int wheel_item_layout_gravity_right = 2131493228;
    public static final int white_buy_with_googlepay_button = 2131493229;
    public static final int white_buy_with_googlepay_button_no_shadow = 2131493230;
    public static final int white_googlepay_button = 2131493231;
    /**
     * Last and highest value: 2131493232 - 2131492864 = 368, one less than the 369 fields, which
     * confirms the step of one holds from the first field to the last.
     */
    public static final int white_googlepay_button_no_shadow = 2131493232;
}
