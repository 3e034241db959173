/*
 * Holds integer Android resource ids, grouped in one nested class per resource kind: animations,
 * colors, dimensions, drawables, view ids, integers, layouts, menus, launcher images, strings,
 * styles and XML files. Callers read a value through its kind, such as AppResources.id.homeList,
 * and pass it to an Android lookup or to findViewById. None of the thirteen classes can be
 * instantiated, and each nested class is final. Every field is a public static int that is not
 * final. So each read happens at run time, no field can be a switch case label, and an assignment
 * anywhere changes the value every later reader in the process sees.
 */
package com.syvemex.app;

/** Resource ids of the app. */
public final class AppResources {
    /**
     * Private, so the holder only groups its nested classes; each nested class declares its own
     * private constructor for the same reason.
     */
    private AppResources() {}

    /**
     * Animation ids, for Android animation loading such as AnimationUtils.loadAnimation(context,
     * fade_up). The three values are not consecutive: glow_breathe is 2 above fade_up, and
     * logo_pulse is 5 above glow_breathe. So no id may be derived from a neighbour by adding an
     * offset; read each one by its own field.
     */
    public static final class anim {
        private anim() {}

        public static int fade_up      = 2130771996;
        public static int glow_breathe = 2130771998;
        public static int logo_pulse   = 2130772003;
    }

    /**
     * Color ids. A lookup such as ContextCompat.getColor(context, pum_green) turns an id into a
     * packed ARGB value, which is a different int. Passing the id itself to a setter that takes a
     * color, such as setBackgroundColor, still compiles, but it paints the id's bits as a color
     * instead of the resource's color.
     */
    public static final class color {
        private color() {}

        /**
         * nav_item stands apart from the pum_ group: it is 12 below pum_banner, 2131034862 against
         * 2131034874.
         */
        public static int nav_item        = 2131034862;
        /**
         * From pum_banner at 2131034874 to pum_watch_card_line at 2131034897, the ids rise by
         * exactly one per line, 24 colors in a row, and the names rise in the same order as the
         * values.
         */
        public static int pum_banner      = 2131034874;
        public static int pum_bg          = 2131034875;
        public static int pum_card        = 2131034876;
        public static int pum_count_ink   = 2131034877;
        public static int pum_green       = 2131034878;
        public static int pum_green_dark  = 2131034879;
        public static int pum_green_deep  = 2131034880;
        public static int pum_header      = 2131034881;
        public static int pum_line        = 2131034882;
        public static int pum_live        = 2131034883;
        public static int pum_logo_orange = 2131034884;
        public static int pum_mint        = 2131034885;
        public static int pum_muted       = 2131034886;
        public static int pum_muted_btn   = 2131034887;
        public static int pum_nav_off     = 2131034888;
        public static int pum_navy        = 2131034889;
        public static int pum_navy_deep   = 2131034890;
        public static int pum_on_header   = 2131034891;
        public static int pum_player_bg   = 2131034892;
        public static int pum_tab_on      = 2131034893;
        public static int pum_text        = 2131034894;
        public static int pum_tour        = 2131034895;
        public static int pum_watch_card  = 2131034896;
        public static int pum_watch_card_line = 2131034897;
    }

    /**
     * Dimension ids. Resources.getDimension and its pixel-size variants scale the stored value to
     * the screen density, so the pixel result can differ between devices, while the ids stay
     * fixed: 2131099730 for card_radius and 2131100444 for page_pad, 714 apart.
     */
    public static final class dimen {
        private dimen() {}

        public static int card_radius = 2131099730;
        public static int page_pad    = 2131100444;
    }

    /**
     * Drawable ids. Drawables loaded from the same id can share their constant state on Android,
     * so a caller that changes one drawable's tint or alpha should call mutate() on it first, or
     * every other view using that id changes too.
     */
    public static final class drawable {
        private drawable() {}

        /**
         * bg_ad_slot at 2131165305 opens an unbroken run of 36 bg_ ids that ends with bg_yt_bar at
         * 2131165340.
         */
        public static int bg_ad_slot               = 2131165305;
        public static int bg_badge_ft              = 2131165306;
        public static int bg_badge_soon            = 2131165307;
        public static int bg_badge_up              = 2131165308;
        public static int bg_btn_muted             = 2131165309;
        public static int bg_btn_request           = 2131165310;
        public static int bg_btn_view              = 2131165311;
        public static int bg_btn_watch             = 2131165312;
        public static int bg_chip                  = 2131165313;
        public static int bg_chip_on               = 2131165314;
        public static int bg_count                 = 2131165315;
        public static int bg_count_on              = 2131165316;
        public static int bg_count_request         = 2131165317;
        public static int bg_count_results         = 2131165318;
        public static int bg_count_upcoming        = 2131165319;
        public static int bg_hamburger             = 2131165320;
        public static int bg_live_badge            = 2131165321;
        public static int bg_lock_orb              = 2131165322;
        public static int bg_logo_slot             = 2131165323;
        public static int bg_match_centre          = 2131165324;
        public static int bg_net_hud               = 2131165325;
        public static int bg_notice                = 2131165326;
        public static int bg_play_orb              = 2131165327;
        public static int bg_player_scrim          = 2131165328;
        public static int bg_quality_sheet         = 2131165329;
        public static int bg_tab                   = 2131165330;
        public static int bg_tab_bar               = 2131165331;
        public static int bg_tab_on                = 2131165332;
        public static int bg_update_btn            = 2131165333;
        public static int bg_update_chip           = 2131165334;
        public static int bg_update_glow           = 2131165335;
        public static int bg_update_progress       = 2131165336;
        public static int bg_update_screen         = 2131165337;
        public static int bg_wait_bar              = 2131165338;
        public static int bg_wait_dot              = 2131165339;
        public static int bg_yt_bar                = 2131165340;
        /**
         * ic_player_brightness through ic_player_wide take 2131165371 to 2131165382, twelve ids
         * one apart, starting 31 above bg_yt_bar. record and record_on, and lock and unlock, are
         * separate entries, so a view that toggles between two states has to set the matching id
         * on each change.
         */
        public static int ic_player_brightness     = 2131165371;
        public static int ic_player_capture        = 2131165372;
        public static int ic_player_extra          = 2131165373;
        public static int ic_player_fill           = 2131165374;
        public static int ic_player_fit            = 2131165375;
        public static int ic_player_lock           = 2131165376;
        public static int ic_player_record         = 2131165377;
        public static int ic_player_record_on      = 2131165378;
        public static int ic_player_settings       = 2131165379;
        public static int ic_player_unlock         = 2131165380;
        public static int ic_player_volume         = 2131165381;
        public static int ic_player_wide           = 2131165382;
        /**
         * ic_pum_logo is one above ic_player_wide, 2131165383 against 2131165382, while
         * ic_stat_pum comes two further on at 2131165385.
         */
        public static int ic_pum_logo              = 2131165383;
        public static int ic_stat_pum              = 2131165385;
        /**
         * The two slider ids sit 74 above ic_stat_pum: player_slider_thumb is 2131165459 and
         * player_slider_track is one more, at 2131165460.
         */
        public static int player_slider_thumb      = 2131165459;
        public static int player_slider_track      = 2131165460;
    }

    /**
     * View ids, for findViewById and for telling views apart in click or menu handling.
     * findViewById returns null when no view in the searched tree carries the id. Because the
     * fields are not final, a handler that branches on View.getId() or on a menu item id needs an
     * if chain of == tests rather than switch case labels.
     */
    public static final class id {
        private id() {}

        /**
         * The three account ids take 2131230769 to 2131230771, in the same order as their names.
         */
        public static int accountBody                    = 2131230769;
        public static int accountSocial                  = 2131230770;
        public static int accountTitle                   = 2131230771;
        /**
         * The seven adBreak ids run from 2131230795 to 2131230801, one apart, in name order.
         */
        public static int adBreakCount                   = 2131230795;
        public static int adBreakCountBox                = 2131230796;
        public static int adBreakFallback                = 2131230797;
        public static int adBreakHint                    = 2131230798;
        public static int adBreakImage                   = 2131230799;
        public static int adBreakSkip                    = 2131230800;
        public static int adBreakWeb                     = 2131230801;
        public static int appBar                         = 2131230812;
        public static int appBarAccount                  = 2131230813;
        public static int awayInitials                   = 2131230821;
        public static int awayLogo                       = 2131230822;
        public static int awayName                       = 2131230823;
        /**
         * The four boot ids are consecutive, from bootLogo at 2131230832 to bootStatus at
         * 2131230835.
         */
        public static int bootLogo                       = 2131230832;
        public static int bootOverlay                    = 2131230833;
        public static int bootRetry                      = 2131230834;
        public static int bootStatus                     = 2131230835;
        public static int brandLogo                      = 2131230841;
        public static int brandMark                      = 2131230842;
        /**
         * The btn ids follow brandMark without a gap: brandMark is 2131230842, btnDelete is
         * 2131230843, and the run ends at btnUpgrade, 2131230849.
         */
        public static int btnDelete                      = 2131230843;
        public static int btnLogout                      = 2131230844;
        public static int btnRecover                     = 2131230845;
        public static int btnRecoverGo                   = 2131230846;
        public static int btnReset                       = 2131230847;
        public static int btnSaveProfile                 = 2131230848;
        public static int btnUpgrade                     = 2131230849;
        /**
         * The three detail ids are 2131230902 to 2131230904; the two drawer ids that follow start
         * 19 higher, at 2131230921.
         */
        public static int detailLogos                    = 2131230902;
        public static int detailMeta                     = 2131230903;
        public static int detailTitle                    = 2131230904;
        public static int drawerCount                    = 2131230921;
        public static int drawerLabel                    = 2131230922;
        public static int emptyState                     = 2131230933;
        /**
         * Ten event ids run without gaps from eventBadge at 2131230940 to eventWatch at
         * 2131230949.
         */
        public static int eventBadge                     = 2131230940;
        public static int eventChain                     = 2131230941;
        public static int eventClock                     = 2131230942;
        public static int eventList                      = 2131230943;
        public static int eventMeta                      = 2131230944;
        public static int eventRequest                   = 2131230945;
        public static int eventSport                     = 2131230946;
        public static int eventTitle                     = 2131230947;
        public static int eventVs                        = 2131230948;
        public static int eventWatch                     = 2131230949;
        /**
         * The five field ids take 2131230954 to 2131230958, in name order: Email, Name, Password,
         * PasswordConfirm, Phone.
         */
        public static int fieldEmail                     = 2131230954;
        public static int fieldName                      = 2131230955;
        public static int fieldPassword                  = 2131230956;
        public static int fieldPasswordConfirm           = 2131230957;
        public static int fieldPhone                     = 2131230958;
        /**
         * footerCount, footerIcon and footerLabel are 2131230971 to 2131230973; fragmentHost comes
         * two later, at 2131230975.
         */
        public static int footerCount                    = 2131230971;
        public static int footerIcon                     = 2131230972;
        public static int footerLabel                    = 2131230973;
        public static int fragmentHost                   = 2131230975;
        public static int fullscreenButton               = 2131230978;
        /**
         * The gate ids form one unbroken run of seventeen, from gateAdFallback at 2131230980 to
         * gateWaiting at 2131230996.
         */
        public static int gateAdFallback                 = 2131230980;
        public static int gateAdImage                    = 2131230981;
        public static int gateAway                       = 2131230982;
        public static int gateAwayLogo                   = 2131230983;
        public static int gateBack                       = 2131230984;
        public static int gateHome                       = 2131230985;
        public static int gateHomeLogo                   = 2131230986;
        public static int gateLive                       = 2131230987;
        public static int gatePlay                       = 2131230988;
        public static int gatePlayOrb                    = 2131230989;
        public static int gateSeries                     = 2131230990;
        public static int gateTeams                      = 2131230991;
        public static int gateTitle                      = 2131230992;
        public static int gateWaitDetail                 = 2131230993;
        public static int gateWaitStatus                 = 2131230994;
        public static int gateWaitTitle                  = 2131230995;
        public static int gateWaiting                    = 2131230996;
        /**
         * The home ids run unbroken for 27 entries, from homeClock at 2131231010 to homeWaitStream
         * at 2131231036.
         */
        public static int homeClock                      = 2131231010;
        public static int homeClockDate                  = 2131231011;
        public static int homeClockTime                  = 2131231012;
        public static int homeCountryRow                 = 2131231013;
        public static int homeCountryScroll              = 2131231014;
        public static int homeEmpty                      = 2131231015;
        public static int homeEmptyBody                  = 2131231016;
        public static int homeEmptyBox                   = 2131231017;
        public static int homeHeroSub                    = 2131231018;
        public static int homeHeroTitle                  = 2131231019;
        public static int homeInitials                   = 2131231020;
        public static int homeLeaguesHost                = 2131231021;
        public static int homeList                       = 2131231022;
        public static int homeLogo                       = 2131231023;
        public static int homeMore                       = 2131231024;
        public static int homeName                       = 2131231025;
        public static int homeSocial                     = 2131231026;
        public static int homeSports                     = 2131231027;
        public static int homeSportsScroll               = 2131231028;
        public static int homeStale                      = 2131231029;
        public static int homeTabs                       = 2131231030;
        public static int homeWaitBar                    = 2131231031;
        public static int homeWaitDot                    = 2131231032;
        public static int homeWaitHome                   = 2131231033;
        public static int homeWaitPulse                  = 2131231034;
        public static int homeWaitQueue                  = 2131231035;
        public static int homeWaitStream                 = 2131231036;
        /**
         * Nineteen league ids follow one another from leagueDate at 2131231059 to leagueUpcoming
         * at 2131231077. leagueSport and leagueSports are separate views, one apart, at 2131231072
         * and 2131231073.
         */
        public static int leagueDate                     = 2131231059;
        public static int leagueEmpty                    = 2131231060;
        public static int leagueExpand                   = 2131231061;
        public static int leagueEyebrow                  = 2131231062;
        public static int leagueHead                     = 2131231063;
        public static int leagueList                     = 2131231064;
        public static int leagueLive                     = 2131231065;
        public static int leagueMeta                     = 2131231066;
        public static int leagueName                     = 2131231067;
        public static int leagueNext                     = 2131231068;
        public static int leaguePrev                     = 2131231069;
        public static int leagueRefresh                  = 2131231070;
        public static int leagueResult                   = 2131231071;
        public static int leagueSport                    = 2131231072;
        public static int leagueSports                   = 2131231073;
        public static int leagueSummary                  = 2131231074;
        public static int leagueTitle                    = 2131231075;
        public static int leagueToday                    = 2131231076;
        public static int leagueUpcoming                 = 2131231077;
        /**
         * liveDot at 2131231086 and mainShell at 2131231088 are two apart.
         */
        public static int liveDot                        = 2131231086;
        public static int mainShell                      = 2131231088;
        /**
         * The eight menu ids are consecutive, from menuBackdrop at 2131231115 to menuVersion at
         * 2131231122.
         */
        public static int menuBackdrop                   = 2131231115;
        public static int menuButton                     = 2131231116;
        public static int menuClose                      = 2131231117;
        public static int menuDrawer                     = 2131231118;
        public static int menuList                       = 2131231119;
        public static int menuLiveNow                    = 2131231120;
        public static int menuSocial                     = 2131231121;
        public static int menuVersion                    = 2131231122;
        /**
         * nav_home to nav_upcoming take 2131231157 to 2131231162. The string class has fields with
         * the same six names but other values, for example 2131755234 for string.nav_home, so a
         * view or menu item matches only the id value, and label text only the string value.
         */
        public static int nav_home                       = 2131231157;
        public static int nav_leagues                    = 2131231158;
        public static int nav_live                       = 2131231159;
        public static int nav_request                    = 2131231160;
        public static int nav_results                    = 2131231161;
        public static int nav_upcoming                   = 2131231162;
        /**
         * networkBanner at 2131231170 is 44 below pipButton, the next id in this list.
         */
        public static int networkBanner                  = 2131231170;
        public static int pipButton                      = 2131231214;
        /**
         * From pipButton at 2131231214 through playerZoom at 2131231258, the ids rise by one per
         * line, 45 entries in all.
         */
        public static int playerBar                      = 2131231215;
        public static int playerBright                   = 2131231216;
        public static int playerBrightCol                = 2131231217;
        public static int playerBrightIcon               = 2131231218;
        public static int playerCapture                  = 2131231219;
        /**
         * The capture triple takes 2131231220 to 2131231222 and the record triple 2131231245 to
         * 2131231247. Each name has its own id, so code that handles one triple cannot reuse the
         * other's values.
         */
        public static int playerCapturePath              = 2131231220;
        public static int playerCapturePathPick          = 2131231221;
        public static int playerCapturePathRow           = 2131231222;
        public static int playerChrome                   = 2131231223;
        public static int playerClose                    = 2131231224;
        public static int playerHudCapture               = 2131231225;
        public static int playerHudRecord                = 2131231226;
        public static int playerHudSpeed                 = 2131231227;
        public static int playerHudUsed                  = 2131231228;
        public static int playerLive                     = 2131231229;
        public static int playerLock                     = 2131231230;
        public static int playerLockFab                  = 2131231231;
        public static int playerNetHud                   = 2131231232;
        public static int playerOverlay                  = 2131231233;
        /**
         * The four playerPathOpt ids are 2131231234 to 2131231237. A handler telling them apart by
         * getId() needs one comparison per id, since the values cannot be case labels.
         */
        public static int playerPathOptBrowse            = 2131231234;
        public static int playerPathOptDownloads         = 2131231235;
        public static int playerPathOptMovies            = 2131231236;
        public static int playerPathOptPictures          = 2131231237;
        public static int playerPathSheet                = 2131231238;
        public static int playerPathSheetTitle           = 2131231239;
        public static int playerPlay                     = 2131231240;
        public static int playerQuality                  = 2131231241;
        public static int playerQualityRow               = 2131231242;
        public static int playerQualitySheet             = 2131231243;
        public static int playerRecord                   = 2131231244;
        public static int playerRecordPath               = 2131231245;
        public static int playerRecordPathPick           = 2131231246;
        public static int playerRecordPathRow            = 2131231247;
        public static int playerRoot                     = 2131231248;
        public static int playerScrim                    = 2131231249;
        public static int playerSettings                 = 2131231250;
        public static int playerSettingsSheet            = 2131231251;
        public static int playerStatus                   = 2131231252;
        public static int playerTime                     = 2131231253;
        public static int playerTitle                    = 2131231254;
        public static int playerVolume                   = 2131231255;
        public static int playerVolumeCol                = 2131231256;
        public static int playerVolumeIcon               = 2131231257;
        public static int playerZoom                     = 2131231258;
        /**
         * The four recover ids run from 2131231268 to 2131231271, and refresh comes two later, at
         * 2131231273.
         */
        public static int recoverCode                    = 2131231268;
        public static int recoverEmail                   = 2131231269;
        public static int recoverPhone                   = 2131231270;
        public static int recoverStatus                  = 2131231271;
        public static int refresh                        = 2131231273;
        public static int screenTitle                    = 2131231290;
        public static int searchBox                      = 2131231296;
        /**
         * The simple ids take 2131231316 to 2131231319, and siteNotice follows two higher, at
         * 2131231321.
         */
        public static int simpleAction                   = 2131231316;
        public static int simpleBody                     = 2131231317;
        public static int simpleSocial                   = 2131231318;
        public static int simpleTitle                    = 2131231319;
        public static int siteNotice                     = 2131231321;
        /**
         * socialRow, at 2131231330, lies between socialFacebook and socialTelegram in value. A
         * range test such as id >= socialFacebook && id <= socialWhatsapp would therefore also
         * catch the row, so each network id needs its own comparison.
         */
        public static int socialFacebook                 = 2131231329;
        public static int socialRow                      = 2131231330;
        public static int socialTelegram                 = 2131231331;
        public static int socialWhatsapp                 = 2131231332;
        public static int sportChips                     = 2131231338;
        public static int staleBanner                    = 2131231346;
        /**
         * The ten update ids run from 2131231419 to 2131231428, and upgradeStatus directly follows
         * at 2131231429. A range test over the update ids would have to stop at updateVersion to
         * leave upgradeStatus out.
         */
        public static int updateAction                   = 2131231419;
        public static int updateBody                     = 2131231420;
        public static int updateEyebrow                  = 2131231421;
        public static int updateGlow                     = 2131231422;
        public static int updateLogo                     = 2131231423;
        public static int updatePercent                  = 2131231424;
        public static int updateProgress                 = 2131231425;
        public static int updateStatus                   = 2131231426;
        public static int updateTitle                    = 2131231427;
        public static int updateVersion                  = 2131231428;
        public static int upgradeStatus                  = 2131231429;
        /**
         * vlcView at 2131231441 and watchButton at 2131231442 close the list as its two highest
         * view ids.
         */
        public static int vlcView                        = 2131231441;
        public static int watchButton                    = 2131231442;
    }

    /**
     * Integer resource id. Resources.getInteger(event_span) yields the stored number, so the field
     * value 2131296264 is only a key and must not be used as a count itself.
     */
    public static final class integer {
        private integer() {}

        public static int event_span = 2131296264;
    }

    /**
     * Layout ids, for LayoutInflater.inflate or setContentView. activity_main is 2131427356, the
     * twelve fragment_ layouts run from 2131427373 to 2131427384, and the five item_ layouts run
     * from 2131427387 to 2131427391, with each run one apart.
     */
    public static final class layout {
        private layout() {}

        public static int activity_main             = 2131427356;
        public static int fragment_account_form     = 2131427373;
        public static int fragment_account_hub      = 2131427374;
        public static int fragment_account_recover  = 2131427375;
        public static int fragment_event_detail     = 2131427376;
        public static int fragment_event_list       = 2131427377;
        public static int fragment_home             = 2131427378;
        public static int fragment_interstitial_ad  = 2131427379;
        public static int fragment_leagues          = 2131427380;
        public static int fragment_player           = 2131427381;
        public static int fragment_simple           = 2131427382;
        public static int fragment_update           = 2131427383;
        public static int fragment_watch_gate       = 2131427384;
        public static int item_drawer_link          = 2131427387;
        public static int item_event                = 2131427388;
        public static int item_footer_tab           = 2131427389;
        public static int item_league               = 2131427390;
        public static int item_social_row           = 2131427391;
    }

    /**
     * Menu id, for MenuInflater.inflate. string.menu, at 2131755168, shares the short name but is
     * a text key, so the two fields cannot stand in for each other.
     */
    public static final class menu {
        private menu() {}

        public static int bottom_nav = 2131558400;
    }

    /**
     * Launcher image ids, three consecutive values from 2131623936 to 2131623938.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher            = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round      = 2131623938;
    }

    /**
     * String ids for Context.getString or Resources.getString. setText(AppResources.string.retry)
     * shows the text, but setText(String.valueOf(AppResources.string.retry)) would show the number
     * 2131755302.
     */
    public static final class string {
        private string() {}

        /**
         * The nine account_ strings run from 2131755035 to 2131755043, one apart, in name order.
         */
        public static int account_delete                  = 2131755035;
        public static int account_delete_confirm          = 2131755036;
        public static int account_logout                  = 2131755037;
        public static int account_recover                 = 2131755038;
        public static int account_recover_help            = 2131755039;
        public static int account_reset                   = 2131755040;
        public static int account_save                    = 2131755041;
        public static int account_title                   = 2131755042;
        public static int account_upgrade                 = 2131755043;
        /**
         * The four ad_break_ strings take 2131755044 to 2131755047.
         */
        public static int ad_break_click_close            = 2131755044;
        public static int ad_break_hint                   = 2131755045;
        public static int ad_break_label                  = 2131755046;
        public static int ad_break_skip                   = 2131755047;
        public static int app_name                        = 2131755049;
        public static int app_update                      = 2131755050;
        /**
         * The four badge_ strings run from 2131755052 to 2131755055.
         */
        public static int badge_ft                        = 2131755052;
        public static int badge_live                      = 2131755053;
        public static int badge_start_soon                = 2131755054;
        public static int badge_upcoming                  = 2131755055;
        public static int bootstrap_a                     = 2131755056;
        public static int bootstrap_b                     = 2131755057;
        public static int bootstrap_emergency             = 2131755058;
        public static int brand_mark                      = 2131755065;
        public static int check_more                      = 2131755078;
        public static int config_loading                  = 2131755080;
        public static int config_pubkey_hex               = 2131755081;
        public static int config_pubkey_v2_hex            = 2131755082;
        public static int content_load_more               = 2131755083;
        public static int content_loading                 = 2131755084;
        public static int content_offline                 = 2131755085;
        public static int content_search                  = 2131755086;
        /**
         * The ten empty_ strings run from 2131755087 to 2131755096. Live, request, results and
         * upcoming each have a plain id and a _body id, while empty_leagues is paired with
         * empty_leagues_day.
         */
        public static int empty_leagues                   = 2131755087;
        public static int empty_leagues_day               = 2131755088;
        public static int empty_live                      = 2131755089;
        public static int empty_live_body                 = 2131755090;
        public static int empty_request                   = 2131755091;
        public static int empty_request_body              = 2131755092;
        public static int empty_results                   = 2131755093;
        public static int empty_results_body              = 2131755094;
        public static int empty_upcoming                  = 2131755095;
        public static int empty_upcoming_body             = 2131755096;
        public static int engine_placeholder              = 2131755097;
        public static int field_email                     = 2131755103;
        public static int field_name                      = 2131755104;
        public static int field_password                  = 2131755105;
        public static int field_password_confirm          = 2131755106;
        public static int field_phone                     = 2131755107;
        public static int field_recovery                  = 2131755108;
        public static int identity_loading                = 2131755111;
        /**
         * Thirteen league_ strings run from 2131755113 to 2131755125 without a gap.
         */
        public static int league_eyebrow                  = 2131755113;
        public static int league_live_n                   = 2131755114;
        public static int league_matches                  = 2131755115;
        public static int league_next                     = 2131755116;
        public static int league_prev                     = 2131755117;
        public static int league_result_n                 = 2131755118;
        public static int league_section_live             = 2131755119;
        public static int league_section_results          = 2131755120;
        public static int league_section_upcoming         = 2131755121;
        public static int league_selected_day             = 2131755122;
        public static int league_today                    = 2131755123;
        public static int league_tournaments              = 2131755124;
        public static int league_upcoming_n               = 2131755125;
        public static int maintenance_body                = 2131755142;
        public static int maintenance_title               = 2131755143;
        public static int match_centre                    = 2131755144;
        public static int matches_loading                 = 2131755145;
        public static int menu                            = 2131755168;
        public static int menu_close                      = 2131755169;
        public static int menu_open                       = 2131755170;
        public static int menu_version                    = 2131755171;
        /**
         * The string nav_ names run from 2131755234 to 2131755241 and include nav_profile and
         * nav_sports besides the six names they share with the id class. None of these values
         * equals a view id.
         */
        public static int nav_home                        = 2131755234;
        public static int nav_leagues                     = 2131755235;
        public static int nav_live                        = 2131755236;
        public static int nav_profile                     = 2131755237;
        public static int nav_request                     = 2131755238;
        public static int nav_results                     = 2131755239;
        public static int nav_sports                      = 2131755240;
        public static int nav_upcoming                    = 2131755241;
        /**
         * network_offline and network_online are one apart, at 2131755242 and 2131755243, so code
         * that picks one of them by a boolean has to name both fields.
         */
        public static int network_offline                 = 2131755242;
        public static int network_online                  = 2131755243;
        public static int not_stream                      = 2131755244;
        public static int notif_channel                   = 2131755245;
        public static int notif_stop                      = 2131755246;
        public static int open_match                      = 2131755247;
        /**
         * The player_ strings form one run of 43 ids, from 2131755253 to 2131755295, in name
         * order.
         */
        public static int player_brightness               = 2131755253;
        public static int player_capture                  = 2131755254;
        public static int player_capture_fail             = 2131755255;
        public static int player_capture_ok               = 2131755256;
        public static int player_capture_path             = 2131755257;
        public static int player_decode_failed            = 2131755258;
        public static int player_engine_failed            = 2131755259;
        public static int player_extra                    = 2131755260;
        public static int player_fill                     = 2131755261;
        public static int player_fit                      = 2131755262;
        public static int player_fullscreen               = 2131755263;
        public static int player_grant_failed             = 2131755264;
        public static int player_hud_capture              = 2131755265;
        public static int player_hud_record               = 2131755266;
        public static int player_hud_speed                = 2131755267;
        public static int player_hud_used                 = 2131755268;
        public static int player_lock                     = 2131755269;
        public static int player_mute                     = 2131755270;
        public static int player_path_browse              = 2131755271;
        public static int player_path_capture_default     = 2131755272;
        public static int player_path_change              = 2131755273;
        public static int player_path_downloads           = 2131755274;
        public static int player_path_movies              = 2131755275;
        public static int player_path_pictures            = 2131755276;
        public static int player_path_record_default      = 2131755277;
        public static int player_peers_timeout            = 2131755278;
        public static int player_pip                      = 2131755279;
        public static int player_placeholder              = 2131755280;
        public static int player_quality                  = 2131755281;
        public static int player_quality_auto             = 2131755282;
        public static int player_record                   = 2131755283;
        public static int player_record_fail              = 2131755284;
        public static int player_record_off               = 2131755285;
        public static int player_record_on                = 2131755286;
        public static int player_record_path              = 2131755287;
        public static int player_requesting               = 2131755288;
        public static int player_running                  = 2131755289;
        public static int player_seeding                  = 2131755290;
        public static int player_settings                 = 2131755291;
        public static int player_stretch                  = 2131755292;
        public static int player_unlock                   = 2131755293;
        public static int player_volume                   = 2131755294;
        public static int player_waiting_peers            = 2131755295;
        /**
         * The six request_ strings take 2131755296 to 2131755301, and retry directly follows at
         * 2131755302.
         */
        public static int request_done                    = 2131755296;
        public static int request_failed                  = 2131755297;
        public static int request_match                   = 2131755298;
        public static int request_retry                   = 2131755299;
        public static int request_sending                 = 2131755300;
        public static int request_with_count              = 2131755301;
        public static int retry                           = 2131755302;
        public static int settings                        = 2131755307;
        public static int social_facebook                 = 2131755310;
        public static int social_follow                   = 2131755311;
        public static int social_telegram                 = 2131755312;
        public static int social_whatsapp                 = 2131755313;
        public static int startup_failed                  = 2131755314;
        /**
         * The five tab_ strings are consecutive, from 2131755316 to 2131755320.
         */
        public static int tab_leagues                     = 2131755316;
        public static int tab_live                        = 2131755317;
        public static int tab_request                     = 2131755318;
        public static int tab_results                     = 2131755319;
        public static int tab_upcoming                    = 2131755320;
        /**
         * Twenty update_ strings run from update_allow_install at 2131755321 to
         * update_version_line at 2131755340, and view_match directly follows at 2131755341.
         */
        public static int update_allow_install            = 2131755321;
        public static int update_bad_hash                 = 2131755322;
        public static int update_body                     = 2131755323;
        public static int update_confirm                  = 2131755324;
        public static int update_current                  = 2131755325;
        public static int update_done                     = 2131755326;
        public static int update_download_failed          = 2131755327;
        public static int update_downloading              = 2131755328;
        public static int update_eyebrow                  = 2131755329;
        public static int update_hash                     = 2131755330;
        public static int update_hero                     = 2131755331;
        public static int update_install_failed           = 2131755332;
        public static int update_installing               = 2131755333;
        public static int update_now                      = 2131755334;
        public static int update_open                     = 2131755335;
        public static int update_open_app                 = 2131755336;
        public static int update_progress                 = 2131755337;
        public static int update_required                 = 2131755338;
        public static int update_unavailable              = 2131755339;
        public static int update_version_line             = 2131755340;
        public static int view_match                      = 2131755341;
        /**
         * The eight waiting_ strings take 2131755342 to 2131755349.
         */
        public static int waiting_admitted                = 2131755342;
        public static int waiting_failed                  = 2131755343;
        public static int waiting_full                    = 2131755344;
        public static int waiting_joining                 = 2131755345;
        public static int waiting_paused                  = 2131755346;
        public static int waiting_position                = 2131755347;
        public static int waiting_queued                  = 2131755348;
        public static int waiting_title                   = 2131755349;
        /**
         * watch through watch_play close the string list at 2131755350 to 2131755355, the highest
         * string ids here.
         */
        public static int watch                           = 2131755350;
        public static int watch_ad_brand                  = 2131755351;
        public static int watch_ad_label                  = 2131755352;
        public static int watch_live                      = 2131755353;
        public static int watch_p2p_note                  = 2131755354;
        public static int watch_play                      = 2131755355;
    }

    /**
     * Style ids, type byte 0x11 (base 2131820544). The listing order does not follow id order.
     * Theme_SyveMex is entry 634, yet Theme_Pum_PlayerDialog, listed after it, is entry 633.
     * Widget_Pum_Button is entry 1132. So do not read anything from the position of a line.
     */
    public static final class style {
        private style() {}

        public static int Theme_SyveMex        = 2131821178;
        public static int Theme_Pum_PlayerDialog = 2131821177;
        public static int Widget_Pum_Button      = 2131821676;
    }

    /**
     * XML resource ids. Resources.getXml returns a parser over the compiled file for the given id.
     * The four values are consecutive, from 2131951616 to 2131951619.
     */
    public static final class xml {
        private xml() {}

        public static int backup_rules           = 2131951616;
        public static int locales_config         = 2131951617;
        public static int network_security_config = 2131951618;
        public static int update_paths           = 2131951619;
    }
}
