package apps.monitorings.appweather;

public final class R {

    public static final class color {
        public static final int base_asset_text_color = 2131034145;
        public static final int black = 2131034146;
        public static final int ic_launcher_background = 2131034236;
        public static final int main_bg_color = 2131034649;
        public static final int main_transparent = 2131034650;
        public static final int month_bg = 2131034836;
        public static final int month_bg_item = 2131034837;
        public static final int native_ads_background = 2131034893;
        public static final int orange_style = 2131034896;
        public static final int purple_200 = 2131034905;
        public static final int purple_500 = 2131034906;
        public static final int purple_700 = 2131034907;
        public static final int search_day_bg = 2131034910;
        public static final int search_nigth_bg = 2131034911;
        public static final int teal_200 = 2131034923;
        public static final int teal_700 = 2131034924;
        public static final int warning_background = 2131034927;
        public static final int white = 2131034928;

        private color() {
        }
    }

    public static final class dimen {
        public static final int app_bar_height = 2131099729;
        public static final int call_to_action_asset_min_height = 2131099731;
        public static final int dw_dico = 2131099877;
        public static final int dw_dtext = 2131099878;
        public static final int fab_margin = 2131099879;
        public static final int icon_size = 2131099890;
        public static final int item_padding = 2131099891;
        public static final int list_item_padding = 2131099895;
        public static final int list_item_text_padding = 2131099896;
        public static final int mi_text_points = 2131100296;
        public static final int native_asset_text_size_large = 2131100618;
        public static final int native_asset_text_size_medium = 2131100619;
        public static final int native_asset_text_size_small = 2131100620;
        public static final int native_favicon_height = 2131100621;
        public static final int native_favicon_width = 2131100622;
        public static final int native_image_height = 2131100623;
        public static final int native_image_width = 2131100624;
        public static final int native_offset_large = 2131100625;
        public static final int native_offset_medium = 2131100626;
        public static final int native_offset_small = 2131100627;
        public static final int navigation_item_text_padding = 2131100628;
        public static final int navigation_item_text_size = 2131100629;
        public static final int offset_medium = 2131100645;
        public static final int text_margin = 2131100652;
        public static final int widget_margin = 2131100665;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_month = 2131165306;
        public static final int bg_warning = 2131165307;
        public static final int border_bg = 2131165308;
        public static final int call_to_action_background = 2131165318;
        public static final int close_button = 2131165319;
        public static final int ic_arrow_back_ios_24 = 2131165361;
        public static final int ic_arrow_circle_right_24 = 2131165362;
        public static final int ic_arrow_circle_right_48 = 2131165363;
        public static final int ic_clear_24 = 2131165364;
        public static final int ic_edit_location_alt_24 = 2131165367;
        public static final int ic_edit_location_alt_48 = 2131165368;
        public static final int ic_launcher_background = 2131165370;
        public static final int ic_launcher_foreground = 2131165371;
        public static final int ic_search_24 = 2131165380;
        public static final int ic_thermostat_24 = 2131165382;
        public static final int ic_warning_24 = 2131165383;
        public static final int logo128 = 2131165384;
        public static final int logo256 = 2131165385;
        public static final int search_item_day = 2131165553;
        public static final int search_item_nigth = 2131165554;
        public static final int splash = 2131165555;
        public static final int test = 2131165557;
        public static final int test_vec = 2131165559;
        public static final int ic_push_ico = 2131165560;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ad_container_view = 2131296326;
        public static final int adsBlock1 = 2131296331;
        public static final int age1 = 2131296337;
        public static final int age2 = 2131296338;
        public static final int am_bg = 2131296345;
        public static final int am_chart_pressure = 2131296346;
        public static final int am_chart_wind = 2131296347;
        public static final int am_citys = 2131296348;
        public static final int am_container = 2131296349;
        public static final int am_current_city = 2131296350;
        public static final int am_current_desc = 2131296351;
        public static final int am_current_feel = 2131296352;
        public static final int am_current_ico = 2131296353;
        public static final int am_current_map = 2131296354;
        public static final int am_current_temp = 2131296355;
        public static final int am_current_warning = 2131296356;
        public static final int am_current_wind = 2131296357;
        public static final int am_days_recycler = 2131296358;
        public static final int am_hourly_recycler = 2131296359;
        public static final int am_main_layout = 2131296360;
        public static final int am_open_month = 2131296361;
        public static final int am_progress = 2131296362;
        public static final int am_svod_day_desc = 2131296363;
        public static final int am_svod_day_img = 2131296364;
        public static final int am_svod_nigth_desc = 2131296365;
        public static final int am_svod_nigth_img = 2131296366;
        public static final int amon_bg = 2131296367;
        public static final int amon_close = 2131296368;
        public static final int amon_daysGridView = 2131296369;
        public static final int asl_edit_search = 2131296376;
        public static final int asl_progress = 2131296377;
        public static final int asl_result = 2131296378;
        public static final int barrier_body1 = 2131296385;
        public static final int barrier_body2 = 2131296386;
        public static final int barrier_domain1 = 2131296387;
        public static final int barrier_domain2 = 2131296388;
        public static final int barrier_footer1 = 2131296389;
        public static final int barrier_footer2 = 2131296390;
        public static final int barrier_icon1 = 2131296391;
        public static final int barrier_icon2 = 2131296392;
        public static final int barrier_rating1 = 2131296393;
        public static final int barrier_rating2 = 2131296394;
        public static final int barrier_top1 = 2131296395;
        public static final int barrier_top2 = 2131296396;
        public static final int body1 = 2131296405;
        public static final int body2 = 2131296406;
        public static final int call_to_action1 = 2131296417;
        public static final int call_to_action2 = 2131296418;
        public static final int ci_city = 2131296432;
        public static final int ci_country = 2131296433;
        public static final int components1 = 2131296442;
        public static final int components2 = 2131296443;
        public static final int di_dayname = 2131296474;
        public static final int di_dicon = 2131296475;
        public static final int di_nicon = 2131296476;
        public static final int di_temp_d = 2131296477;
        public static final int di_temp_n = 2131296478;
        public static final int domain1 = 2131296504;
        public static final int domain2 = 2131296505;
        public static final int favicon1 = 2131296533;
        public static final int favicon2 = 2131296534;
        public static final int feedback1 = 2131296537;
        public static final int feedback2 = 2131296538;
        public static final int hi_hour = 2131296566;
        public static final int hi_img = 2131296567;
        public static final int hi_temp = 2131296568;
        public static final int icon1 = 2131296575;
        public static final int icon2 = 2131296576;
        public static final int media1 = 2131296658;
        public static final int media2 = 2131296659;
        public static final int mi_day = 2131296662;
        public static final int mi_day_temp = 2131296663;
        public static final int mi_ico = 2131296664;
        public static final int mi_nigth_temp = 2131296665;
        public static final int native_ad_container1 = 2131296699;
        public static final int native_ad_container2 = 2131296700;
        public static final int price1 = 2131296744;
        public static final int price2 = 2131296745;
        public static final int rating1 = 2131296750;
        public static final int rating2 = 2131296751;
        public static final int review_count1 = 2131296759;
        public static final int review_count2 = 2131296760;
        public static final int si_img = 2131296812;
        public static final int si_name = 2131296813;
        public static final int si_temp = 2131296814;
        public static final int sponsored1 = 2131296829;
        public static final int sponsored2 = 2131296830;
        public static final int tempEditTextLayout = 2131296869;
        public static final int title1 = 2131296890;
        public static final int title2 = 2131296891;
        public static final int warning1 = 2131296933;
        public static final int warning2 = 2131296934;
        public static final int ya_native_ad1 = 2131296945;
        public static final int backBtn = 2131296946;
        public static final int bigBG = 2131296947;
        public static final int bigL = 2131296948;
        public static final int bmainCityName = 2131296949;
        public static final int bmainCurTemp = 2131296950;
        public static final int bmainDav = 2131296951;
        public static final int bmainShortDesc = 2131296952;
        public static final int bmainTempWater = 2131296953;
        public static final int bmainVeter = 2131296954;
        public static final int bmainVlaga = 2131296955;
        public static final int bpushCity = 2131296956;
        public static final int bpushDav = 2131296957;
        public static final int bpushDay = 2131296958;
        public static final int bpushTemp = 2131296959;
        public static final int bpushVlaga = 2131296960;
        public static final int citySearchProgress = 2131296961;
        public static final int colorPicker = 2131296962;
        public static final int colorPickerBg = 2131296963;
        public static final int defBG = 2131296965;
        public static final int defL = 2131296966;
        public static final int listHistory = 2131296967;
        public static final int listHistoryLL = 2131296968;
        public static final int mainCityName = 2131296969;
        public static final int mainCurImg = 2131296970;
        public static final int mainCurTemp = 2131296971;
        public static final int mainDav = 2131296972;
        public static final int mainShortDesc = 2131296973;
        public static final int mainTempWater = 2131296974;
        public static final int mainVeter = 2131296975;
        public static final int mainVlaga = 2131296976;
        public static final int miniBG = 2131296977;
        public static final int miniL = 2131296978;
        public static final int mpushTemp = 2131296979;
        public static final int pushCity = 2131296980;
        public static final int pushDav = 2131296981;
        public static final int pushDay = 2131296982;
        public static final int pushImg = 2131296983;
        public static final int pushInfoMsg = 2131296984;
        public static final int pushInfoTitle = 2131296985;
        public static final int pushTemp = 2131296986;
        public static final int pushUpMsg = 2131296987;
        public static final int pushUpTitle = 2131296988;
        public static final int pushVlaga = 2131296989;
        public static final int radarConfig = 2131296990;
        public static final int radioGroup = 2131296991;
        public static final int rmclouds = 2131296992;
        public static final int rmhumidity = 2131296993;
        public static final int rmpressure = 2131296994;
        public static final int rmrain = 2131296995;
        public static final int rmsnow = 2131296996;
        public static final int rmtemp = 2131296997;
        public static final int rmwind = 2131296998;
        public static final int searchEditText = 2131296999;
        public static final int searchResult = 2131297000;
        public static final int seekTransparent = 2131297001;
        public static final int upDate = 2131297002;
        public static final int wBig = 2131297003;
        public static final int wDef = 2131297004;
        public static final int wLayout = 2131297005;
        public static final int wMini = 2131297006;
        public static final int wpushCity = 2131297007;
        public static final int wpushDav = 2131297008;
        public static final int wpushDay = 2131297009;
        public static final int wpushImg = 2131297010;
        public static final int wpushTemp = 2131297011;
        public static final int wpushVlaga = 2131297012;
        public static final int wrdBackBtn = 2131297013;
        public static final int wrdMaps = 2131297014;
        public static final int wrdProgress = 2131297015;
        public static final int yaBackBtn = 2131297016;
        public static final int yaMaps = 2131297017;
        public static final int yaProgress = 2131297018;

        private id() {
        }
    }

    public static final class integer {
        public static final int asset_body_max_lines = 2131361795;
        public static final int asset_call_to_action_max_lines = 2131361796;
        public static final int asset_domain_max_lines = 2131361797;
        public static final int asset_review_count_max_lines = 2131361798;
        public static final int asset_title_max_lines = 2131361799;
        public static final int google_play_services_version = 2131361805;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492893;
        public static final int activity_month = 2131492894;
        public static final int activity_search_location = 2131492895;
        public static final int city_item = 2131492896;
        public static final int day_item = 2131492898;
        public static final int hourly_item = 2131492923;
        public static final int month_item = 2131492963;
        public static final int search_item = 2131493002;
        public static final int ya_native_ad_view1 = 2131493007;
        public static final int ya_native_ad_view2 = 2131493008;
        public static final int activity_add_widget_acvity = 2131493009;
        public static final int activity_city_search = 2131493010;
        public static final int activity_world = 2131493011;
        public static final int activity_ya = 2131493012;
        public static final int big_widget = 2131493013;
        public static final int info_push = 2131493014;
        public static final int mini_widget = 2131493015;
        public static final int update_push = 2131493017;
        public static final int weather_widget = 2131493018;
        public static final int widget_push = 2131493019;

        private layout() {
        }
    }

    public static final class menu {
        public static final int radar_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int ads_title = 2131820573;
        public static final int am_chart_press_desc = 2131820576;
        public static final int am_chart_press_title = 2131820577;
        public static final int am_chart_wind_desc = 2131820578;
        public static final int am_chart_wind_title = 2131820579;
        public static final int am_current_feel = 2131820580;
        public static final int am_current_wind = 2131820581;
        public static final int am_days_title = 2131820582;
        public static final int am_hourly_title = 2131820583;
        public static final int am_map_title = 2131820584;
        public static final int am_month_link = 2131820585;
        public static final int am_svod = 2131820586;
        public static final int amon_title = 2131820587;
        public static final int app_name = 2131820590;
        public static final int asl_edit_hint = 2131820595;
        public static final int asl_title = 2131820596;
        public static final int day = 2131820626;
        public static final int default_web_client_id = 2131820629;
        public static final int di_temp = 2131820630;
        public static final int firebase_database_url = 2131820641;
        public static final int gcm_defaultSenderId = 2131820642;
        public static final int google_api_key = 2131820643;
        public static final int google_app_id = 2131820644;
        public static final int google_crash_reporting_api_key = 2131820645;
        public static final int google_storage_bucket = 2131820646;
        public static final int ipgeo_msg = 2131820655;
        public static final int ipgeo_title = 2131820656;
        public static final int load_error = 2131820658;
        public static final int native_ad_age_text = 2131820789;
        public static final int native_ad_body_text = 2131820790;
        public static final int native_ad_call_to_action_text = 2131820791;
        public static final int native_ad_domain_text = 2131820792;
        public static final int native_ad_sponsored_text = 2131820793;
        public static final int native_ad_title_text = 2131820794;
        public static final int native_ad_warning_text = 2131820795;
        public static final int native_appinstall_price_text = 2131820796;
        public static final int nigth = 2131820797;
        public static final int no = 2131820798;
        public static final int project_id = 2131820807;
        public static final int service_current_channel_desc = 2131820816;
        public static final int service_current_channel_name = 2131820817;
        public static final int temp = 2131820823;
        public static final int today = 2131820824;
        public static final int try_btn = 2131820825;
        public static final int ya_metrica = 2131820827;
        public static final int yes = 2131820831;
        public static final int format_davlenie = 2131820832;
        public static final int format_davlenie_bw = 2131820833;
        public static final int format_veter = 2131820834;
        public static final int format_vlaga = 2131820835;
        public static final int format_voda = 2131820836;

        private string() {
        }
    }

    public static final class style {
        public static final int Alert_Button_Negative = 2131886080;
        public static final int Alert_Button_Positive = 2131886081;
        public static final int CircularImageView = 2131886367;
        public static final int GeoDialogTheme = 2131886381;
        public static final int SplashTheme = 2131886507;
        public static final int Theme_ПрогнозПогоды = 2131886732;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
