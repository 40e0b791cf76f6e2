package fm.jiecao.jcvideoplayer_lib;

public final class R {
  private R() {}

  public static final class color {
    /**
     * 背景色
     */
    public static final int camera_bg=2131099757;
    public static final int camera_progress_delete=2131099758;
    public static final int camera_progress_overflow=2131099759;
    public static final int camera_progress_split=2131099760;
    public static final int camera_progress_three=2131099761;
    public static final int color_381902=2131099783;
    public static final int transparent2=2131100231;

    private color() {
    }
  }

  public static final class dimen {
    public static final int jc_progress_dialog_margin_top=2131165408;
    public static final int jc_volume_dialog_margin_left=2131165409;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int jc_back=2131231236;
    public static final int jc_backward_icon=2131231237;
    public static final int jc_click_error_selector=2131231238;
    public static final int jc_click_pause_selector=2131231239;
    public static final int jc_click_play_selector=2131231240;
    public static final int jc_dialog_progress=2131231241;
    public static final int jc_dialog_progress_bg=2131231242;
    public static final int jc_enlarge=2131231243;
    public static final int jc_error_normal=2131231244;
    public static final int jc_error_pressed=2131231245;
    public static final int jc_forward_icon=2131231246;
    public static final int jc_loading=2131231247;
    public static final int jc_loading_bg=2131231248;
    public static final int jc_pause_normal=2131231249;
    public static final int jc_pause_pressed=2131231250;
    public static final int jc_play_normal=2131231251;
    public static final int jc_play_pressed=2131231252;
    public static final int jc_progress=2131231253;
    public static final int jc_seek_progress=2131231254;
    public static final int jc_seek_thumb=2131231255;
    public static final int jc_seek_thumb_normal=2131231256;
    public static final int jc_seek_thumb_pressed=2131231257;
    public static final int jc_shrink=2131231258;
    public static final int jc_title_bg=2131231259;
    public static final int jc_volume_icon=2131231260;
    public static final int jc_volume_progress_bg=2131231261;
    public static final int record_camera_flash_led_off_disable=2131231429;
    public static final int record_camera_flash_led_off_normal=2131231430;
    public static final int record_camera_flash_led_off_pressed=2131231431;
    public static final int record_camera_flash_led_on_disable=2131231432;
    public static final int record_camera_flash_led_on_normal=2131231433;
    public static final int record_camera_flash_led_on_pressed=2131231434;
    public static final int record_camera_flash_led_selector=2131231435;
    public static final int record_camera_switch_disable=2131231436;
    public static final int record_camera_switch_normal=2131231437;
    public static final int record_camera_switch_pressed=2131231438;
    public static final int record_camera_switch_selector=2131231439;
    public static final int record_cancel_normal=2131231440;
    public static final int record_cancel_press=2131231441;
    public static final int record_delete_check_normal=2131231442;
    public static final int record_delete_check_press=2131231443;
    public static final int record_delete_normal=2131231444;
    public static final int record_delete_press=2131231445;
    public static final int record_delete_selector=2131231446;
    public static final int record_next_normal=2131231447;
    public static final int record_next_press=2131231448;
    public static final int record_next_seletor=2131231449;
    public static final int small_video_shoot=2131231629;

    private drawable() {
    }
  }

  public static final class id {
    public static final int back=2131296403;
    public static final int bottom_layout=2131296423;
    public static final int bottom_progressbar=2131296424;
    public static final int cover=2131296554;
    public static final int current=2131296558;
    public static final int duration_image_tip=2131296597;
    public static final int duration_progressbar=2131296598;
    public static final int fullscreen=2131296789;
    public static final int layout_bottom=2131296962;
    public static final int layout_top=2131296965;
    public static final int loading=2131297062;
    public static final int progress=2131297259;
    public static final int record_camera_led=2131297296;
    public static final int record_camera_switcher=2131297297;
    public static final int record_controller=2131297298;
    public static final int record_delete=2131297299;
    public static final int record_preview=2131297300;
    /**
     * 进度条
     */
    public static final int record_progress=2131297301;
    public static final int start=2131297425;
    public static final int surface_container=2131297432;
    public static final int thumb=2131297467;
    public static final int title=2131297470;
    public static final int title_back=2131297473;
    public static final int title_layout=2131297474;
    public static final int title_next=2131297476;
    public static final int total=2131297490;
    public static final int tv_current=2131297587;
    public static final int tv_duration=2131297604;
    public static final int volume_progressbar=2131297839;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_media_recorder=2131492938;
    public static final int jc_layout_base=2131493121;
    public static final int jc_layout_standard=2131493122;
    public static final int jc_progress_dialog=2131493123;
    public static final int jc_volume_dialog=2131493124;

    private layout() {
    }
  }

  public static final class string {
    public static final int action_back=2131755055;
    public static final int action_cancel=2131755056;
    public static final int action_ok=2131755058;
    public static final int app_name=2131755083;
    public static final int dialog_no=2131755292;
    public static final int dialog_yes=2131755294;
    public static final int hint=2131755435;
    public static final int imageview_content_description=2131755445;
    public static final int no_url=2131755655;
    public static final int record_camera_author=2131755917;
    public static final int record_camera_back=2131755918;
    public static final int record_camera_back_delete=2131755919;
    public static final int record_camera_cancel_dialog_no=2131755920;
    public static final int record_camera_cancel_dialog_yes=2131755921;
    public static final int record_camera_check_available_faild=2131755922;
    public static final int record_camera_delay=2131755923;
    public static final int record_camera_exit_dialog_message=2131755924;
    public static final int record_camera_filter=2131755925;
    public static final int record_camera_ghost=2131755926;
    public static final int record_camera_import=2131755927;
    public static final int record_camera_import_image=2131755928;
    public static final int record_camera_import_image_choose=2131755929;
    public static final int record_camera_import_image_faild=2131755930;
    public static final int record_camera_import_video=2131755931;
    public static final int record_camera_import_video_choose=2131755932;
    public static final int record_camera_import_video_faild=2131755933;
    public static final int record_camera_import_video_title=2131755934;
    public static final int record_camera_init_faild=2131755935;
    public static final int record_camera_next=2131755936;
    public static final int record_camera_open_audio_faild=2131755937;
    public static final int record_camera_preview_next=2131755938;
    public static final int record_camera_preview_pre=2131755939;
    public static final int record_camera_preview_title=2131755940;
    public static final int record_camera_progress_message=2131755941;
    public static final int record_camera_save_faild=2131755942;
    /**
     * 拍摄界面标题
     */
    public static final int record_camera_title=2131755943;
    public static final int record_camera_tools_focus=2131755944;
    public static final int record_camera_tools_led=2131755945;
    public static final int record_preview_building=2131755946;
    public static final int record_preview_encoding=2131755947;
    public static final int record_preview_encoding_format=2131755948;
    public static final int record_preview_music_nothing=2131755949;
    public static final int record_preview_tab_filter=2131755950;
    public static final int record_preview_tab_theme=2131755951;
    public static final int record_preview_theme=2131755952;
    public static final int record_preview_theme_load_faild=2131755953;
    public static final int record_preview_theme_original=2131755954;
    public static final int record_preview_title=2131755955;
    public static final int record_read_object_faild=2131755956;
    public static final int record_video_transcoding_faild=2131755957;
    public static final int record_video_transcoding_success=2131755958;
    public static final int tips_not_wifi=2131756253;
    public static final int tips_not_wifi_cancel=2131756254;
    public static final int tips_not_wifi_confirm=2131756255;

    private string() {
    }
  }

  public static final class style {
    public static final int jc_popup_toast_anim=2131821137;
    public static final int jc_style_dialog_progress=2131821138;
    public static final int jc_vertical_progressBar=2131821139;

    private style() {
    }
  }
}
