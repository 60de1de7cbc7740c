package com.fenrotix.mitigationphone;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class raw {
		public static final int beep = 2131886080;
		public static final int federal_sso_login = 2131886081;
		public static final int local_sso_login = 2131886083;

		private raw() {}
	}
	public static final class string {
		public static final int BLESense = 2131951616;
		public static final int Connect = 2131951617;
		public static final int Disconnect = 2131951618;
		public static final int DiscoverServices = 2131951619;
		public static final int Eqp_Lvl_Prompt = 2131951620;
		public static final int Search = 2131951621;
		public static final int Start = 2131951622;
		public static final int acccode = 2131951650;
		public static final int access_sd_fail = 2131951651;
		public static final int action_Home = 2131951652;
		public static final int action_delete = 2131951653;
		public static final int action_save = 2131951654;
		public static final int action_websearch = 2131951655;
		public static final int add_external_participants = 2131951656;
		public static final int address = 2131951657;
		public static final int all_categories = 2131951658;
		public static final int app_name = 2131951661;
		public static final int arrived_on_site = 2131951663;
		public static final int btnClear = 2131951675;
		public static final int btnSave = 2131951676;
		public static final int btnWeigth = 2131951677;
		public static final int button_add_calendar = 2131951678;
		public static final int button_add_contact = 2131951679;
		public static final int button_book_search = 2131951680;
		public static final int button_cancel = 2131951681;
		public static final int button_custom_product_search = 2131951682;
		public static final int button_dial = 2131951683;
		public static final int button_email = 2131951684;
		public static final int button_get_directions = 2131951685;
		public static final int button_mms = 2131951686;
		public static final int button_ok = 2131951687;
		public static final int button_open_browser = 2131951688;
		public static final int button_product_search = 2131951689;
		public static final int button_search_book_contents = 2131951690;
		public static final int button_share_app = 2131951691;
		public static final int button_share_bookmark = 2131951692;
		public static final int button_share_by_email = 2131951693;
		public static final int button_share_by_sms = 2131951694;
		public static final int button_share_clipboard = 2131951695;
		public static final int button_share_contact = 2131951696;
		public static final int button_show_map = 2131951697;
		public static final int button_sms = 2131951698;
		public static final int button_web_search = 2131951699;
		public static final int button_wifi = 2131951700;
		public static final int camera_button = 2131951708;
		public static final int camera_error_title = 2131951709;
		public static final int carrier_blocked = 2131951710;
		public static final int cell_phone = 2131951711;
		public static final int city = 2131951715;
		public static final int complete = 2131951717;
		public static final int confirm_message_arrived = 2131951718;
		public static final int confirm_message_cancel = 2131951719;
		public static final int confirm_message_complete = 2131951720;
		public static final int confirm_message_on_the_way = 2131951721;
		public static final int confirm_title_arrived = 2131951722;
		public static final int confirm_title_cancel = 2131951723;
		public static final int confirm_title_complete = 2131951724;
		public static final int confirm_title_on_the_way = 2131951725;
		public static final int contact_type = 2131951726;
		public static final int copy_owner_info = 2131951727;
		public static final int country = 2131951728;
		public static final int county = 2131951729;
		public static final int customer = 2131951730;
		public static final int data_retrieval_error = 2131951731;
		public static final int date_attached = 2131951732;
		public static final int date_captured = 2131951733;
		public static final int delete_claim = 2131951734;
		public static final int delete_file = 2131951735;
		public static final int delivered = 2131951736;
		public static final int details = 2131951737;
		public static final int dialog_ok = 2131951738;
		public static final int done = 2131951739;
		public static final int download = 2131951740;
		public static final int edit = 2131951741;
		public static final int edit_note = 2131951742;
		public static final int edit_tag_note = 2131951743;
		public static final int edit_view_file = 2131951744;
		public static final int email_label = 2131951745;
		public static final int enable_location_service = 2131951746;
		public static final int enable_location_service_mica = 2131951747;
		public static final int equipment = 2131951748;
		public static final int event_flow_audit_save_failed = 2131951751;
		public static final int event_flow_note = 2131951752;
		public static final int export_file = 2131951753;
		public static final int extension = 2131951755;
		public static final int external = 2131951756;
		public static final int external_participants = 2131951757;
		public static final int external_photos_download_failed = 2131951758;
		public static final int failed = 2131951761;
		public static final int first_name = 2131951762;
		public static final int freshchat_file_provider_authority = 2131951891;
		public static final int generic_error_message = 2131951946;
		public static final int hello = 2131951947;
		public static final int hello_world = 2131951948;
		public static final int history_clear_one_history_text = 2131951950;
		public static final int history_clear_text = 2131951951;
		public static final int history_email_title = 2131951952;
		public static final int history_empty = 2131951953;
		public static final int history_empty_detail = 2131951954;
		public static final int history_send = 2131951955;
		public static final int history_title = 2131951956;
		public static final int home_phone = 2131951957;
		public static final int image_file_name_format = 2131951964;
		public static final int info_missing_for_proassist = 2131951965;
		public static final int information = 2131951966;
		public static final int invalid_email = 2131951967;
		public static final int invalid_number = 2131951968;
		public static final int invite = 2131951969;
		public static final int last_name = 2131951971;
		public static final int loss = 2131951972;
		public static final int loss_contact = 2131951973;
		public static final int loss_export_alert_message = 2131951974;
		public static final int loss_source_required = 2131951975;
		public static final int map = 2131951993;
		public static final int master_data_missing = 2131951994;
		public static final int menu_encode_mecard = 2131952017;
		public static final int menu_encode_vcard = 2131952018;
		public static final int menu_help = 2131952019;
		public static final int menu_history = 2131952020;
		public static final int menu_settings = 2131952021;
		public static final int menu_share = 2131952022;
		public static final int mica_photos_download_failed = 2131952023;
		public static final int middle_name = 2131952024;
		public static final int missing_owner_home_phone = 2131952025;
		public static final int missing_owner_other_phone = 2131952026;
		public static final int missing_owner_work_phone = 2131952027;
		public static final int missing_phone = 2131952028;
		public static final int missing_phone_for_contact = 2131952029;
		public static final int missing_tech_image_url = 2131952030;
		public static final int missing_tenant_home_phone = 2131952031;
		public static final int missing_tenant_other_phone = 2131952032;
		public static final int missing_tenant_work_phone = 2131952033;
		public static final int mobile = 2131952034;
		public static final int msg_bulk_mode_scanned = 2131952035;
		public static final int msg_camera_framework_bug = 2131952036;
		public static final int msg_default_format = 2131952037;
		public static final int msg_default_meta = 2131952038;
		public static final int msg_default_mms_subject = 2131952039;
		public static final int msg_default_status = 2131952040;
		public static final int msg_default_time = 2131952041;
		public static final int msg_default_type = 2131952042;
		public static final int msg_encode_contents_failed = 2131952043;
		public static final int msg_error = 2131952044;
		public static final int msg_google_books = 2131952045;
		public static final int msg_google_product = 2131952046;
		public static final int msg_intent_failed = 2131952047;
		public static final int msg_invalid_value = 2131952048;
		public static final int msg_redirect = 2131952049;
		public static final int msg_sbc_book_not_searchable = 2131952050;
		public static final int msg_sbc_failed = 2131952051;
		public static final int msg_sbc_no_page_returned = 2131952052;
		public static final int msg_sbc_page = 2131952053;
		public static final int msg_sbc_results = 2131952054;
		public static final int msg_sbc_searching_book = 2131952055;
		public static final int msg_sbc_snippet_unavailable = 2131952056;
		public static final int msg_share_explanation = 2131952057;
		public static final int msg_share_text = 2131952058;
		public static final int msg_sure = 2131952059;
		public static final int name = 2131952126;
		public static final int no = 2131952129;
		public static final int no_additional_participants = 2131952130;
		public static final int no_participant_selected = 2131952131;
		public static final int not_sent = 2131952132;
		public static final int notes = 2131952133;
		public static final int on_my_way = 2131952134;
		public static final int opt_out = 2131952135;
		public static final int option = 2131952136;
		public static final int other = 2131952137;
		public static final int other_phone = 2131952138;
		public static final int pano_dialog_panorama_failed = 2131952139;
		public static final int pano_dialog_prepare_preview = 2131952140;
		public static final int pano_dialog_title = 2131952141;
		public static final int permission_denied = 2131952147;
		public static final int phone_number = 2131952148;
		public static final int picture_export_alert_message = 2131952149;
		public static final int play_file = 2131952150;
		public static final int preferences_actions_title = 2131952151;
		public static final int preferences_auto_focus_title = 2131952152;
		public static final int preferences_auto_open_web_title = 2131952153;
		public static final int preferences_bulk_mode_summary = 2131952154;
		public static final int preferences_bulk_mode_title = 2131952155;
		public static final int preferences_copy_to_clipboard_title = 2131952156;
		public static final int preferences_custom_product_search_summary = 2131952157;
		public static final int preferences_custom_product_search_title = 2131952158;
		public static final int preferences_decode_1D_industrial_title = 2131952159;
		public static final int preferences_decode_1D_product_title = 2131952160;
		public static final int preferences_decode_Aztec_title = 2131952161;
		public static final int preferences_decode_Data_Matrix_title = 2131952162;
		public static final int preferences_decode_PDF417_title = 2131952163;
		public static final int preferences_decode_QR_title = 2131952164;
		public static final int preferences_device_bug_workarounds_title = 2131952165;
		public static final int preferences_disable_barcode_scene_mode_title = 2131952166;
		public static final int preferences_disable_continuous_focus_summary = 2131952167;
		public static final int preferences_disable_continuous_focus_title = 2131952168;
		public static final int preferences_disable_exposure_title = 2131952169;
		public static final int preferences_disable_metering_title = 2131952170;
		public static final int preferences_front_light_auto = 2131952171;
		public static final int preferences_front_light_off = 2131952172;
		public static final int preferences_front_light_on = 2131952173;
		public static final int preferences_front_light_summary = 2131952174;
		public static final int preferences_front_light_title = 2131952175;
		public static final int preferences_general_title = 2131952176;
		public static final int preferences_history_summary = 2131952177;
		public static final int preferences_history_title = 2131952178;
		public static final int preferences_invert_scan_summary = 2131952179;
		public static final int preferences_invert_scan_title = 2131952180;
		public static final int preferences_name = 2131952181;
		public static final int preferences_orientation_title = 2131952182;
		public static final int preferences_play_beep_title = 2131952183;
		public static final int preferences_remember_duplicates_summary = 2131952184;
		public static final int preferences_remember_duplicates_title = 2131952185;
		public static final int preferences_result_title = 2131952186;
		public static final int preferences_scanning_title = 2131952187;
		public static final int preferences_search_country = 2131952188;
		public static final int preferences_supplemental_summary = 2131952189;
		public static final int preferences_supplemental_title = 2131952190;
		public static final int preferences_vibrate_title = 2131952191;
		public static final int pro_assist_invites = 2131952192;
		public static final int proassist = 2131952193;
		public static final int property_owner = 2131952194;
		public static final int property_owner_title = 2131952195;
		public static final int required = 2131952196;
		public static final int required_fields = 2131952197;
		public static final int resend = 2131952198;
		public static final int risk_location_title = 2131952199;
		public static final int same_event_flow_selected = 2131952200;
		public static final int saving = 2131952201;
		public static final int select = 2131952206;
		public static final int select_category = 2131952207;
		public static final int select_class = 2131952208;
		public static final int select_perc = 2131952209;
		public static final int selected = 2131952210;
		public static final int send = 2131952211;
		public static final int send_sms_invites = 2131952212;
		public static final int sending = 2131952213;
		public static final int sent = 2131952214;
		public static final int set_current_status = 2131952215;
		public static final int share_with_proassist = 2131952216;
		public static final int spinner_prompt = 2131952219;
		public static final int start = 2131952220;
		public static final int state = 2131952221;
		public static final int status = 2131952222;
		public static final int tasks = 2131952224;
		public static final int tenant = 2131952225;
		public static final int video_button = 2131952227;
		public static final int view_file = 2131952228;
		public static final int view_note = 2131952229;
		public static final int view_pictures_message = 2131952230;
		public static final int work = 2131952231;
		public static final int work_phone = 2131952232;
		public static final int yes = 2131952233;
		public static final int zip = 2131952234;

		private string() {}
	}
	public static final class style {
		public static final int AppTheme = 2132017163;
		public static final int CommentDialogStyle = 2132017446;
		public static final int CommentDialogTheme = 2132017447;
		public static final int CustomDialog = 2132017448;
		public static final int DialogAnimation_2 = 2132017449;
		public static final int DialogAnimation_3 = 2132017450;
		public static final int EditText = 2132017451;
		public static final int MaterialDialogSheet = 2132017473;
		public static final int MaterialDialogSheetAnimation = 2132017474;
		public static final int MyDialogTheme = 2132017481;
		public static final int MylistTheme = 2132017482;
		public static final int PanoViewHorizontalBar = 2132017483;
		public static final int ReviewControlIcon = 2132017499;
		public static final int ReviewThumbnail = 2132017500;
		public static final int ShareButton = 2132017609;
		public static final int Switch_Orange = 2132017610;
		public static final int TextViewAppTheme = 2132017770;
		public static final int active_tab_heading_style = 2132018547;
		public static final int cboxtextstyle = 2132018548;
		public static final int custom_close_btn_Style = 2132018549;
		public static final int custom_download_btn_Style = 2132018550;
		public static final int custom_login1_btn_Style = 2132018551;
		public static final int custom_menu_btn_Style = 2132018552;
		public static final int custombtnStylepale_brown = 2132018553;
		public static final int disabled_primary_button_style = 2132018554;
		public static final int disabled_tertiary_button_style = 2132018555;
		public static final int headerbtnstyle = 2132018556;
		public static final int headerstyle = 2132018557;
		public static final int headingimage = 2132018558;
		public static final int icon_label_style = 2132018559;
		public static final int img_right_arrow_Style = 2132018560;
		public static final int inactive_tab_heading_style = 2132018561;
		public static final int item_label_style = 2132018562;
		public static final int item_value_style = 2132018563;
		public static final int list_item_chevron = 2132018564;
		public static final int mySwitchStyle = 2132018565;
		public static final int mySwitchTextAppearance = 2132018566;
		public static final int mystyle = 2132018567;
		public static final int noimagelink = 2132018568;
		public static final int pagecaption = 2132018569;
		public static final int primary_button_style = 2132018570;
		public static final int regular_buttons_style = 2132018571;
		public static final int regular_font_style = 2132018572;
		public static final int regular_heading_style = 2132018573;
		public static final int secondary_button_style = 2132018574;
		public static final int spinnerDropDownItemStyle = 2132018575;
		public static final int spinnerItemStyle = 2132018576;
		public static final int tableheader = 2132018577;
		public static final int tableheaderbody = 2132018578;
		public static final int tableheaderbodyfItem = 2132018579;
		public static final int tableheaderbodyforequip = 2132018580;
		public static final int tableheaderbodyforsform = 2132018581;
		public static final int tableheaderequipforfitem = 2132018582;
		public static final int tableheadertitle = 2132018583;
		public static final int tertiary_button_style = 2132018584;
		public static final int treeViewListStyle = 2132018585;
		public static final int treeviewitemstyle = 2132018586;

		private style() {}
	}
	public static final class styleable {
		public static final int[] MySwitch = {
			2130968654, 2130969009, 2130969010, 2130969501,
			2130969691, 2130969735, 2130969758, 2130969883,
			2130969884, 2130969885, 2130969888, 2130969998,
			2130969999, 2130970000, 2130970014, 2130970017,
			2130970026, 2130970073, 2130970094
		};
		
		public static final int MySwitch_backgroundMask = 0;
		public static final int MySwitch_drawableOff = 1;
		public static final int MySwitch_drawableOn = 2;
		public static final int MySwitch_leftBackground = 3;
		public static final int MySwitch_rightBackground = 6;
		public static final int MySwitch_orientation = 4;
		public static final int MySwitch_pushStyle = 5;
		public static final int MySwitch_switchMinHeight = 7;
		public static final int MySwitch_switchMinWidth = 8;
		public static final int MySwitch_switchPadding = 9;
		public static final int MySwitch_switchTextAppearanceAttrib = 10;
		public static final int MySwitch_textOff = 11;
		public static final int MySwitch_textOn = 12;
		public static final int MySwitch_textOnThumb = 13;
		public static final int MySwitch_thumb = 14;
		public static final int MySwitch_thumbExtraMovement = 15;
		public static final int MySwitch_thumbTextPadding = 16;
		public static final int MySwitch_track = 17;
		public static final int MySwitch_trackTextPadding = 18;
		
		public static final int[] TreeViewList = {
			2130968827, 2130969319, 2130969362, 2130969374,
			2130969375, 2130969763, 2130969839, 2130969840
		};
		public static final int TreeViewList_collapsible = 0;
		public static final int TreeViewList_handle_trackball_press = 1;
		public static final int TreeViewList_indent_width = 2;
		public static final int TreeViewList_indicator_background = 3;
		public static final int TreeViewList_indicator_gravity = 4;
		public static final int TreeViewList_row_background = 5;
		public static final int TreeViewList_src_collapsed = 6;
		public static final int TreeViewList_src_expanded = 7;
		
		public static final int mySwitchTextAppearanceAttrib_textColor = 0;
		public static final int mySwitchTextAppearanceAttrib_textColorHighlight = 1;
		public static final int mySwitchTextAppearanceAttrib_textColorHint = 2;
		public static final int mySwitchTextAppearanceAttrib_textColorLink = 3;
		public static final int mySwitchTextAppearanceAttrib_textSize = 4;
		public static final int mySwitchTextAppearanceAttrib_textStyle = 5;
		public static final int mySwitchTextAppearanceAttrib_typeface = 6;
		public static final int[] mySwitchTextAppearanceAttrib = {
			2130969981, 2130969983, 2130969984, 2130969985,
			2130970005, 2130970007, 2130970108
		};
		public static final int View_android_background = 13;
		public static final int View_android_clickable = 30;
		public static final int View_android_contentDescription = 42;
		public static final int View_android_drawingCacheQuality = 33;
		public static final int View_android_duplicateParentState = 34;
		public static final int View_android_fadeScrollbars = 45;
		public static final int View_android_fadingEdge = 24;
		public static final int View_android_fadingEdgeLength = 25;
		public static final int View_android_fitsSystemWindows = 22;
		public static final int View_android_focusable = 19;
		public static final int View_android_focusableInTouchMode = 20;
		public static final int View_android_hapticFeedbackEnabled = 40;
		public static final int View_android_id = 9;
		public static final int View_android_isScrollContainer = 39;
		public static final int View_android_keepScreenOn = 38;
		public static final int View_android_longClickable = 31;
		public static final int View_android_minHeight = 36;
		public static final int View_android_minWidth = 35;
		public static final int View_android_nextFocusDown = 29;
		public static final int View_android_nextFocusLeft = 26;
		public static final int View_android_nextFocusRight = 27;
		public static final int View_android_nextFocusUp = 28;
		public static final int View_android_onClick = 41;
		public static final int View_android_padding = 14;
		public static final int View_android_paddingLeft = 15;
		public static final int View_android_paddingRight = 17;
		public static final int View_android_paddingTop = 16;
		public static final int View_android_paddingBottom = 18;
		public static final int View_android_saveEnabled = 32;
		public static final int View_android_scrollX = 11;
		public static final int View_android_scrollY = 12;
		public static final int View_android_scrollbarAlwaysDrawHorizontalTrack = 6;
		public static final int View_android_scrollbarAlwaysDrawVerticalTrack = 7;
		public static final int View_android_scrollbarDefaultDelayBeforeFade = 44;
		public static final int View_android_scrollbarFadeDuration = 43;
		public static final int View_android_scrollbarSize = 1;
		public static final int View_android_scrollbarStyle = 8;
		public static final int View_android_scrollbarThumbHorizontal = 2;
		public static final int View_android_scrollbarThumbVertical = 3;
		public static final int View_android_scrollbarTrackHorizontal = 4;
		public static final int View_android_scrollbarTrackVertical = 5;
		public static final int View_android_scrollbars = 23;
		public static final int View_android_soundEffectsEnabled = 37;
		public static final int View_android_tag = 10;
		public static final int View_android_theme = 0;
		public static final int View_android_visibility = 21;
		public static final int View_paddingEnd = 46;
		public static final int View_paddingStart = 47;
		public static final int View_theme = 48;
		public static final int[] View = {
			16842752, 16842851, 16842852, 16842853,
			16842854, 16842855, 16842856, 16842857,
			16842879, 16842960, 16842961, 16842962,
			16842963, 16842964, 16842965, 16842966,
			16842967, 16842968, 16842969, 16842970,
			16842971, 16842972, 16842973, 16842974,
			16842975, 16842976, 16842977, 16842978,
			16842979, 16842980, 16842981, 16842982,
			16842983, 16842984, 16842985, 16843071,
			16843072, 16843285, 16843286, 16843342,
			16843358, 16843375, 16843379, 16843432,
			16843433, 16843434, 2130969696, 2130969699,
			2130970012
		};

		private styleable() {}
	}
	public static final class xml {
		public static final int preferences = 2132148229;
		public static final int provider_paths = 2132148230;

		private xml() {}
	}
}
