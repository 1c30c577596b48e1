package com.calvera.vn.getout;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int tooltip_enter = 0x7f01002e;

    public static int tooltip_exit = 0x7f01002f;
  }

  public static final class animator {
    private animator() {}

    public static int focus_scale = 0x7f020005;
  }

  public static final class color {
    private color() {}

    public static int bb_btn_bg_tint = 0x7f060021;

    public static int black = 0x7f060022;

    public static int borderTab = 0x7f060023;

    public static int btn_send_bg = 0x7f06002a;

    public static int card_stroke_selector = 0x7f06002f;

    public static int colorAccent = 0x7f060034;

    public static int colorPrimary = 0x7f060035;

    public static int colorPrimaryDark = 0x7f060036;

    public static int dark = 0x7f060042;

    public static int darker = 0x7f060043;

    public static int ic_banner_background = 0x7f06007b;

    public static int overlay_dark_70 = 0x7f0603ec;

    public static int purple_200 = 0x7f0603f6;

    public static int purple_500 = 0x7f0603f7;

    public static int purple_700 = 0x7f0603f8;

    public static int tab_text_selector = 0x7f060405;

    public static int teal_200 = 0x7f060406;

    public static int teal_700 = 0x7f060407;

    public static int white = 0x7f06040a;
  }

  public static final class dimen {
    private dimen() {}

    public static int panel_padding = 0x7f070510;

    public static int panel_radius = 0x7f070511;

    public static int poster_spacing = 0x7f070517;
  }

  public static final class drawable {
    private drawable() {}

    public static int add_channel = 0x7f080078;

    public static int background_chat = 0x7f08007b;

    public static int baseline_add_reaction_24 = 0x7f08007c;

    public static int baseline_check_24 = 0x7f08007d;

    public static int baseline_check_circle_outline_24 = 0x7f08007e;

    public static int baseline_checklist_24 = 0x7f08007f;

    public static int baseline_diamond_24 = 0x7f080080;

    public static int baseline_fast_forward_24 = 0x7f080081;

    public static int baseline_fast_rewind_24 = 0x7f080082;

    public static int baseline_hide_source_24 = 0x7f080083;

    public static int baseline_history_24 = 0x7f080084;

    public static int baseline_how_to_reg_24 = 0x7f080085;

    public static int baseline_light_mode_24 = 0x7f080086;

    public static int baseline_live_tv_24 = 0x7f080087;

    public static int baseline_mic_24 = 0x7f080088;

    public static int baseline_mode_night_24 = 0x7f080089;

    public static int baseline_notifications_active_24 = 0x7f08008a;

    public static int baseline_notifications_off_24 = 0x7f08008b;

    public static int baseline_picture_in_picture_alt_24 = 0x7f08008c;

    public static int baseline_refresh_24 = 0x7f08008d;

    public static int baseline_settings_24 = 0x7f08008e;

    public static int baseline_spatial_tracking_24 = 0x7f08008f;

    public static int baseline_speed_24 = 0x7f080090;

    public static int baseline_spoke_24 = 0x7f080091;

    public static int baseline_sports_baseball_24 = 0x7f080092;

    public static int baseline_sports_basketball_24 = 0x7f080093;

    public static int baseline_sports_cricket_24 = 0x7f080094;

    public static int baseline_sports_esports_24 = 0x7f080095;

    public static int baseline_sports_football_24 = 0x7f080096;

    public static int baseline_sports_handball_24 = 0x7f080097;

    public static int baseline_sports_martial_arts_24 = 0x7f080098;

    public static int baseline_sports_motorsports_24 = 0x7f080099;

    public static int baseline_sports_soccer_24 = 0x7f08009a;

    public static int baseline_sports_tennis_24 = 0x7f08009b;

    public static int baseline_sports_volleyball_24 = 0x7f08009c;

    public static int baseline_wifi_protected_setup_24 = 0x7f08009d;

    public static int baseline_zoom_out_map_24 = 0x7f08009e;

    public static int bg_app = 0x7f08009f;

    public static int bg_button_green = 0x7f0800a0;

    public static int bg_button_red = 0x7f0800a1;

    public static int bg_circle_white = 0x7f0800a2;

    public static int bg_donate_border = 0x7f0800a3;

    public static int bg_epg_item = 0x7f0800a4;

    public static int bg_header_card = 0x7f0800a5;

    public static int bg_label_green_selector = 0x7f0800a6;

    public static int bg_live = 0x7f0800a7;

    public static int bg_live_card = 0x7f0800a8;

    public static int bg_live_dark = 0x7f0800a9;

    public static int bg_overlay_bottom = 0x7f0800aa;

    public static int bg_shimmer = 0x7f0800ab;

    public static int box = 0x7f0801ce;

    public static int check = 0x7f0801cf;

    public static int clear_channel = 0x7f0800b4;

    public static int diamond = 0x7f0800cd;

    public static int donate = 0x7f0800ce;

    public static int dragon = 0x7f0800cf;

    public static int focus_circle_selector = 0x7f080121;

    public static int focus_outline_bg = 0x7f080122;

    public static int focus_ring = 0x7f080123;

    public static int focus_ring_blue = 0x7f080124;

    public static int get_out = 0x7f080125;

    public static int help = 0x7f080128;

    public static int ic_banner = 0x7f08012b;

    public static int ic_brightness = 0x7f08012c;

    public static int ic_high_quality_24 = 0x7f080137;

    public static int ic_launcher_background = 0x7f080139;

    public static int ic_launcher_foreground = 0x7f08013a;

    public static int ic_pause_24 = 0x7f080143;

    public static int ic_play_24 = 0x7f080144;

    public static int ic_play_arrow_24 = 0x7f080145;

    public static int ic_settings_quality = 0x7f080147;

    public static int ic_volume = 0x7f080148;

    public static int outline_list_alt_check_24 = 0x7f0801c4;

    public static int panel_bg_right = 0x7f0801c5;

    public static int panel_bg_setting = 0x7f0801c6;

    public static int panel_channel = 0x7f0801c7;

    public static int popup_background = 0x7f0801c8;

    public static int popup_item_ripple = 0x7f0801c9;

    public static int poster = 0x7f0801ca;

    public static int rounded_button_background = 0x7f0801cc;

    public static int status_bg_pill = 0x7f0801cd;
  }

  public static final class id {
    private id() {}

    public static int animLottie = 0x7f0b005b;

    public static int animSearch = 0x7f0b005c;

    public static int bgContainer = 0x7f0b0078;

    public static int bg_player = 0x7f0b0079;

    public static int bottomBar = 0x7f0b007c;

    public static int btnAudio = 0x7f0b008c;

    public static int btnContainer = 0x7f0b008d;

    public static int btnHelp = 0x7f0b008e;

    public static int btnMore = 0x7f0b008f;

    public static int btnPlay = 0x7f0b0090;

    public static int btnQuality = 0x7f0b0091;

    public static int btnSend = 0x7f0b0092;

    public static int btnSpeed = 0x7f0b0093;

    public static int btnUser = 0x7f0b0094;

    public static int btnZoom = 0x7f0b0095;

    public static int chatLayout = 0x7f0b00a4;

    public static int chat_container = 0x7f0b00a5;

    public static int connectedText = 0x7f0b00b3;

    public static int container = 0x7f0b00b5;

    public static int contentContainer = 0x7f0b00b8;

    public static int darkOverlay = 0x7f0b00cf;

    public static int donatePage = 0x7f0b00f2;

    public static int downItem = 0x7f0b00f3;

    public static int emptyPage = 0x7f0b0107;

    public static int epgList = 0x7f0b010f;

    public static int epgPanel = 0x7f0b0110;

    public static int ezAction = 0x7f0b014a;

    public static int ffLabel = 0x7f0b014d;

    public static int ffTimeBar = 0x7f0b014e;

    public static int fillIcon = 0x7f0b0150;

    public static int fillItem = 0x7f0b0151;

    public static int fitIcon = 0x7f0b0158;

    public static int fitItem = 0x7f0b0159;

    public static int gestureOverlay = 0x7f0b0167;

    public static int gifTab = 0x7f0b016a;

    public static int groundAvatar = 0x7f0b0170;

    public static int highIcon = 0x7f0b0192;

    public static int highItem = 0x7f0b0193;

    public static int icon = 0x7f0b0199;

    public static int iconAction = 0x7f0b019a;

    public static int iconAdd = 0x7f0b019b;

    public static int iconAvatar = 0x7f0b019c;

    public static int iconCheck = 0x7f0b019d;

    public static int iconContainer = 0x7f0b019e;

    public static int iconDel = 0x7f0b019f;

    public static int iconDown = 0x7f0b01a0;

    public static int iconNotice = 0x7f0b01a1;

    public static int iconStartup = 0x7f0b01a2;

    public static int iconTab = 0x7f0b01a3;

    public static int iconTheme = 0x7f0b01a4;

    public static int iconUp = 0x7f0b01a5;

    public static int imgPoster = 0x7f0b01ad;

    public static int imgTeam1 = 0x7f0b01ae;

    public static int imgTeam2 = 0x7f0b01af;

    public static int ivMic = 0x7f0b01be;

    public static int layoutSettings = 0x7f0b01c4;

    public static int leftContainer = 0x7f0b01e6;

    public static int liveGroup = 0x7f0b01f0;

    public static int loadingAnim = 0x7f0b01f1;

    public static int lottie_overlay = 0x7f0b01f5;

    public static int message = 0x7f0b0220;

    public static int micContainer = 0x7f0b0221;

    public static int nickName = 0x7f0b0251;

    public static int normalIcon = 0x7f0b0256;

    public static int normalItem = 0x7f0b0257;

    public static int overlayChat = 0x7f0b0273;

    public static int overlayContainer = 0x7f0b0274;

    public static int overlayIcon = 0x7f0b0275;

    public static int overlayProgress = 0x7f0b0276;

    public static int overlayText = 0x7f0b0277;

    public static int overlayView = 0x7f0b0278;

    public static int overlay_controls = 0x7f0b0279;

    public static int overlay_help = 0x7f0b027a;

    public static int overlay_recommend = 0x7f0b027b;

    public static int overlay_update = 0x7f0b027c;

    public static int pipContainer = 0x7f0b028e;

    public static int playerBottom = 0x7f0b0293;

    public static int playerContainer = 0x7f0b0294;

    public static int playerOverlay = 0x7f0b0295;

    public static int playerTop = 0x7f0b0296;

    public static int playerView = 0x7f0b0297;

    public static int popupContent = 0x7f0b029a;

    public static int popupText = 0x7f0b029b;

    public static int posterContainer = 0x7f0b029e;

    public static int posterFull = 0x7f0b029f;

    public static int progress_bar = 0x7f0b02a4;

    public static int progress_container = 0x7f0b02a6;

    public static int progress_text = 0x7f0b02a8;

    public static int providerItem = 0x7f0b02a9;

    public static int qualityItem = 0x7f0b02aa;

    public static int recycler = 0x7f0b02af;

    public static int recyclerTv = 0x7f0b02b0;

    public static int recyclerView = 0x7f0b02b1;

    public static int reply_nickName = 0x7f0b02b3;

    public static int root = 0x7f0b02be;

    public static int rvCenter = 0x7f0b02c5;

    public static int rvLive = 0x7f0b02c6;

    public static int rvProvider = 0x7f0b02c7;

    public static int rvQuality = 0x7f0b02c8;

    public static int rvTabs = 0x7f0b02c9;

    public static int searchVoiceAnim = 0x7f0b02d5;

    public static int seekOverlayView = 0x7f0b02e2;

    public static int seek_controls = 0x7f0b02e3;

    public static int selectNotice = 0x7f0b02e6;

    public static int selectSource = 0x7f0b02e7;

    public static int selectStartup = 0x7f0b02e8;

    public static int selectTheme = 0x7f0b02e9;

    public static int settingsCenter = 0x7f0b02ef;

    public static int settingsContainer = 0x7f0b02f0;

    public static int shimmer = 0x7f0b02f3;

    public static int shimmerContainer = 0x7f0b02f4;

    public static int slowIcon = 0x7f0b02fd;

    public static int slowItem = 0x7f0b02fe;

    public static int splashOverlay = 0x7f0b0309;

    public static int tabItem = 0x7f0b0323;

    public static int textDown = 0x7f0b0336;

    public static int textNotice = 0x7f0b0338;

    public static int textProvider = 0x7f0b0339;

    public static int textSource = 0x7f0b033a;

    public static int textStartup = 0x7f0b033e;

    public static int textTheme = 0x7f0b033f;

    public static int textTitle = 0x7f0b0340;

    public static int textUp = 0x7f0b0342;

    public static int titleTab = 0x7f0b0351;

    public static int tooltipContainer = 0x7f0b0357;

    public static int tvChannelInput = 0x7f0b036b;

    public static int tvCurrentTitle = 0x7f0b036c;

    public static int tvEmpty = 0x7f0b036d;

    public static int tvLive = 0x7f0b036e;

    public static int tvPlay = 0x7f0b036f;

    public static int tvSource = 0x7f0b0370;

    public static int tvStartup = 0x7f0b0371;

    public static int tvText = 0x7f0b0372;

    public static int tvTheme = 0x7f0b0373;

    public static int tvTime = 0x7f0b0374;

    public static int tvTimePlay = 0x7f0b0375;

    public static int tvTitle = 0x7f0b0376;

    public static int tvUpdateNotice = 0x7f0b0377;

    public static int txtAnim = 0x7f0b0378;

    public static int txtLoading = 0x7f0b0379;

    public static int upItem = 0x7f0b037e;

    public static int userName = 0x7f0b0380;

    public static int userTitle = 0x7f0b0381;

    public static int zoomIcon = 0x7f0b039b;

    public static int zoomItem = 0x7f0b039c;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f0e001c;

    public static int fragment_channel_epg = 0x7f0e0038;

    public static int fragment_chat = 0x7f0e0039;

    public static int fragment_pip = 0x7f0e003a;

    public static int fragment_player = 0x7f0e003b;

    public static int gesture_overlay = 0x7f0e003c;

    public static int include_layout_update = 0x7f0e0040;

    public static int include_lottie_overlay = 0x7f0e0041;

    public static int item_channel_popup = 0x7f0e0042;

    public static int item_chat = 0x7f0e0043;

    public static int item_chatpip = 0x7f0e0044;

    public static int item_empty = 0x7f0e0045;

    public static int item_epg = 0x7f0e0046;

    public static int item_header_button = 0x7f0e0047;

    public static int item_live = 0x7f0e0048;

    public static int item_provider = 0x7f0e0049;

    public static int item_quality = 0x7f0e004a;

    public static int item_section = 0x7f0e004b;

    public static int item_tab = 0x7f0e004c;

    public static int layout_channel_popup = 0x7f0e004d;

    public static int layout_provider_popup = 0x7f0e004e;

    public static int layout_quality_popup = 0x7f0e004f;

    public static int layout_settings_center = 0x7f0e0050;

    public static int overlay_controls = 0x7f0e00d1;

    public static int popup_setting = 0x7f0e00d2;

    public static int popup_speed = 0x7f0e00d3;

    public static int popup_zoom = 0x7f0e00d4;

    public static int seek_overlay = 0x7f0e00e5;

    public static int tooltip = 0x7f0e00ea;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {}

    public static int equa_now = 0x7f120000;

    public static int equa_play = 0x7f120001;

    public static int loading_banner = 0x7f120007;

    public static int loading_micro = 0x7f120008;

    public static int loading_search = 0x7f120009;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f13001d;

    public static int gcm_defaultSenderId = 0x7f13007c;

    public static int google_api_key = 0x7f13007d;

    public static int google_app_id = 0x7f13007e;

    public static int google_crash_reporting_api_key = 0x7f13007f;

    public static int google_storage_bucket = 0x7f130080;

    public static int project_id = 0x7f13011d;

    public static int thankyou = 0x7f130126;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f14000b;

    public static int BottomBarButton = 0x7f140124;

    public static int Shape = 0x7f1401a0;

    public static int ShimmerPoster = 0x7f1401fc;

    public static int Theme_GetOut = 0x7f1402d7;

    public static int Theme_GetOut_Player = 0x7f1402d8;

    public static int TvDialogBody = 0x7f1403a9;

    public static int TvDialogButton = 0x7f1403aa;

    public static int TvDialogTheme = 0x7f1403ab;

    public static int TvDialogTitle = 0x7f1403ac;

    public static int WindowAnimFade = 0x7f14059a;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f170000;

    public static int data_extraction_rules = 0x7f170001;

    public static int file_paths = 0x7f170002;

    public static int network_security_config = 0x7f170007;
  }
}
