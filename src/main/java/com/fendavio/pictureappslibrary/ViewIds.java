/*
 * Republishes view and menu item identifiers from the generated R.id class as public static int
 * constants of the same names, grouped by blank lines. Each field holds exactly the value of its
 * R.id entry, and the class adds no methods, lookup or checks. Its values are fixed once the class
 * is initialised and stay equal to R.id for that build.
 */
package com.fendavio.pictureappslibrary;

public final class ViewIds {
	/**
	 * Every initializer names an R.id field directly, so an id removed or renamed in the resources
	 * makes this class fail to compile; rename both sides together.
	 */
	public static final int comment_box = R.id.comment_box;
	public static final int post_comment = R.id.post_comment;
	public static final int comment_bar = R.id.comment_bar;
	
	/**
	 * Field names must spell the R.id names exactly, case included, so wvImageViewer keeps its
	 * mixed case.
	 */
	public static final int imageviewer_root = R.id.imageviewer_root;
	public static final int nav_bar = R.id.nav_bar;
	public static final int wvImageViewer = R.id.wvImageViewer;
	
	// menu items
	public static final int menu_download_options = R.id.menu_download_options;
	/**
	 * For items inflated from a menu resource, MenuItem.getItemId() returns these same numbers, so
	 * the constants can be compared against it directly.
	 */
	public static final int menu_download_normal = R.id.menu_download_normal;
	public static final int menu_download_high = R.id.menu_download_high;
	public static final int menu_cancel = R.id.menu_cancel;
	public static final int menu_share = R.id.menu_share;
	public static final int menu_upvote = R.id.menu_upvote;
	public static final int menu_downvote = R.id.menu_downvote;
	public static final int menu_info = R.id.menu_info;
	
	/**
	 * Taking values from R.id instead of literal numbers keeps them in step when the resource
	 * build assigns new ids after resources change.
	 */
	public static final int wvCrossPromote = R.id.wvCrossPromote;
	public static final int adView = R.id.adView;
	public static final int btnPrev = R.id.btnPrev;
	public static final int btnNext = R.id.btnNext;
	public static final int pagerPlaceHolder = R.id.pagerPlaceHolder;
	public static final int thumbsViewPager = R.id.thumbsViewPager;
	public static final int msg_prompt = R.id.msg_prompt;
	public static final int progressBar = R.id.progressBar;
	public static final int topButtonBar = R.id.topButtonBar;
	public static final int tbRecent = R.id.tbRecent;
	public static final int tbPopular = R.id.tbPopular;
	public static final int tbRandom = R.id.tbRandom;
	
	/**
	 * Each distinct id name gets its own value in R.id, so no two of these constants are equal.
	 */
	public static final int button_done_reg = R.id.button_done_reg;
	public static final int register_webview = R.id.register_webview;
	
	/**
	 * This single com_facebook id sits apart from the picker group below but resolves the same
	 * way, from the merged R.id class.
	 */
	public static final int com_facebook_picker_list_view = R.id.com_facebook_picker_list_view;
	
	public static final int btn_skip = R.id.btn_skip;
	public static final int btn_get_pro = R.id.btn_get_pro;
	
	public static final int fullscreen_ad_buttons = R.id.fullscreen_ad_buttons;
	
	/**
	 * The _edittext and _textview ids are separate entries with separate values; findViewById with
	 * one never returns the view declared under the other.
	 */
	public static final int fb_login_username_edittext = R.id.fb_login_username_edittext;
	public static final int fb_login_username_textview = R.id.fb_login_username_textview;
	
	public static final int fb_login_btn = R.id.fb_login_btn;
	public static final int recover_email = R.id.recover_email;
	public static final int btn_login_new_account = R.id.btn_login_new_account;
	public static final int btn_login_existing_account = R.id.btn_login_existing_account;
	public static final int btn_recover_password = R.id.btn_recover_password;
	
	public static final int new_email = R.id.new_email;
	public static final int new_login_password = R.id.new_login_password;
	public static final int confirmnew_login_password = R.id.confirmnew_login_password;
	public static final int login_password = R.id.login_password;
	public static final int new_username = R.id.new_username;
	
	public static final int upload_title = R.id.upload_title;
	public static final int upload_desc = R.id.upload_desc;
	public static final int tos = R.id.tos;
	public static final int login_username = R.id.login_username;
		
	// facebook picker fragment resource ids
	public static final int com_facebook_picker_activity_circle = R.id.com_facebook_picker_activity_circle;
	/**
	 * These com_facebook ids exist in R.id only while the resources declaring them are merged into
	 * this module; dropping those resources breaks compilation here.
	 */
	public static final int com_facebook_login_activity_progress_bar = R.id.com_facebook_login_activity_progress_bar;
	public static final int com_facebook_picker_done_button = R.id.com_facebook_picker_done_button;
	public static final int com_facebook_picker_image = R.id.com_facebook_picker_image;
	public static final int com_facebook_picker_divider = R.id.com_facebook_picker_divider;
	public static final int com_facebook_picker_checkbox_stub = R.id.com_facebook_picker_checkbox_stub;
	public static final int com_facebook_picker_top_bar = R.id.com_facebook_picker_top_bar;
	public static final int com_facebook_picker_row_activity_circle = R.id.com_facebook_picker_row_activity_circle;
	public static final int com_facebook_picker_list_section_header = R.id.com_facebook_picker_list_section_header;
	public static final int com_facebook_placepickerfragment_search_box_stub = R.id.com_facebook_placepickerfragment_search_box_stub;
	public static final int com_facebook_picker_title = R.id.com_facebook_picker_title;
	public static final int com_facebook_picker_profile_pic_stub = R.id.com_facebook_picker_profile_pic_stub;
	public static final int com_facebook_picker_checkbox = R.id.com_facebook_picker_checkbox;
	public static final int com_facebook_picker_title_bar_stub = R.id.com_facebook_picker_title_bar_stub;
	public static final int com_facebook_picker_title_bar = R.id.com_facebook_picker_title_bar;
	
	public static final int search_box = R.id.search_box;
	public static final int com_facebook_usersettingsfragment_profile_name = R.id.com_facebook_usersettingsfragment_profile_name;
	public static final int com_facebook_usersettingsfragment_logo_image = R.id.com_facebook_usersettingsfragment_logo_image;
	public static final int picker_subtitle = R.id.picker_subtitle;
	public static final int com_facebook_usersettingsfragment_login_button = R.id.com_facebook_usersettingsfragment_login_button;
	
	/**
	 * Generic names like small, normal and large share one id namespace, so every layout declaring
	 * an id with one of these names maps to this same value.
	 */
	public static final int small = R.id.small;
	public static final int normal = R.id.normal;
	public static final int large = R.id.large;
}
