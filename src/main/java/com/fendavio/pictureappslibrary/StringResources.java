package com.fendavio.pictureappslibrary;

/**
 * Resource ids for strings; every value must match the generated resource table of the app, so
 * changing a number here points lookups at a different string or fails at runtime.
 */
public final class StringResources {
    /** Name of your app */
    public static final int app_name = 2131165209;
    /** MD5 key */
    public static final int md5_key = 2131165210;
    /** URL of the config JSON file */
    public static final int stuckpixelconfig_url = 2131165213;
    /** URL of the cache folder */
    public static final int app_cache_url = 2131165212;
    /** Relative path to your "imageview" webcall */
    public static final int imageview_webcall = 2131165215;
    /** External image URL */
    public static final int external_image_url = 2131165214;
    /** AdMob banner mediation ID */
    public static final int admob_banner_mediation_id = 2131165217;
    /** AdMob interstitial mediation ID */
    public static final int admob_interstitial_mediation_id = 2131165218;
    /** Torroza banner impression group ID. */
    public static final int torroza_banner_impression_group = 2131165219;
    /** Torroza interstitial impression group ID. */
    public static final int torroza_interstitial_impression_group = 2131165220;
    /** Relative path to your "login" webcall. **/
    public static final int user_webcall_login = 2131165221;
    
    
    /** Username text associated with your account */
    public static final int user_name = 2131165231;
    /** Password text associated with your account */
    public static final int password = 2131165232;
    /** Cancel button text */
    public static final int cancel = 2131165233;
    /** OK button text */
    public static final int ok = 2131165234;
    /** Message text when user isn't logged in yet */
    public static final int must_login = 2131165235;
    /** New email hint text */
    public static final int new_email_hint = 2131165236;
    /** New password hint text */
    public static final int new_password_hint = 2131165237;
    /** Username hint text */
    public static final int hint_username = 2131165238;
    /** Password hint text */
    public static final int hint_password = 2131165239;
    /** Email hint text */
    public static final int hint_email = 2131165240;
    /** New username hint text */
    public static final int hint_new_username = 2131165241;
    /** New email hint text */
    public static final int hint_new_email = 2131165242;
    /** Old password hint text */
    public static final int hint_old_password = 2131165243;
    /** New password hint text */
    public static final int hint_new_password = 2131165244;
    /** Confirm new password hint text */
    public static final int hint_confirm_password = 2131165245;
    /** Comment hint text */
    public static final int hint_enter_comment = 2131165246;
    /** Upload Title hint text */
    public static final int hint_upload_title = 2131165247;
    /** Upload Description hint text */
    public static final int hint_upload_desc = 2131165248;
    /** Username updated message */
    public static final int username_updated = 2131165249;
    /** Email updated message */
    public static final int email_updated = 2131165250;
    /** Confirmation email sent message */
    public static final int confirmation_email_sent = 2131165251;
    /** Password updated */
    public static final int password_updated = 2131165252;
    /** Recovery email sent */
    public static final int recovery_email_sent = 2131165253;
    /** Post button text */
    public static final int btn_post = 2131165268;
    /** Skip button text */
    public static final int btn_skip = 2131165267;
    /** Previous button text */
    public static final int btn_previous = 2131165269;
    /** Next button text */
    public static final int btn_next = 2131165270;
    /** Login button text */
    public static final int btn_login = 2131165271;
    /** Recover password button text */
    public static final int btn_recover_password = 2131165272;
    /** Update button text */
    public static final int btn_update = 2131165273;
    /** Create Account button text */
    public static final int btn_create = 2131165274;
    /** Password length message */
    public static final int password_length = 2131165275;
    /** Forgot your password dialog text */
    public static final int dialog_forgot_password = 2131165277;
    /** Recover password dialog text */
    public static final int dialog_recover_password = 2131165276;
    /** Terms of use dialog text */
    public static final int dialog_terms_of_use = 2131165278;
    /** Can't upload error text */
    public static final int dialog_cant_upload = 2131165279;
    /** Image title required */
    public static final int dialog_enter_title = 2131165280;
    /**
     * Dialog text shown when a Facebook login needs a user created.
     */
    public static final int dialog_fb_login_create_user = 2131165281;
    /**
     * Dialog title offering an existing account.
     */
    public static final int dialog_title_use_existing_account = 2131165282;
    /**
     * Dialog title for password recovery.
     */
    public static final int dialog_title_recover_password = 2131165283;
    /**
     * Dialog title for creating a new user.
     */
    public static final int dialog_title_create_new_user = 2131165284;
    /**
     * Dialog title for updating the username.
     */
    public static final int dialog_title_update_username = 2131165285;
    /**
     * Dialog title for updating the email.
     */
    public static final int dialog_title_update_email = 2131165286;
    /**
     * Dialog title for updating the password.
     */
    public static final int dialog_title_update_password = 2131165287;
    /** Download button text */
    public static final int menu_download = 2131165288;
    /** Normal res download button text */
    public static final int menu_download_normalres = 2131165289;
    /** High res download button text */
    public static final int menu_download_highres = 2131165290;
    /** Cancel button text */
    public static final int menu_cancel = 2131165291;
    /**
     * Rate menu item text.
     */
    public static final int menu_rate = 2131165292;
    /** Upvote button text */
    public static final int menu_upvote = 2131165293;
    /** Downvote button text */
    public static final int menu_downvote = 2131165294;
    /** Share button text */
    public static final int menu_share = 2131165295;
    /** Comment button text */
    public static final int menu_comment = 2131165296;
    /** Add to favorites button text */
    public static final int menu_add_favorite = 2131165297;
    /** Remove from favorites button text */
    public static final int menu_remove_favorite = 2131165298;
    /** Info button text */
    public static final int menu_info = 2131165299;
    /** Login button text */
    public static final int menu_login = 2131165300;
    /** Manage account button text */
    public static final int menu_manage_account = 2131165301;
    /** Update username button text */
    public static final int menu_update_username = 2131165302;
    /** Update email button text */
    public static final int menu_update_email = 2131165303;
    /** Update password button text */
    public static final int menu_update_password = 2131165304;
    /** Logout button text */
    public static final int menu_logout = 2131165305;
    /** Upgrade button text */
    public static final int menu_upgrade = 2131165306;
    /** Upload button text */
    public static final int menu_upload = 2131165307;
    /** Settings button text */
    public static final int menu_settings = 2131165308;
    /** No internet connection message text */
    public static final int no_internet_connection = 2131165228;
    /** No images to display message text */
    public static final int no_images_to_display = 2131165229;
    /** Toast message for network unavailable text */
    public static final int toast_network_unavailable = 2131165257;
    /** Toast message for session expired text */
    public static final int toast_session_expired = 2131165258;
    /**
     * Toast text used by handleResponse for a failed action; it may have " code: message"
     * appended, as in "... 500: Internal Server Error".
     */
    public static final int toast_error_performing_action = 2131165256;
    /** Toast message for succesful comment and rating */
    public static final int toast_comment_rating_submitted = 2131165255;
    /** Toast message for succesful comment submit */
    public static final int toast_comment_submitted = 2131165254;
    /** Toast message for succesful favorites adding text */
    public static final int toast_favorites_added = 2131165259;
    /** Toast message for succesful favorites removing text */
    public static final int toast_favorites_removed = 2131165260;
    /** Toast message for when something goes wrong with your favorites text */
    public static final int toast_favorites_error = 2131165261;
    /** Toast message for error loading favorites text */
    public static final int toast_favorites_error_loading = 2131165262;
    /** Toast message for if you've already rated this image */
    public static final int toast_image_already_rated = 2131165263;
    /** Upload complete text */
    public static final int upload_complete = 2131165264;
    /** Upload canceled text */
    public static final int upload_canceled = 2131165265;
    /** Upload error text */
    public static final int upload_error = 2131165266;
    /** Get pro button text */
    public static final int btn_get_pro = 2131165339;
    /** No favorites to display text */
    public static final int no_favorites_to_display = 2131165230;
    /**
     * Relative path of the webcall that fetches favorites.
     */
    public static final int fav_webcall_get_favs = 2131165224;
    /**
     * Relative path of the webcall that adds a favorite.
     */
    public static final int fav_webcall_add_fav = 2131165225;
    /**
     * Relative path of the webcall that removes a favorite.
     */
    public static final int fav_webcall_remove_fav = 2131165226;
    /** In-app upgrade product ID */
    public static final int IAP_upgrade = 2131165340;
    /** Have been upgraded toast text */
    public static final int toast_have_upgraded = 2131165338;
    /**
     * Message asking the user to upgrade in order to comment.
     */
    public static final int upgrade_to_comment = 2131165337;
    /** Restoring transactions  */
    public static final int restoring_transactions = 2131165334;
    /** Billing not supported title */
    public static final int billing_not_supported_title = 2131165335;
    /** Billing not supported message */
    public static final int billing_not_supported_message = 2131165336;
    /** Extras int for Array Position */
    public static final int EXTRA_ARRAY_POSITION = 2131165333;
    /** Category extra */
    public static final int EXTRA_CATEGORY = 2131165331;
    /** Comment id extra */
    public static final int EXTRA_COMMENTID = 2131165332;
    /** Image id extra */
    public static final int EXTRA_IMAGEID = 2131165329;
    /** Sortby extra */
    public static final int EXTRA_SORTBY = 2131165330;
    /** android parameter */
    public static final int android_parameter = 2131165314;
    /** Main activity subclass name */
    public static final int MainActivitySubclass = 2131165216;
    /** getthumbs webcall */
    public static final int getthumbs_webcall = 2131165309;
    /** Google Market URL for cross promotion */
    public static final int crosspromo_url_google = 2131165311;
    /** Google Market URL for intro promotion */
    public static final int intropromo_url_google = 2131165310;
    /** Amazon app store URL for cross promotion */
    public static final int crosspromo_url_amazon = 2131165313;
    /** Amazon app store URL for intro promotion */
    public static final int intropromo_url_amazon = 2131165312;
    /** Notification feature label */
    public static final int pref_title_notification = 2131165315;
    /** Notification feature description for users */
    public static final int pref_summary_notification = 2131165316;
    /** Vibrate feature label */
    public static final int pref_title_vibrate = 2131165318;
    /** Vibrate preference always vibrate */
    public static final int pref_vibrate_always = 2131165320;
    /** Vibrate preference only on silent */
    public static final int pref_vibrate_onlyOnSilent = 2131165321;
    /** Vibrate preference never vibrate */
    public static final int pref_vibrate_never = 2131165322;
    /** Vibrate preference default  */
    public static final int pref_vibrate_default = 2131165323;
    /** Ringtone feature label */
    public static final int pref_title_ringtone = 2131165324;
    /** Ringtone silent label */
    public static final int pref_summary_ringtoneSilent = 2131165325;
    /** Notify light feature label */
    public static final int pref_title_notify_light = 2131165327;
    /** Ringtone preference key */
    public static final int PREF_KEY_RINGTONE = 2131165326;
    /** Vibrate preference key */
    public static final int PREF_KEY_VIBRATE = 2131165319;
    /** Notification preference key */
    public static final int PREF_KEY_NOTIFICATION = 2131165317;
    /** Notify light preference key */
    public static final int PREF_KEY_NOTIFY_LIGHT = 2131165328;

    // COM FACEBOOK
    public static final int com_facebook_choose_friends = 2131165199;
    /**
     * The following ids belong to the Facebook SDK strings and must stay in line with that
     * library's resources.
     */
    public static final int com_facebook_dialogloginactivity_ok_button = 2131165184;
    public static final int com_facebook_internet_permission_error_message = 2131165203;
    public static final int com_facebook_internet_permission_error_title = 2131165202;
    public static final int com_facebook_loading = 2131165201;
    public static final int com_facebook_loginview_cancel_action = 2131165190;
    public static final int com_facebook_loginview_log_in_button = 2131165186;
    public static final int com_facebook_loginview_log_out_action = 2131165189;
    public static final int com_facebook_loginview_log_out_button = 2131165185;
    public static final int com_facebook_loginview_logged_in_as = 2131165187;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131165188;
    public static final int com_facebook_logo_content_description = 2131165191;
    public static final int com_facebook_nearby = 2131165200;
    public static final int com_facebook_picker_done_button_text = 2131165198;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131165196;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131165197;
    public static final int com_facebook_requesterror_password_changed = 2131165206;
    public static final int com_facebook_requesterror_permissions = 2131165208;
    public static final int com_facebook_requesterror_reconnect = 2131165207;
    public static final int com_facebook_requesterror_relogin = 2131165205;
    public static final int com_facebook_requesterror_web_login = 2131165204;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131165193;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131165194;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131165192;
    /**
     * Its id (2131165195) sits between other Facebook ids, although it is listed last.
     */
    public static final int com_facebook_placepicker_subtitle_format = 2131165195;

    /** Full screen ad content description */
    public static final int cd_fullscreen_ad = 2131165341;
    /** Facebook app ID */
    public static final int fb_app_id = 2131165227;
    /** App URL */
    public static final int app_url = 2131165211;
    /** Favorites app name */
    public static final int fav_app_name = 2131165223;
    /** Push reply action */
    public static final int ACTION_PUSH_REPLY = 2131165222;
}
