package com.dratevan.evlarix;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int layout_proper=0x7f040000;
        public static final int layout_proper_close=0x7f040001;
        public static final int layout_reverse=0x7f040002;
        public static final int layout_reverse_close=0x7f040003;
    }
    public static final class attr {
        /**  Picker viewing attributes 
         */
        public static final int show_pictures=0x7f010000;
        public static final int extra_fields=0x7f010001;
        public static final int multi_select=0x7f010007;
        public static final int show_title_bar=0x7f010002;
        public static final int title_text=0x7f010003;
        public static final int done_button_text=0x7f010004;
        public static final int results_limit=0x7f010009;
        public static final int done_button_background=0x7f010006;
        public static final int title_bar_background=0x7f010005;
        public static final int radius_in_meters=0x7f010008;
        public static final int search_text=0x7f01000a;
        public static final int show_search_box=0x7f01000b;
        /**  LoginView attributes 
         */
        public static final int confirm_logout=0x7f01000c;
        public static final int fetch_user_info=0x7f01000d;
        public static final int login_text=0x7f01000e;
        public static final int logout_text=0x7f01000f;
        /**  ProfilePictureView attributes 
         */
        public static final int preset_size=0x7f010010;
        public static final int is_cropped=0x7f010011;
        /**  LikeView attributes 
         */
        public static final int object_id=0x7f010013;
        public static final int style=0x7f010014;
        public static final int foreground_color=0x7f010012;
        public static final int horizontal_alignment=0x7f010016;
        public static final int auxiliary_view_position=0x7f010015;
    }
    public static final class bool {
        /** Whether the 'Activity' class is automatically tracked (true) or not (false). 
         */
        public static final int ga_autoActivityTracking=0x7f0b0000;
        /** Whether the tracker will report uncaught exceptions (true) or not (false). 
         */
        public static final int ga_reportUncaughtExceptions=0x7f0b0001;
        /** Whether the tracker will anonymize IP addresses (true) or not (false). 
         */
        public static final int ga_anonymizeIp=0x7f0b0002;
        /** Whether the tracker will receive and log debug information (true) or not (false). 
         */
        public static final int ga_debug=0x7f0b0003;
    }
    public static final class color {
        public static final int com_facebook_picker_search_bar_background=0x7f080000;
        public static final int com_facebook_picker_search_bar_text=0x7f080001;
        public static final int com_facebook_blue=0x7f080002;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080003;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080004;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080005;
        public static final int com_facebook_loginview_text_color=0x7f080006;
        public static final int com_facebook_likeview_text_color=0x7f080007;
        public static final int com_facebook_likebutton_text_color=0x7f080008;
        public static final int com_facebook_likeboxcountview_border_color=0x7f080009;
        public static final int com_facebook_likeboxcountview_text_color=0x7f08000a;
        public static final int yellow=0x7f08000b;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines. 
         */
        public static final int activity_horizontal_margin=0x7f07001d;
        public static final int activity_vertical_margin=0x7f07001e;
        
        public static final int baloonWidth=0x7f07001f;
        public static final int distRight=0x7f070020;
        public static final int distLeft=0x7f070021;
        public static final int leftMargin=0x7f070022;
        public static final int topMargin=0x7f070023;
        public static final int allignTop=0x7f070024;
        public static final int baloonLeftmargin=0x7f070025;
        public static final int baloonTopmargin=0x7f070026;
        /**  PickerFragment attributes 
         */
        public static final int com_facebook_picker_place_image_size=0x7f070000;
        public static final int com_facebook_picker_divider_width=0x7f070001;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070002;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070003;
        /**  LoginView attributes 
         */
        public static final int com_facebook_loginview_padding_left=0x7f070004;
        public static final int com_facebook_loginview_padding_right=0x7f070005;
        public static final int com_facebook_loginview_padding_top=0x7f070006;
        public static final int com_facebook_loginview_padding_bottom=0x7f070007;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f070008;
        public static final int com_facebook_loginview_text_size=0x7f070009;
        /**  LikeView attributes 
         */
        public static final int com_facebook_likeview_text_size=0x7f07000a;
        public static final int com_facebook_likeview_edge_padding=0x7f07000b;
        public static final int com_facebook_likeview_internal_padding=0x7f07000c;
        /**  LikeButton attributes 
         */
        public static final int com_facebook_likebutton_padding_left=0x7f07000d;
        public static final int com_facebook_likebutton_padding_right=0x7f07000e;
        public static final int com_facebook_likebutton_padding_top=0x7f07000f;
        public static final int com_facebook_likebutton_padding_bottom=0x7f070010;
        public static final int com_facebook_likebutton_compound_drawable_padding=0x7f070011;
        public static final int com_facebook_likebutton_text_size=0x7f070012;
        /**  LikeBoxCountView attributes 
         */
        public static final int com_facebook_likeboxcountview_caret_width=0x7f070013;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f070014;
        public static final int com_facebook_likeboxcountview_border_radius=0x7f070015;
        public static final int com_facebook_likeboxcountview_border_width=0x7f070016;
        public static final int com_facebook_likeboxcountview_text_size=0x7f070017;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f070018;
        /**  ProfilePictureView attributes 
         */
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f070019;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f07001a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f07001b;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f07001c;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int close=0x7f020001;
        public static final int close_1080=0x7f020002;
        public static final int close_720=0x7f020003;
        public static final int close_web_view=0x7f020004;
        public static final int closetext=0x7f020005;
        public static final int com_facebook_button_blue=0x7f020006;
        public static final int com_facebook_button_blue_focused=0x7f020007;
        public static final int com_facebook_button_blue_normal=0x7f020008;
        public static final int com_facebook_button_blue_pressed=0x7f020009;
        public static final int com_facebook_button_check=0x7f02000a;
        public static final int com_facebook_button_check_off=0x7f02000b;
        public static final int com_facebook_button_check_on=0x7f02000c;
        public static final int com_facebook_button_grey_focused=0x7f02000d;
        public static final int com_facebook_button_grey_normal=0x7f02000e;
        public static final int com_facebook_button_grey_pressed=0x7f02000f;
        public static final int com_facebook_button_like=0x7f020010;
        public static final int com_facebook_button_like_background=0x7f020011;
        public static final int com_facebook_button_like_background_selected=0x7f020012;
        public static final int com_facebook_button_like_icon=0x7f020013;
        public static final int com_facebook_button_like_icon_selected=0x7f020014;
        public static final int com_facebook_button_like_pressed=0x7f020015;
        public static final int com_facebook_button_like_selected=0x7f020016;
        public static final int com_facebook_close=0x7f020017;
        public static final int com_facebook_inverse_icon=0x7f020018;
        public static final int com_facebook_list_divider=0x7f020019;
        public static final int com_facebook_list_section_header_background=0x7f02001a;
        public static final int com_facebook_loginbutton_silver=0x7f02001b;
        public static final int com_facebook_logo=0x7f02001c;
        public static final int com_facebook_picker_default_separator_color=0x7f020060;
        public static final int com_facebook_picker_item_background=0x7f02001d;
        public static final int com_facebook_picker_list_focused=0x7f02001e;
        public static final int com_facebook_picker_list_longpressed=0x7f02001f;
        public static final int com_facebook_picker_list_pressed=0x7f020020;
        public static final int com_facebook_picker_list_selector=0x7f020021;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020022;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020023;
        public static final int com_facebook_picker_magnifier=0x7f020024;
        public static final int com_facebook_picker_top_button=0x7f020025;
        public static final int com_facebook_place_default_icon=0x7f020026;
        public static final int com_facebook_profile_default_icon=0x7f020027;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020028;
        public static final int com_facebook_profile_picture_blank_square=0x7f020029;
        public static final int com_facebook_tooltip_black_background=0x7f02002a;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f02002b;
        public static final int com_facebook_tooltip_black_topnub=0x7f02002c;
        public static final int com_facebook_tooltip_black_xout=0x7f02002d;
        public static final int com_facebook_tooltip_blue_background=0x7f02002e;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f02002f;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020030;
        public static final int com_facebook_tooltip_blue_xout=0x7f020031;
        public static final int com_facebook_top_background=0x7f020032;
        public static final int com_facebook_top_button=0x7f020033;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020034;
        public static final int comment_box=0x7f020035;
        public static final int cross_btn=0x7f020036;
        public static final int custom_toast=0x7f020037;
        public static final int droid=0x7f020038;
        public static final int facebook_icon=0x7f020039;
        public static final int ic_launcher=0x7f02003a;
        public static final int logo_anim_wdout=0x7f02003b;
        public static final int logo_animation=0x7f02003c;
        public static final int splash_default_bg=0x7f02003d;
        public static final int splashscreen=0x7f02003e;
        public static final int submit_btn=0x7f02003f;
        public static final int submit_btn_hover=0x7f020040;
        public static final int textbackground=0x7f020041;
        public static final int texture_bg_1=0x7f020042;
        public static final int tv_blank=0x7f020043;
        public static final int tv_close=0x7f020044;
        public static final int tvwave_1=0x7f020045;
        public static final int tvwave_10=0x7f020046;
        public static final int tvwave_11=0x7f020047;
        public static final int tvwave_12=0x7f020048;
        public static final int tvwave_13=0x7f020049;
        public static final int tvwave_14=0x7f02004a;
        public static final int tvwave_2=0x7f02004b;
        public static final int tvwave_3=0x7f02004c;
        public static final int tvwave_4=0x7f02004d;
        public static final int tvwave_5=0x7f02004e;
        public static final int tvwave_6=0x7f02004f;
        public static final int tvwave_7=0x7f020050;
        public static final int tvwave_8=0x7f020051;
        public static final int tvwave_9=0x7f020052;
        public static final int wave_0=0x7f020053;
        public static final int wave_1=0x7f020054;
        public static final int wave_10=0x7f020055;
        public static final int wave_11=0x7f020056;
        public static final int wave_12=0x7f020057;
        public static final int wave_2=0x7f020058;
        public static final int wave_3=0x7f020059;
        public static final int wave_4=0x7f02005a;
        public static final int wave_5=0x7f02005b;
        public static final int wave_6=0x7f02005c;
        public static final int wave_7=0x7f02005d;
        public static final int wave_8=0x7f02005e;
        public static final int wave_9=0x7f02005f;
    }
    public static final class id {
        /**   Default menu item ids  
         */
        public static final int action_settings=0x7f0d003a;
        
        public static final int large=0x7f0d0000;
        public static final int normal=0x7f0d0001;
        public static final int small=0x7f0d0002;
        public static final int box_count=0x7f0d0003;
        public static final int button=0x7f0d0004;
        public static final int standard=0x7f0d0005;
        public static final int bottom=0x7f0d0006;
        public static final int inline=0x7f0d0007;
        public static final int top=0x7f0d0008;
        public static final int center=0x7f0d0009;
        public static final int left=0x7f0d000a;
        public static final int right=0x7f0d000b;
        public static final int container=0x7f0d000c;
        public static final int root=0x7f0d000d;
        public static final int animContainer=0x7f0d000e;
        public static final int iv_logo=0x7f0d000f;
        public static final int leftContainer=0x7f0d0010;
        public static final int tv_blank=0x7f0d0011;
        public static final int tvRecognise=0x7f0d0012;
        public static final int tvBaloon=0x7f0d0013;
        public static final int detectedContainer=0x7f0d0014;
        public static final int click=0x7f0d0015;
        public static final int tvBaloon1=0x7f0d0016;
        public static final int click1=0x7f0d0017;
        public static final int zedoBannerLayout=0x7f0d0018;
        public static final int zedoCustomBanner=0x7f0d0019;
        /**  PickerFragment ids 
         */
        public static final int com_facebook_picker_activity_circle=0x7f0d001b;
        public static final int com_facebook_picker_list_view=0x7f0d001a;
        public static final int com_facebook_picker_row_activity_circle=0x7f0d001d;
        public static final int com_facebook_login_activity_progress_bar=0x7f0d001c;
        public static final int com_facebook_picker_checkbox=0x7f0d001e;
        public static final int com_facebook_picker_image=0x7f0d001f;
        public static final int com_facebook_picker_checkbox_stub=0x7f0d0022;
        public static final int com_facebook_picker_list_section_header=0x7f0d0023;
        public static final int com_facebook_picker_profile_pic_stub=0x7f0d0020;
        public static final int com_facebook_picker_title=0x7f0d0021;
        public static final int com_facebook_picker_top_bar=0x7f0d0024;
        public static final int com_facebook_picker_done_button=0x7f0d0025;
        public static final int com_facebook_picker_divider=0x7f0d0026;
        public static final int com_facebook_picker_title_bar_stub=0x7f0d0027;
        public static final int com_facebook_picker_title_bar=0x7f0d0028;
        public static final int picker_subtitle=0x7f0d0029;
        public static final int com_facebook_search_bar_view=0x7f0d002a;
        public static final int com_facebook_picker_search_text=0x7f0d002b;
        public static final int com_facebook_body_frame=0x7f0d002c;
        public static final int com_facebook_button_xout=0x7f0d002e;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0d002d;
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0d002f;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0d0030;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f0d0031;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f0d0032;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f0d0033;
        public static final int web_comment=0x7f0d0034;
        public static final int close=0x7f0d0035;
        public static final int sab_surface=0x7f0d0036;
        public static final int copyright_text=0x7f0d0037;
        public static final int webView1=0x7f0d0038;
        public static final int progressBar1=0x7f0d0039;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int com_facebook_friendpickerfragment=0x7f030001;
        public static final int com_facebook_login_activity_layout=0x7f030002;
        public static final int com_facebook_picker_activity_circle_row=0x7f030003;
        public static final int com_facebook_picker_checkbox=0x7f030004;
        public static final int com_facebook_picker_image=0x7f030005;
        public static final int com_facebook_picker_list_row=0x7f030006;
        public static final int com_facebook_picker_list_section_header=0x7f030007;
        public static final int com_facebook_picker_search_box=0x7f030008;
        public static final int com_facebook_picker_title_bar=0x7f030009;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000a;
        public static final int com_facebook_placepickerfragment=0x7f03000b;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000c;
        public static final int com_facebook_search_bar_layout=0x7f03000d;
        public static final int com_facebook_tooltip_bubble=0x7f03000e;
        public static final int com_facebook_usersettingsfragment=0x7f03000f;
        public static final int comment_layout=0x7f030010;
        public static final int dialog_update=0x7f030011;
        public static final int progressbar=0x7f030012;
        public static final int splash_layout=0x7f030013;
        public static final int webview=0x7f030014;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class raw {
        public static final int cover=0x7f060000;
    }
    public static final class string {
        public static final int action_settings=0x7f09001f;
        
        public static final int app_name=0x7f09001d;
        public static final int ga_trackingId=0x7f09001e;
        /** Facebook **/
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f090000;
        public static final int com_facebook_like_button_liked=0x7f090002;
        public static final int com_facebook_like_button_not_liked=0x7f090001;
        public static final int com_facebook_loginview_cancel_action=0x7f090008;
        public static final int com_facebook_loginview_log_in_button=0x7f090004;
        public static final int com_facebook_loginview_log_out_action=0x7f090007;
        public static final int com_facebook_loginview_log_out_button=0x7f090003;
        public static final int com_facebook_loginview_logged_in_as=0x7f090005;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f090006;
        public static final int com_facebook_logo_content_description=0x7f090009;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f09000a;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f09000b;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f09000c;
        /** Picker **/
        public static final int com_facebook_placepicker_subtitle_format=0x7f09000d;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f09000e;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f09000f;
        public static final int com_facebook_picker_done_button_text=0x7f090010;
        public static final int com_facebook_choose_friends=0x7f090011;
        public static final int com_facebook_nearby=0x7f090012;
        public static final int com_facebook_loading=0x7f090013;
        /** NUX **/
        public static final int com_facebook_internet_permission_error_title=0x7f090014;
        public static final int com_facebook_internet_permission_error_message=0x7f090015;
        /** Request Errors **/
        public static final int com_facebook_requesterror_web_login=0x7f090016;
        public static final int com_facebook_requesterror_relogin=0x7f090017;
        public static final int com_facebook_requesterror_password_changed=0x7f090018;
        public static final int com_facebook_requesterror_reconnect=0x7f090019;
        public static final int com_facebook_requesterror_permissions=0x7f09001a;
        public static final int com_facebook_tooltip_default=0x7f09001b;
        public static final int com_facebook_image_download_unknown_error=0x7f09001c;
        public static final int hello_world=0x7f090020;
    }
    public static final class style {
        public static final int com_facebook_loginview_default_style=0x7f0a0000;
        public static final int com_facebook_loginview_silver_style=0x7f0a0001;
        public static final int tooltip_bubble_text=0x7f0a0002;
        /** 
           Base application theme.
         */
        public static final int AppBaseTheme=0x7f0a0003;
        
        /** 
             Theme for the application.
         */
        public static final int AppTheme=0x7f0a0004;
        
        public static final int Theme_MyDialog=0x7f0a0005;
        
        public static final int MyTheme=0x7f0a0006;
        
        public static final int CustomAlertDialogStyle=0x7f0a0007;
    }
    public static final class styleable {
        /**  Attribute keys for FriendPickerFragment  
         */
        public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
        };
        /**
    	 * @attr name com.dratevan.evlarix:multi_select
    	 */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
         /** Attributes for PickerFragment 
    	 @see #com_facebook_picker_fragment_show_pictures
    	 @see #com_facebook_picker_fragment_extra_fields
    	 @see #com_facebook_picker_fragment_done_button_background
    	 @see #com_facebook_picker_fragment_title_text
    	 @see #com_facebook_picker_fragment_show_title_bar
    	 @see #com_facebook_picker_fragment_done_button_text
    	 @see #com_facebook_picker_fragment_title_bar_background
         */
        public static final int[] com_facebook_picker_fragment = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
    	 * @attr name com.dratevan.evlarix:done_button_background
    	 */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
    	 * @attr name com.dratevan.evlarix:extra_fields
    	 */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
    	 * @attr name com.dratevan.evlarix:show_pictures
    	 */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**
    	 * @attr name com.dratevan.evlarix:show_title_bar
    	 */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
    	 * @attr name com.dratevan.evlarix:title_text
    	 */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /**
    	 * @attr name com.dratevan.evlarix:done_button_text
    	 */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
    	 * @attr name com.dratevan.evlarix:title_bar_background
    	 */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
         /** Attribute keys for PlacePickerFragment 
         */
        public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
    	 * @attr name com.dratevan.evlarix:show_search_box
    	 */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /**
    	 * @attr name com.dratevan.evlarix:search_text
    	 */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
    	 * @attr name com.dratevan.evlarix:radius_in_meters
    	 */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
    	 * @attr name com.dratevan.evlarix:results_limit
    	 */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
         /** Attribute keys for ProfilePictureView 
         */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010010, 0x7f010011
        };
        /**
    	 * @attr name com.dratevan.evlarix:is_cropped
    	 */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
    	 * @attr name com.dratevan.evlarix:preset_size
    	 */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
         /** Attribute keys for LikeView 
         */
        public static final int[] com_facebook_like_view = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016
        };
        /**
    	 * @attr name com.dratevan.evlarix:foreground_color
    	 */
        public static final int com_facebook_like_view_foreground_color = 0;
        /**
    	 * @attr name com.dratevan.evlarix:horizontal_alignment
    	 */
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        /**
    	 * @attr name com.dratevan.evlarix:auxiliary_view_position
    	 */
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        /**
    	 * @attr name com.dratevan.evlarix:object_id
    	 */
        public static final int com_facebook_like_view_object_id = 1;
        /**
    	 * @attr name com.dratevan.evlarix:style
    	 */
        public static final int com_facebook_like_view_style = 2;
         /** Attribute keys for LoginView 
         */
        public static final int[] com_facebook_login_view = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
    	 * @attr name com.dratevan.evlarix:confirm_logout
    	 */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
    	 * @attr name com.dratevan.evlarix:login_text
    	 */
        public static final int com_facebook_login_view_login_text = 2;
        /**
    	 * @attr name com.dratevan.evlarix:logout_text
    	 */
        public static final int com_facebook_login_view_logout_text = 3;
        /**
    	 * @attr name com.dratevan.evlarix:fetch_user_info
    	 */
        public static final int com_facebook_login_view_fetch_user_info = 1;
    };
    public static final class xml {
        public static final int app_tracker=0x7f050000;
        public static final int config=0x7f050001;
        public static final int ecommerce_tracker=0x7f050002;
        /**
         * Global tracker settings. 
         */
        public static final int global_tracker=0x7f050003;
    }
}
