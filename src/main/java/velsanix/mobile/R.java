package velsanix.mobile;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int actionGray = 2131099675;

    public static int backgroundCard = 2131099678;

    public static int backgroundPrimary = 2131099679;

    public static int brandFallback = 2131099685;

    public static int calloutGray = 2131099696;

    public static int danger = 2131099712;

    public static int screenGradient = 2131100401;

    public static int snackbar_text_color = 2131100406;

    public static int success = 2131100407;

    public static int textInverted = 2131100414;

    public static int textPrimary = 2131100415;

    public static int textSecondary = 2131100416;

    public static int utilityGray = 2131100419;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;
  }

  public static final class drawable {
    private drawable() {}

    public static int alert_triangle = 2131230839;

    public static int application_logo = 2131230840;

    public static int arrow_down = 2131230841;

    public static int arrow_right = 2131230842;

    public static int barcode_shimmer = 2131230845;

    public static int book_closed = 2131230846;

    public static int book_open = 2131230847;

    public static int bookmark = 2131230848;

    public static int calendar = 2131230857;

    public static int calendar_minus = 2131230858;

    public static int check = 2131230859;

    public static int check_circle = 2131230860;

    public static int check_heart = 2131230861;

    public static int check_square_broken = 2131230862;

    public static int clear = 2131230863;

    public static int clock = 2131230864;

    public static int close = 2131230865;

    public static int compass = 2131230885;

    public static int copy = 2131230886;

    public static int corner_up_right = 2131230887;

    public static int credit_card = 2131230888;

    public static int dataflow = 2131230889;

    public static int dictation = 2131230895;

    public static int download = 2131230896;

    public static int edit = 2131230897;

    public static int expand = 2131230898;

    public static int eye = 2131230899;

    public static int eye_off = 2131230900;

    public static int face_frown = 2131230901;

    public static int filter = 2131230902;

    public static int flip_backward = 2131230905;

    public static int gps_icon = 2131230908;

    public static int group = 2131230909;

    public static int home = 2131230910;

    public static int ic_bok_status_expired = 2131230912;

    public static int ic_book_status_canceled = 2131230913;

    public static int ic_book_status_expired = 2131230914;

    public static int ic_book_status_held = 2131230915;

    public static int ic_book_status_in_transit = 2131230916;

    public static int ic_book_status_placed = 2131230917;

    public static int ic_book_status_suspend_available = 2131230918;

    public static int ic_book_status_suspended = 2131230919;

    public static int ic_book_status_unknown = 2131230920;

    public static int ic_dashboard_black_24dp = 2131230929;

    public static int ic_home = 2131230930;

    public static int ic_home_black_24dp = 2131230931;

    public static int ic_launcher_background = 2131230933;

    public static int ic_library = 2131230934;

    public static int ic_more = 2131230938;

    public static int ic_no_results = 2131230943;

    public static int ic_notifications_black_24dp = 2131230944;

    public static int ic_profile = 2131230945;

    public static int login = 2131230947;

    public static int marker_pin = 2131230979;

    public static int scan = 2131231041;

    public static int search = 2131231042;

    public static int social_icon_facebook = 2131231043;

    public static int social_icon_instagram = 2131231044;

    public static int social_icon_linked_in = 2131231045;

    public static int social_icon_x = 2131231046;

    public static int social_icon_youtube = 2131231047;

    public static int user = 2131231051;

    public static int user_circle = 2131231052;

    public static int user_plus = 2131231053;

    public static int x = 2131231054;

    public static int x_circle = 2131231055;

    public static int flip_minus = 2131231056;

    public static int flip_plus = 2131231057;

    public static int ic_expand_content_24 = 2131231058;
  }

  public static final class id {
    private id() {}

    public static int bottom_nav_view = 2131296356;

    public static int compose_view = 2131296386;

    public static int container = 2131296392;

    public static int mobile_navigation = 2131296567;

    public static int nav_host_fragment_activity_main = 2131296600;

    public static int navigation_account = 2131296602;

    public static int navigation_availability = 2131296603;

    public static int navigation_checkout_detail = 2131296610;

    public static int navigation_checkouts = 2131296611;

    public static int navigation_discover = 2131296612;

    public static int navigation_fines_and_fees = 2131296613;

    public static int navigation_hold_detail = 2131296615;

    public static int navigation_holds = 2131296616;

    public static int navigation_home = 2131296617;

    public static int navigation_item_detail = 2131296618;

    public static int navigation_library = 2131296619;

    public static int navigation_library_detail = 2131296620;

    public static int navigation_login_barcode = 2131296621;

    public static int navigation_onboarding = 2131296622;

    public static int navigation_search_barcode = 2131296623;

    public static int navigation_splash = 2131296624;

    public static int navigation_titles = 2131296625;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 2131492893;

    public static int generic_compose_fragment = 2131492911;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    public static int icon_launcher = 2131623938;

    public static int icon_launcher_round = 2131623939;
  }

  public static final class navigation {
    private navigation() {}

    public static int mobile_navigation = 2131689472;
  }

  public static final class raw {
    private raw() {}

    public static int library_loader_animation = 2131820545;

    public static int linked_account_response = 2131820546;

    public static int profile = 2131820547;
  }

  public static final class string {
    private string() {}

    public static int apiBaseUrl = 2131886108;

    public static int app_name = 2131886109;

    public static int availability_header_available = 2131886111;

    public static int availability_header_holds = 2131886112;

    public static int availability_item_list_header_call_number = 2131886113;

    public static int availability_item_list_header_status = 2131886114;

    public static int availability_library_info_available = 2131886115;

    public static int availability_library_info_copies = 2131886116;

    public static int availability_locations_header = 2131886117;

    public static int availability_screen_label = 2131886118;

    public static int barcode_scanner_button_exit_scanner = 2131886119;

    public static int barcode_scanner_button_faq = 2131886120;

    public static int barcode_scanner_button_settings = 2131886121;

    public static int barcode_scanner_error_default = 2131886122;

    public static int barcode_scanner_permissions_message_denied = 2131886123;

    public static int barcode_scanner_permissions_message_not_determined = 2131886124;

    public static int barcode_scanner_simulated_scanner_instructions = 2131886125;

    public static int biometric_auth_alert_button_negative = 2131886126;

    public static int biometric_auth_alert_reason = 2131886127;

    public static int biometric_auth_alert_title = 2131886128;

    public static int biometric_confirmation_alert_button_affirmative = 2131886129;

    public static int biometric_confirmation_alert_button_negative = 2131886130;

    public static int biometric_confirmation_alert_title = 2131886131;

    public static int biometric_register_fingerprint_alert_button_settings = 2131886132;

    public static int biometric_register_fingerprint_alert_button_skip = 2131886133;

    public static int biometric_register_fingerprint_alert_subtitle = 2131886134;

    public static int biometric_register_fingerprint_alert_title = 2131886135;

    public static int checkout_button_access = 2131886154;

    public static int checkout_button_manage = 2131886155;

    public static int checkout_button_return = 2131886156;

    public static int checkout_button_submit = 2131886157;

    public static int checkout_detail_loading_error_primary = 2131886158;

    public static int checkout_detail_loading_error_secondary = 2131886159;

    public static int checkout_failure_message = 2131886160;

    public static int checkout_failure_temporary_message = 2131886161;

    public static int checkout_failure_title = 2131886162;

    public static int checkout_field_format = 2131886163;

    public static int checkout_field_volume = 2131886164;

    public static int checkout_header_format = 2131886165;

    public static int checkout_header_volume = 2131886166;

    public static int checkout_screen_label = 2131886167;

    public static int checkout_success_header_details = 2131886168;

    public static int checkout_success_header_format = 2131886169;

    public static int checkout_success_header_title = 2131886170;

    public static int checkout_success_header_volume = 2131886171;

    public static int checkout_success_message = 2131886172;

    public static int checkout_success_title = 2131886173;

    public static int checkouts_button_digital_view = 2131886174;

    public static int checkouts_button_discover = 2131886175;

    public static int checkouts_button_physical_view = 2131886176;

    public static int checkouts_detail_screen_label = 2131886177;

    public static int checkouts_details_button_access = 2131886178;

    public static int checkouts_details_button_renew = 2131886179;

    public static int checkouts_details_button_return = 2131886180;

    public static int checkouts_details_generic_failure_alert = 2131886181;

    public static int checkouts_details_generic_failure_alert_message = 2131886182;

    public static int checkouts_details_label_due_date = 2131886183;

    public static int checkouts_details_label_file_type = 2131886184;

    public static int checkouts_details_label_overdue = 2131886185;

    public static int checkouts_details_label_remaining_renewals = 2131886186;

    public static int checkouts_details_renewal_button = 2131886187;

    public static int checkouts_details_renewal_failure_alert = 2131886188;

    public static int checkouts_details_renewal_failure_alert_message = 2131886189;

    public static int checkouts_details_renewal_message = 2131886190;

    public static int checkouts_details_renewal_success_alert = 2131886191;

    public static int checkouts_details_renewal_success_alert_message = 2131886192;

    public static int checkouts_details_renewal_title = 2131886193;

    public static int checkouts_details_return_button = 2131886194;

    public static int checkouts_details_return_failure_alert = 2131886195;

    public static int checkouts_details_return_failure_alert_message = 2131886196;

    public static int checkouts_details_return_header = 2131886197;

    public static int checkouts_details_return_message = 2131886198;

    public static int checkouts_format_digital = 2131886199;

    public static int checkouts_loading_error_primary = 2131886200;

    public static int checkouts_loading_error_secondary = 2131886201;

    public static int checkouts_message_no_checkouts = 2131886202;

    public static int checkouts_screen_label = 2131886203;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886207;

    public static int common_accessibility_accordion_header_collapsed = 2131886209;

    public static int common_accessibility_accordion_header_expanded = 2131886210;

    public static int common_accessibility_accordion_label = 2131886208;

    public static int common_accessibility_dropdown_list_closed = 2131886211;

    public static int common_accessibility_dropdown_list_open = 2131886212;

    public static int common_accessibility_error_label = 2131886213;

    public static int common_accessibility_item_selected = 2131886214;

    public static int common_accessibility_item_unselected = 2131886215;

    public static int common_accessibility_loading_label = 2131886216;

    public static int common_accessibility_results_index_accessibility_label = 2131886217;

    public static int common_button_back = 2131886218;

    public static int common_button_cancel = 2131886219;

    public static int common_button_change = 2131886220;

    public static int common_button_clear = 2131886221;

    public static int common_button_close = 2131886222;

    public static int common_button_continue = 2131886223;

    public static int common_button_create_account = 2131886224;

    public static int common_button_done = 2131886225;

    public static int common_button_login = 2131886226;

    public static int common_button_ok = 2131886227;

    public static int common_button_refresh = 2131886228;

    public static int common_button_save = 2131886229;

    public static int common_button_share = 2131886230;

    public static int common_button_social_facebook = 2131886231;

    public static int common_button_social_instagram = 2131886232;

    public static int common_button_social_linkedin = 2131886233;

    public static int common_button_social_x = 2131886234;

    public static int common_button_social_youtube = 2131886235;

    public static int common_form_label = 2131886236;

    public static int common_message_no_network = 2131886237;

    public static int common_screen_label = 2131886238;

    public static int common_title_fallback = 2131886239;

    public static int component_account_summary_blocks = 2131886258;

    public static int component_account_summary_checkouts = 2131886259;

    public static int component_account_summary_checkouts_detail = 2131886260;

    public static int component_account_summary_count_accessibility_label = 2131886261;

    public static int component_account_summary_error_primary = 2131886262;

    public static int component_account_summary_heading = 2131886263;

    public static int component_account_summary_holds = 2131886264;

    public static int component_account_summary_holds_detail = 2131886265;

    public static int component_fees_owed_label = 2131886266;

    public static int component_group_selection_button_manage = 2131886267;

    public static int component_group_selection_title = 2131886268;

    public static int component_item_detail_count_accessibility_label = 2131886269;

    public static int component_secure_input_toggle = 2131886270;

    public static int component_text_input_hidden_text_accessibility_label = 2131886271;

    public static int component_text_input_hide_text_accessibility_label = 2131886272;

    public static int component_text_input_show_hide_accessibility_label = 2131886273;

    public static int component_text_input_show_text_accessibility_label = 2131886274;

    public static int discover_button_filters = 2131886280;

    public static int discover_screen_label = 2131886281;

    public static int discover_search_barcode_scanner_prompt = 2131886282;

    public static int discover_search_button_additional_search = 2131886283;

    public static int discover_search_button_criteria = 2131886284;

    public static int discover_search_button_scan_barcode = 2131886285;

    public static int discover_search_criteria_accessibility_label_fields = 2131886286;

    public static int discover_search_criteria_accessibility_label_limits = 2131886287;

    public static int discover_search_criteria_button_fields = 2131886288;

    public static int discover_search_criteria_button_limits = 2131886289;

    public static int discover_search_criteria_button_submit = 2131886290;

    public static int discover_search_criteria_fields_default = 2131886291;

    public static int discover_search_criteria_label = 2131886292;

    public static int discover_search_criteria_limits_default = 2131886293;

    public static int discover_search_empty_search_alert_message = 2131886294;

    public static int discover_search_empty_search_alert_title = 2131886295;

    public static int discover_search_field_label = 2131886296;

    public static int discover_search_field_prompt = 2131886297;

    public static int discover_search_filters_button_apply = 2131886298;

    public static int discover_search_filters_button_reset = 2131886299;

    public static int discover_search_filters_facet_default = 2131886300;

    public static int discover_search_filters_facets_accessibility_label = 2131886301;

    public static int discover_search_filters_label = 2131886302;

    public static int discover_search_filters_section_accessibility_label = 2131886303;

    public static int discover_search_results_accessibility_edition = 2131886304;

    public static int discover_search_results_accessibility_format = 2131886305;

    public static int discover_search_results_accessibility_pub_date = 2131886306;

    public static int discover_search_results_empty = 2131886307;

    public static int discover_search_results_header = 2131886308;

    public static int discover_search_sort_author_ascending = 2131886309;

    public static int discover_staff_lists_empty_secondary = 2131886310;

    public static int fines_and_fees_list_header_amount = 2131886320;

    public static int fines_and_fees_list_header_title_explanation = 2131886321;

    public static int fines_and_fees_screen_label = 2131886322;

    public static int fines_and_fees_total = 2131886323;

    public static int fines_and_fees_total_detail = 2131886324;

    public static int fines_and_fees_total_pay = 2131886325;

    public static int gcm_defaultSenderId = 2131886336;

    public static int google_api_key = 2131886340;

    public static int google_app_id = 2131886341;

    public static int google_crash_reporting_api_key = 2131886342;

    public static int google_storage_bucket = 2131886343;

    public static int holds_button_cancel = 2131886345;

    public static int holds_button_digital_view = 2131886346;

    public static int holds_button_discover = 2131886347;

    public static int holds_button_physical_view = 2131886348;

    public static int holds_button_suspend = 2131886349;

    public static int holds_button_suspend_edit = 2131886350;

    public static int holds_button_suspend_remove = 2131886351;

    public static int holds_detail_cancel_confirmation_alert_button_affirmative = 2131886352;

    public static int holds_detail_cancel_confirmation_alert_button_negative = 2131886353;

    public static int holds_detail_cancel_confirmation_alert_message = 2131886354;

    public static int holds_detail_cancel_confirmation_alert_title = 2131886355;

    public static int holds_detail_failure_alert_message = 2131886356;

    public static int holds_detail_failure_alert_title = 2131886357;

    public static int holds_detail_info_available = 2131886358;

    public static int holds_detail_label_expiration = 2131886359;

    public static int holds_detail_label_pickup_date = 2131886360;

    public static int holds_detail_label_pickup_location = 2131886361;

    public static int holds_detail_label_placed = 2131886362;

    public static int holds_detail_label_placed_inline = 2131886363;

    public static int holds_detail_label_position = 2131886364;

    public static int holds_detail_label_status = 2131886365;

    public static int holds_detail_label_suspended = 2131886366;

    public static int holds_detail_label_suspended_range = 2131886367;

    public static int holds_detail_loading_error_primary = 2131886368;

    public static int holds_detail_loading_error_secondary = 2131886369;

    public static int holds_detail_prompt_choose_library = 2131886370;

    public static int holds_detail_screen_label = 2131886371;

    public static int holds_detail_select_library_label = 2131886372;

    public static int holds_detail_success_alert_message = 2131886373;

    public static int holds_detail_success_alert_title = 2131886374;

    public static int holds_detail_value_suspension_indefinite = 2131886375;

    public static int holds_format_digital = 2131886376;

    public static int holds_loading_error_primary = 2131886377;

    public static int holds_loading_error_secondary = 2131886378;

    public static int holds_message_no_holds = 2131886379;

    public static int holds_screen_label = 2131886380;

    public static int holds_status_available = 2131886381;

    public static int holds_status_canceled = 2131886382;

    public static int holds_status_placed = 2131886383;

    public static int holds_status_suspended = 2131886384;

    public static int holds_suspend_label_end_date = 2131886385;

    public static int holds_suspend_label_start_date = 2131886386;

    public static int holds_suspend_screen_label = 2131886387;

    public static int home_button_additional_search = 2131886388;

    public static int home_button_digital_library_card = 2131886389;

    public static int home_button_directions = 2131886390;

    public static int home_button_directions_accessibility_label = 2131886391;

    public static int home_button_explore_catalog = 2131886392;

    public static int home_button_view = 2131886393;

    public static int home_button_view_all = 2131886394;

    public static int home_card_login_accessibility_label = 2131886395;

    public static int home_header_library = 2131886396;

    public static int home_header_login = 2131886397;

    public static int home_screen_label = 2131886398;

    public static int item_detail_button_checkout = 2131886402;

    public static int item_detail_button_copy_isbn = 2131886403;

    public static int item_detail_button_hold = 2131886404;

    public static int item_detail_button_login = 2131886405;

    public static int item_detail_button_search_similar = 2131886406;

    public static int item_detail_button_view_availability = 2131886407;

    public static int item_detail_heading_additional_details = 2131886408;

    public static int item_detail_heading_availability = 2131886409;

    public static int item_detail_heading_summary = 2131886410;

    public static int item_detail_loading_error_primary = 2131886411;

    public static int item_detail_message_availability = 2131886412;

    public static int item_detail_message_availability_error = 2131886413;

    public static int item_detail_screen_accessibility_label = 2131886414;

    public static int library_button_directions = 2131886416;

    public static int library_button_directions_accessibility_label = 2131886417;

    public static int library_button_favorites_home = 2131886418;

    public static int library_button_list_view = 2131886419;

    public static int library_button_map_view = 2131886420;

    public static int library_detail_button_email = 2131886426;

    public static int library_detail_button_events = 2131886427;

    public static int library_detail_button_location_accessibility_label = 2131886428;

    public static int library_detail_button_phone = 2131886429;

    public static int library_detail_button_reserve_rooms = 2131886430;

    public static int library_detail_button_website = 2131886431;

    public static int library_detail_form_events = 2131886432;

    public static int library_detail_form_reserve = 2131886433;

    public static int library_detail_heading_hours = 2131886434;

    public static int library_detail_screen_accessibility_label = 2131886435;

    public static int library_detail_screen_label = 2131886436;

    public static int library_field_search_prompt = 2131886421;

    public static int library_results_empty_primary = 2131886422;

    public static int library_results_error_primary = 2131886423;

    public static int library_results_error_secondary = 2131886424;

    public static int library_screen_label = 2131886425;

    public static int login_barcode_scanner_prompt = 2131886437;

    public static int login_button_barcode = 2131886438;

    public static int login_button_reset_pin = 2131886439;

    public static int login_error_default_primary = 2131886440;

    public static int login_error_default_secondary = 2131886441;

    public static int login_error_empty_field = 2131886442;

    public static int login_field_borrow_number_prompt = 2131886443;

    public static int login_field_pin_prompt = 2131886444;

    public static int login_guest_display_name = 2131886445;

    public static int login_message_biometrics_reason = 2131886446;

    public static int login_screen_label = 2131886447;

    public static int login_session_expired_alert_message = 2131886448;

    public static int login_session_expired_alert_title = 2131886449;

    public static int mapbox_public_key = 2131886530;

    public static int onboarding_button_guest = 2131886626;

    public static int onboarding_step_location_primary = 2131886627;

    public static int onboarding_step_location_secondary = 2131886628;

    public static int onboarding_step_welcome_primary = 2131886629;

    public static int onboarding_step_welcome_secondary = 2131886630;

    public static int place_hold_error_invalid_email = 2131886636;

    public static int place_hold_failure_button_return = 2131886637;

    public static int place_hold_failure_message = 2131886638;

    public static int place_hold_failure_temporary_message = 2131886639;

    public static int place_hold_failure_title = 2131886640;

    public static int place_hold_form_autocheckout_label = 2131886641;

    public static int place_hold_form_autocheckout_message = 2131886642;

    public static int place_hold_form_button_submit = 2131886643;

    public static int place_hold_form_label_call_number = 2131886644;

    public static int place_hold_form_prompt_choose_location = 2131886645;

    public static int place_hold_form_prompt_choose_type = 2131886646;

    public static int place_hold_form_prompt_choose_volume = 2131886647;

    public static int place_hold_form_prompt_email = 2131886648;

    public static int place_hold_form_prompt_type = 2131886649;

    public static int place_hold_screen_label = 2131886650;

    public static int place_hold_success_button_manage = 2131886651;

    public static int place_hold_success_heading_details = 2131886652;

    public static int place_hold_success_label_call_number = 2131886653;

    public static int place_hold_success_label_email = 2131886654;

    public static int place_hold_success_label_location = 2131886655;

    public static int place_hold_success_label_title = 2131886656;

    public static int place_hold_success_label_type = 2131886657;

    public static int place_hold_success_label_volume = 2131886658;

    public static int place_hold_success_message = 2131886659;

    public static int place_hold_success_title = 2131886660;

    public static int profile_button_expand_barcode = 2131886661;

    public static int profile_button_settings = 2131886662;

    public static int profile_fines_summary_groups = 2131886663;

    public static int profile_fines_summary_title = 2131886664;

    public static int profile_heading_policies = 2131886665;

    public static int profile_item_manage_groups = 2131886666;

    public static int profile_item_privacy_policy = 2131886667;

    public static int profile_logged_out_primary = 2131886668;

    public static int profile_logged_out_secondary = 2131886669;

    public static int profile_screen_label = 2131886670;

    public static int project_id = 2131886671;

    public static int sdInstitution = 2131886675;

    public static int settings_alert_biometric_failure_button_settings = 2131886681;

    public static int settings_alert_biometric_failure_title = 2131886682;

    public static int settings_button_delete_account = 2131886683;

    public static int settings_button_logout = 2131886684;

    public static int settings_heading_profile = 2131886685;

    public static int settings_info_build = 2131886686;

    public static int settings_info_release = 2131886687;

    public static int settings_item_biometrics = 2131886688;

    public static int settings_item_biometrics_explanation = 2131886689;

    public static int settings_item_reset_pin = 2131886690;

    public static int settings_logout_failure_alert_message = 2131886691;

    public static int settings_logout_failure_alert_title = 2131886692;

    public static int settings_screen_label = 2131886693;

    public static int splash_greeting = 2131886696;

    public static int titles_available_label = 2131886701;

    public static int titles_button_add_list = 2131886702;

    public static int titles_button_discover_titles = 2131886703;

    public static int titles_button_groups_view = 2131886704;

    public static int titles_button_groups_view_fees_owed_accessibility_label = 2131886705;

    public static int titles_button_manage = 2131886706;

    public static int titles_button_new_list = 2131886707;

    public static int titles_button_no_list = 2131886708;

    public static int titles_button_single_user_view = 2131886709;

    public static int titles_button_try_again = 2131886710;

    public static int titles_button_view_all = 2131886711;

    public static int titles_heading_checkouts = 2131886712;

    public static int titles_heading_holds = 2131886713;

    public static int titles_heading_lists = 2131886714;

    public static int titles_logged_out_primary = 2131886715;

    public static int titles_logged_out_secondary = 2131886716;

    public static int titles_message_checkouts_error = 2131886717;

    public static int titles_message_digital_checkouts_error = 2131886718;

    public static int titles_message_digital_holds_error = 2131886719;

    public static int titles_message_fees_warning = 2131886720;

    public static int titles_message_holds_error = 2131886721;

    public static int titles_message_no_checkouts = 2131886722;

    public static int titles_message_no_holds = 2131886723;

    public static int titles_message_no_titles = 2131886724;

    public static int titles_message_physical_checkouts_error = 2131886725;

    public static int titles_message_physical_holds_error = 2131886726;

    public static int titles_overdue_label = 2131886727;

    public static int titles_screen_label = 2131886728;

    public static int back_button_content_description = 2131886729;

    public static int clear_button_content_description = 2131886730;

    public static int common_accessibility_close_icon = 2131886731;

    public static int common_accessibility_open_icon = 2131886732;

    public static int patron_barcode_card_expand = 2131886733;

    public static int place_hold_form_placeholder_call_number = 2131886734;
  }

  public static final class style {
    private style() {}

    public static int Theme_BCMobile = 2131952155;
  }

  public static final class transition {
    private transition() {}

    public static int fade = 2132082688;

    public static int slide_bottom = 2132082689;

    public static int slide_right = 2132082690;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    public static int locales_config = 2132148226;
  }
}
