package in.mitazo.uhf;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int item_rise = 2130771999;
    }

    public static final class array {
        private array() {}

        public static int aisense_application = 2130903040;
        public static int aisense_distance = 2130903041;
        public static int aisense_environment = 2130903042;
        public static int aisense_motion = 2130903043;
        public static int aisense_population = 2130903044;
        public static int gen2_session = 2130903045;
        public static int gen2_target = 2130903046;
        public static int led_bank = 2130903047;
        public static int lock_area = 2130903048;
        public static int lock_type = 2130903049;
        public static int mem_area = 2130903050;
        public static int rf_region = 2130903051;
        public static int scan_mode = 2130903052;
        public static int session_sort = 2130903053;
        public static int suffix_type = 2130903054;
        public static int trigger_mode = 2130903055;
    }

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131099741;
        public static int id_bg = 2131099742;
        public static int id_error = 2131099743;
        public static int id_glass_tint = 2131099744;
        public static int id_hairline = 2131099745;
        public static int id_nav_glow = 2131099746;
        public static int id_on_primary = 2131099747;
        public static int id_on_surface = 2131099748;
        public static int id_on_surface_variant = 2131099749;
        public static int id_outline = 2131099750;
        public static int id_primary = 2131099751;
        public static int id_primary_dim = 2131099752;
        public static int id_scrim = 2131099753;
        public static int id_secondary = 2131099754;
        public static int id_success = 2131099755;
        public static int id_surface = 2131099756;
        public static int id_surface_high = 2131099757;
        public static int id_surface_inset = 2131099758;
        public static int id_tertiary = 2131099759;
        public static int id_warn = 2131099760;
    }

    public static final class dimen {
        private dimen() {}

        public static int card_padding = 2131165266;
        public static int card_radius = 2131165267;
        public static int gutter = 2131165333;
        public static int margin_main = 2131165726;
        public static int nav_clearance = 2131165961;
        public static int nav_height = 2131165962;
        public static int scan_fab = 2131165985;
        public static int stack_lg = 2131165986;
        public static int stack_md = 2131165987;
        public static int stack_sm = 2131165988;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_chip_error = 2131230841;
        public static int bg_chip_neutral = 2131230842;
        public static int bg_chip_success = 2131230843;
        public static int bg_circle_surface = 2131230844;
        public static int bg_glass_card = 2131230845;
        public static int bg_glass_card_inset = 2131230846;
        public static int bg_input = 2131230847;
        public static int bg_nav_bar = 2131230848;
        public static int bg_pill_ghost = 2131230849;
        public static int bg_pill_primary = 2131230850;
        public static int bg_scan_fab = 2131230851;
        public static int bg_scan_fab_glow = 2131230852;
        public static int bg_segment_selected = 2131230853;
        public static int bg_segment_track = 2131230854;
        public static int bg_top_gradient = 2131230855;
        public static int ic_add = 2131230869;
        public static int ic_aisense = 2131230870;
        public static int ic_arrow_back = 2131230871;
        public static int ic_battery = 2131230874;
        public static int ic_brain = 2131230875;
        public static int ic_check = 2131230876;
        public static int ic_chevron_down = 2131230877;
        public static int ic_chevron_right = 2131230878;
        public static int ic_chevron_up = 2131230879;
        public static int ic_close = 2131230882;
        public static int ic_config = 2131230883;
        public static int ic_copy = 2131230884;
        public static int ic_delete = 2131230885;
        public static int ic_download = 2131230886;
        public static int ic_excel = 2131230887;
        public static int ic_folder_open = 2131230888;
        public static int ic_inventory = 2131230889;
        public static int ic_keyboard = 2131230890;
        public static int ic_led = 2131230892;
        public static int ic_more = 2131230896;
        public static int ic_pdf = 2131230901;
        public static int ic_play = 2131230902;
        public static int ic_reset = 2131230903;
        public static int ic_save = 2131230904;
        public static int ic_scan = 2131230905;
        public static int ic_search = 2131230906;
        public static int ic_settings = 2131230908;
        public static int ic_stop = 2131230909;
        public static int ic_testing = 2131230910;
        public static int ic_timer = 2131230911;
        public static int ic_upload_file = 2131230912;
        public static int ic_vibrate_off = 2131230913;
        public static int ic_vibrate_on = 2131230914;
        public static int ic_volume_off = 2131230915;
        public static int ic_volume_on = 2131230916;
        public static int logo_brand = 2131230917;
        public static int ring_radar = 2131230990;
        public static int ring_radar_core = 2131230991;
    }

    public static final class id {
        private id() {}

        public static int action_group = 2131296317;
        public static int alert_every = 2131296329;
        public static int alert_unique = 2131296330;
        public static int beep_ms_value = 2131296349;
        public static int beep_vol_value = 2131296350;
        public static int brain_glow = 2131296360;
        public static int brain_icon = 2131296361;
        public static int btn_accessibility = 2131296362;
        public static int btn_actions_toggle = 2131296363;
        public static int btn_aisense = 2131296364;
        public static int btn_apply = 2131296365;
        public static int btn_bulk_clear = 2131296366;
        public static int btn_clear = 2131296367;
        public static int btn_clear_sessions = 2131296368;
        public static int btn_close = 2131296369;
        public static int btn_collapse_found = 2131296370;
        public static int btn_collapse_missing = 2131296371;
        public static int btn_copy_result = 2131296372;
        public static int btn_delete = 2131296373;
        public static int btn_download = 2131296374;
        public static int btn_excel = 2131296375;
        public static int btn_execute = 2131296376;
        public static int btn_expand_found = 2131296377;
        public static int btn_expand_missing = 2131296378;
        public static int btn_export = 2131296379;
        public static int btn_filter_clear = 2131296380;
        public static int btn_found_filter = 2131296381;
        public static int btn_home_delete = 2131296382;
        public static int btn_home_load = 2131296383;
        public static int btn_home_new = 2131296384;
        public static int btn_home_revert = 2131296385;
        public static int btn_import = 2131296386;
        public static int btn_import_empty = 2131296387;
        public static int btn_load = 2131296388;
        public static int btn_load_list = 2131296389;
        public static int btn_optimise = 2131296390;
        public static int btn_pdf = 2131296391;
        public static int btn_power = 2131296392;
        public static int btn_reset_defaults = 2131296393;
        public static int btn_restart = 2131296394;
        public static int btn_save = 2131296395;
        public static int btn_save_preset = 2131296396;
        public static int btn_scan = 2131296397;
        public static int btn_scan_bulk = 2131296398;
        public static int btn_scan_individual = 2131296399;
        public static int btn_set_target = 2131296400;
        public static int btn_test_feedback = 2131296401;
        public static int btn_timer = 2131296402;
        public static int btn_upload = 2131296403;
        public static int bulk_input = 2131296404;
        public static int bulk_radar = 2131296405;
        public static int bulk_summary = 2131296406;
        public static int candidate_list = 2131296411;
        public static int cfg_power = 2131296418;
        public static int cfg_power_val = 2131296419;
        public static int chart_completion = 2131296423;
        public static int chart_counts = 2131296424;
        public static int chart_missing = 2131296425;
        public static int chart_mix = 2131296426;
        public static int chart_progress = 2131296427;
        public static int chart_progress_line = 2131296428;
        public static int chevron = 2131296431;
        public static int datetime = 2131296457;
        public static int detail = 2131296469;
        public static int empty = 2131296495;
        public static int empty_state = 2131296496;
        public static int epc = 2131296501;
        public static int expand = 2131296503;
        public static int expand_hint = 2131296505;
        public static int field_addr = 2131296508;
        public static int field_area = 2131296509;
        public static int field_data = 2131296510;
        public static int field_led_addr = 2131296511;
        public static int field_led_len = 2131296512;
        public static int field_len = 2131296513;
        public static int field_lockarea = 2131296514;
        public static int field_locktype = 2131296515;
        public static int field_prefix = 2131296516;
        public static int field_pwd = 2131296517;
        public static int field_result = 2131296518;
        public static int field_webhook = 2131296519;
        public static int fields_container = 2131296520;
        public static int fields_preview = 2131296521;
        public static int filter_input = 2131296526;
        public static int filter_status = 2131296527;
        public static int found_count = 2131296537;
        public static int found_empty = 2131296538;
        public static int hint_data = 2131296552;
        public static int home_applied = 2131296555;
        public static int home_detail = 2131296556;
        public static int home_summary = 2131296557;
        public static int item_epc = 2131296575;
        public static int item_list = 2131296576;
        public static int item_name = 2131296577;
        public static int item_status = 2131296578;
        public static int label_data = 2131296582;
        public static int led_hint = 2131296585;
        public static int meta = 2131296623;
        public static int missing_count = 2131296626;
        public static int missing_empty = 2131296627;
        public static int missing_text = 2131296628;
        public static int more_child_host = 2131296635;
        public static int more_menu = 2131296636;
        public static int name = 2131296662;
        public static int nav_bar = 2131296663;
        public static int nav_host = 2131296664;
        public static int pane_dash = 2131296704;
        public static int pane_scan = 2131296705;
        public static int popup_power_val = 2131296718;
        public static int power_value = 2131296721;
        public static int progress_text = 2131296728;
        public static int proximity_pill = 2131296729;
        public static int radar_core = 2131296730;
        public static int radar_status = 2131296731;
        public static int result_detail = 2131296737;
        public static int result_summary = 2131296738;
        public static int ring2 = 2131296744;
        public static int ring3 = 2131296745;
        public static int root = 2131296746;
        public static int row_addrlen = 2131296748;
        public static int row_area = 2131296749;
        public static int row_data = 2131296750;
        public static int row_inventory = 2131296752;
        public static int row_lockarea = 2131296753;
        public static int row_locktype = 2131296754;
        public static int row_pwd = 2131296755;
        public static int row_result = 2131296756;
        public static int row_root = 2131296757;
        public static int row_settings = 2131296758;
        public static int row_webhook = 2131296759;
        public static int rssi_meter = 2131296760;
        public static int rv_found = 2131296762;
        public static int rv_missing = 2131296763;
        public static int scan_glow = 2131296768;
        public static int scan_power = 2131296769;
        public static int scan_power_val = 2131296770;
        public static int scan_timer_val = 2131296771;
        public static int search = 2131296778;
        public static int search_input = 2131296785;
        public static int sec_acq = 2131296790;
        public static int sec_appearance = 2131296791;
        public static int sec_data = 2131296792;
        public static int sec_feedback = 2131296793;
        public static int sec_led = 2131296794;
        public static int sec_reader = 2131296795;
        public static int sec_wedge = 2131296796;
        public static int section_acq = 2131296797;
        public static int section_appearance = 2131296798;
        public static int section_bulk = 2131296799;
        public static int section_data = 2131296800;
        public static int section_feedback = 2131296801;
        public static int section_home = 2131296802;
        public static int section_individual = 2131296803;
        public static int section_led = 2131296804;
        public static int section_reader = 2131296805;
        public static int section_results = 2131296806;
        public static int section_scenario = 2131296807;
        public static int section_sweep = 2131296808;
        public static int section_wedge = 2131296809;
        public static int seek_beep_ms = 2131296810;
        public static int seek_beep_vol = 2131296811;
        public static int seek_power = 2131296812;
        public static int seg_bulk = 2131296815;
        public static int seg_dash = 2131296816;
        public static int seg_destroy = 2131296817;
        public static int seg_individual = 2131296818;
        public static int seg_lock = 2131296819;
        public static int seg_read = 2131296820;
        public static int seg_scan = 2131296821;
        public static int seg_write = 2131296822;
        public static int sel_all = 2131296823;
        public static int sel_close = 2131296824;
        public static int sel_delete = 2131296825;
        public static int sel_excel = 2131296826;
        public static int sel_pdf = 2131296827;
        public static int select_box = 2131296828;
        public static int selection_bar = 2131296831;
        public static int selection_count = 2131296832;
        public static int serial = 2131296834;
        public static int session_list = 2131296835;
        public static int sheet_name = 2131296838;
        public static int sort_spinner = 2131296851;
        public static int sources_container = 2131296852;
        public static int sp_application = 2131296854;
        public static int sp_distance = 2131296855;
        public static int sp_environment = 2131296856;
        public static int sp_group_by = 2131296857;
        public static int sp_led_bank = 2131296858;
        public static int sp_motion = 2131296859;
        public static int sp_population = 2131296860;
        public static int sp_region = 2131296861;
        public static int sp_session = 2131296862;
        public static int sp_suffix = 2131296863;
        public static int sp_target = 2131296864;
        public static int sp_trigger = 2131296865;
        public static int stat_count = 2131296883;
        public static int stat_found = 2131296884;
        public static int stat_rssi = 2131296885;
        public static int status = 2131296888;
        public static int status_dot = 2131296889;
        public static int status_pill = 2131296890;
        public static int status_text = 2131296891;
        public static int stream_dot = 2131296893;
        public static int sw_auto = 2131296898;
        public static int sw_autostart = 2131296899;
        public static int sw_beep = 2131296900;
        public static int sw_haptics = 2131296901;
        public static int sw_keyboard = 2131296902;
        public static int sw_led = 2131296903;
        public static int sw_scanner = 2131296904;
        public static int sweep_count = 2131296905;
        public static int sweep_log = 2131296906;
        public static int sweep_progress = 2131296907;
        public static int sweep_status = 2131296908;
        public static int sweep_substatus = 2131296909;
        public static int tab_config = 2131296912;
        public static int tab_config_icon = 2131296913;
        public static int tab_config_label = 2131296914;
        public static int tab_custom = 2131296915;
        public static int tab_custom_icon = 2131296916;
        public static int tab_custom_label = 2131296917;
        public static int tab_more = 2131296918;
        public static int tab_scan = 2131296919;
        public static int tab_scan_label = 2131296920;
        public static int tab_settings_icon = 2131296921;
        public static int tab_settings_label = 2131296922;
        public static int tab_testing = 2131296923;
        public static int tab_testing_icon = 2131296924;
        public static int tab_testing_label = 2131296925;
        public static int tag_count = 2131296930;
        public static int tag_list = 2131296931;
        public static int tap_hint = 2131296941;
        public static int target_epc = 2131296942;
        public static int target_input = 2131296943;
        public static int target_tag = 2131296944;
        public static int theme_dark = 2131296961;
        public static int theme_light = 2131296962;
        public static int theme_system = 2131296963;
        public static int time = 2131296964;
        public static int toggle_beep = 2131296969;
        public static int toggle_led = 2131296970;
        public static int toggle_vibrate = 2131296971;
        public static int total_reads = 2131296974;
        public static int type_chip = 2131296984;
        public static int unique_count = 2131296987;
        public static int user_id = 2131296991;
        public static int version_text = 2131296992;
        public static int vib_light = 2131296994;
        public static int vib_normal = 2131296995;
        public static int vib_off = 2131296996;
        public static int vib_strong = 2131296997;
    }

    public static final class layout {
        private layout() {}

        public static int activity_aisense = 2131492892;
        public static int activity_main = 2131492893;
        public static int fragment_config = 2131492911;
        public static int fragment_custom_scan = 2131492912;
        public static int fragment_inventory = 2131492913;
        public static int fragment_more = 2131492914;
        public static int fragment_scan = 2131492915;
        public static int fragment_settings = 2131492916;
        public static int fragment_testing = 2131492917;
        public static int item_asset_row = 2131492919;
        public static int item_bulk_target = 2131492920;
        public static int item_custom_row = 2131492921;
        public static int item_live_tag = 2131492922;
        public static int item_session_card = 2131492923;
        public static int popup_power = 2131492981;
        public static int view_brand_header = 2131493002;
        public static int view_copyright = 2131493003;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {}

        public static int accessibility_label = 2131755035;
        public static int app_name = 2131755037;
        public static int brand = 2131755045;
        public static int copyright = 2131755051;
        public static int settings = 2131755172;
        public static int svc_channel_id = 2131755177;
        public static int svc_channel_name = 2131755178;
        public static int tab_config = 2131755179;
        public static int tab_custom = 2131755180;
        public static int tab_inventory = 2131755181;
        public static int tab_more = 2131755182;
        public static int tab_scan = 2131755183;
        public static int tab_settings = 2131755184;
        public static int tab_testing = 2131755185;
    }

    public static final class style {
        private style() {}

        public static int Btn_Ghost = 2131820832;
        public static int Btn_Primary = 2131820833;
        public static int CheckRow = 2131820837;
        public static int FieldInput = 2131820838;
        public static int FieldLabel = 2131820839;
        public static int FieldRow = 2131820840;
        public static int FieldSpinner = 2131820841;
        public static int GlassCard = 2131820842;
        public static int Mitazo_BottomSheet_Modal = 2131820843;
        public static int Mitazo_Shape_Sheet = 2131820844;
        public static int LegendItem = 2131820845;
        public static int NavIcon = 2131820866;
        public static int NavItem = 2131820867;
        public static int NavLabel = 2131820868;
        public static int PillValue = 2131820869;
        public static int RowDivider = 2131820915;
        public static int RowIcon = 2131820916;
        public static int RowLabel = 2131820917;
        public static int RowSwitch = 2131820918;
        public static int SectionChip = 2131820936;
        public static int SectionHeader = 2131820937;
        public static int SegItem = 2131820938;
        public static int SelAction = 2131820939;
        public static int SelIcon = 2131820940;
        public static int SettingsCard = 2131820941;
        public static int StatBox = 2131821004;
        public static int StatValueSmall = 2131821005;
        public static int SwitchRow = 2131821006;
        public static int Text_Body = 2131821007;
        public static int Text_Copyright = 2131821008;
        public static int Text_Display = 2131821009;
        public static int Text_Headline = 2131821010;
        public static int Text_LabelCaps = 2131821011;
        public static int Text_Mono = 2131821012;
        public static int Text_StatValue = 2131821013;
        public static int Theme_Mitazo = 2131821162;
        public static int Theme_Mitazo_BottomSheet = 2131821163;
    }

    public static final class xml {
        private xml() {}

        public static int accessibility_service_config = 2131951616;
        public static int file_paths = 2131951617;
    }
}
