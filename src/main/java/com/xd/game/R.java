package com.xd.game;

public final class R {
	
    private R() {}
    
    public static final class id {
    	
        private id() {}
       
        public static final int galdelor_layout = 2131230973;
        public static final int galdelor_modify = 2131230980; 
        public static final int galdelor_titleView = 2131230998;
        public static final int galdelor_pwdView = 2131230989;
        public static final int galdelor_newpwdView = 2131230982;
        public static final int galdelor_codeView = 2131230962;
        public static final int galdelor_greenBtn  = 2131230972;
        public static final int galdelor_confirm = 2131230964;
        public static final int xd_textView_dialog_common_title = 2131230894;
        public static final int xd_textView_dialog_common_contend = 2131230893;
        public static final int xd_textView_dialog_common_confirm = 2131230892;
        public static final int nestedScrollView_dialog_permission_content = 2131230824;
        public static final int galdelor_listView_permission_name = 2131230975;
        public static final int galdelor_listView_permission_explain = 2131230974;
        public static final int galdelor_agree_protocol = 2131230956;
        public static final int galdelor_checkbox_agreement = 2131230960;
        public static final int galdelor_textView_dialog_permission_title = 2131230995;
        public static final int galdelor_textView_privacy_policy = 2131230996;
        public static final int galdelor_textView_dialog_permission_cancel = 2131230993;
        public static final int galdelor_textView_dialog_permission_confirm = 2131230994;
        public static final int galdelor_activity_view = 2131230955;
        public static final int galdelor_webView = 2131231004;
        public static final int galdelor_buttonView = 2131230959;
        public static final int galdelor_phoneView = 2131230984;
        public static final int galdelor_regbutton = 2131230990;
        public static final int galdelor_ykbutton = 2131231006;
        public static final int galdelor_privacy_webView = 2131230986;
        public static final int galdelor_mytextView = 2131230981;
        public static final int galdelor_protocol = 2131230988;
        public static final int gn_xiala_user_btn = 2131230805;
        public static final int galdelor_userView = 2131231000;
        public static final int galdelor_login_loading_layout = 2131230978;
        public static final int galdelor_login_loading_iv  = 2131230977;
        public static final int galdelor_loadingView  = 2131230976;
        public static final int galdelor_user_list_text = 2131231003;
        public static final int galdelor_account  = 2131230952;
        public static final int galdelor_password = 2131230983;
        public static final int galdelor_CommitPwdView = 2131230951;
        public static final int galdelor_switch_account = 2131230992;
        public static final int galdelor_account_login = 2131230953;
        public static final int galdelor_phone_login = 2131230985;
        public static final int galdelor_forget_password = 2131230969;
        public static final int galdelor_logout = 2131230979;
        public static final int galdelor_enter = 2131230968;
        public static final int galdelor_back = 2131230957;
        public static final int galdelor_xuanfuchuang = 2131231005;
        public static final int galdelor_compound = 2131230963;
        public static final int galdelor_title = 2131230997;
        public static final int galdelor_close =2131230961;
        public static final int galdelor_save_tips = 2131230991;
        public static final int galdelor_toast_login_tv = 2131230999;
        public static final int galdelor_getpwd = 2131230970;
        public static final int galdelor_confirmpwdView = 2131230965;
        public static final int galdelor_bind = 2131230958;
        public static final int galdelor_user_listView = 2131231002;
        public static final int galdelor_activity_main_container = 2131230954;
        public static final int galdelor_user_layout_container = 2131231001;
        public static final int galdelor_private = 2131230987;
        public static final int galdelor_gn_login_user_name = 2131230971;
        public static final int galdelor_editText1 = 2131230966;
        public static final int galdelor_editText2 = 2131230967;
    }

    public static final class dimen {
    	
        private dimen() {}

        public static final int galdelor_edittext_height= 2131099771;
        public static final int galdelor_layout_width = 2131099772;
        public static final int galdelor_button_height= 2131099770;
        public static final int galdelor_view_width= 2131099774;
        public static final int galdelor_status_bar_height = 2131099773;
    }
    
    public static final class color {
    	
        private color() {}
        
        public static final int galdelor_color_dialog_light_grey = 2131034208;
        public static final int  galdelor_color_last_login_red = 2131034209;
        public static final int galdelor_color_black = 2131034204;
        public static final int galdelor_color_white = 2131034211;
        public static final int galdelor_color_light_gray = 2131034210;
        public static final int galdelor_color_dialog_cancel_blue_press = 2131034206;
        public static final int galdelor_color_dialog_cancel_blue_nor = 2131034205;
        public static final int galdelor_color_dialog_cancel_white_press = 2131034207;
    }
    
    public static final class anim {
    	
        private anim() {}

        public static final int galdelor_loading_dialog_anim = 2130771994;
        public static final int galdelor_tips = 2130771995;
    }
    
    public static final class drawable{
    	
    	private drawable() {}
    	
    	public static final int galdelor_ui_background = 2131165388;
    	public static final int galdelor_ui_background2 = 2131165389;
    	public static final int galdelor_ui_loading2 = 2131165393;
    	public static final int galdelor_ui_shoiuji = 2131165397;
    	public static final int galdelor_ui_shouji1 = 2131165398;
    	public static final int galdelor_ui_mima = 2131165394;
    	public static final int galdelor_ui_yonghu = 2131165401;
    	public static final int galdelor_ui_sel_radio_right = 2131165396;
    	public static final int galdelor_ui_sel_radio_left = 2131165395;
    	public static final int galdelor_ui_titlebackground = 2131165399;
    	public static final int galdelor_btn_normal_gray = 2131165359;
    	public static final int galdelor_btn_normal_blue = 2131165358;
        public static final int galdelor_ui_common_button = 2131165391;
        public static final int galdelor_bg_view = 2131165352;
        public static final int galdelor_eye = 2131165365;
        public static final int galdelor_common_get_sms_code = 2131165363;
        public static final int galdelor_gray_border= 2131165367;
        public static final int galdelor_splash = 2131165385;
        public static final int xd_shape_corners_3_color_red = 2131165294;
        public static final int xd_shape_corners_3_color_white = 2131165295;
        public static final int galdelor_shape_corners_3_color_cancel = 2131165382;
        public static final int galdelor_shape_corners_3_color_red = 2131165383;
        public static final int galdelor_shape_corners_3_color_white = 2131165384;
        public static final int galdelor_ipay_ui_right_arrow = 2131165376;
        public static final int galdelor_icon_checkbox_check = 2131165369;
        public static final int galdelor_icon_checkbox_uncheck = 2131165370;
        public static final int galdelor_selector_checkbox_bg = 2131165381;
        public static final int galdelor_bg_view_orange = 2131165353;
		public static final int galdelor_green_button_selector = 2131165368;
		public static final int galdelor_toast_login_bg = 2131165386;
		public static final int galdelor_dropdown = 2131165364;
		public static final int galdelor_icon_user = 2131165375;
		public static final int galdelor_icon_gift = 2131165372;
		public static final int galdelor_icon_service = 2131165374;
		public static final int galdelor_radiobutton_checked = 2131165379;
		public static final int galdelor_radiobutton_unchecked = 2131165380;
		public static final int galdelor_float_logo = 2131165366;
		public static final int galdelor_bg_radio = 2131165351;
		public static final int galdelor_bg_button_switch = 2131165349;
		public static final int galdelor_btn_normal_orange = 2131165361;
		public static final int galdelor_bg_gray_rounded = 2131165350;
		public static final int galdelor_ui_yanzhengma = 2131165400;
		public static final int galdelor_bg_white = 2131165354;
		public static final int galdelor_bg_white_rounded = 2131165355;
		public static final int galdelor_icon_registericon = 2131165373;
		public static final int galdelor_phoneicon = 2131165378;
		public static final int galdelor_border_orange_bg_white = 2131165357;
		public static final int galdelor_border_orange_bg_orange = 2131165356;
		public static final int galdelor_icon_dengdai = 2131165371;
		public static final int galdelor_loading = 2131165377;
		public static final int galdelor_ui_fanhui = 2131165392;
		public static final int galdelor_btn_normal_green2 = 2131165360;
		public static final int galdelor_ui_close = 2131165390;
		public static final int galdelor_toolbar_border = 2131165387;
		public static final int galdelor_btn_normal_orgin = 2131165362;
	}

    public static final class layout {

        private layout() {}

        public static final int xd_dialog_common = 2131427369;
        public static final int galdelor_activity_mainview = 2131427401;
        public static final int galdelor_activity_pm = 2131427402;
        public static final int galdelor_activity_privacy_webview = 2131427403;
        public static final int galdelor_activity_splash = 2131427404;
        public static final int galdelor_activity_web = 2131427405;
        public static final int galdelor_activity_web_bar = 2131427406;
        public static final int galdelor_dialog_permission_tip = 2131427407;
        public static final int galdelor_dialog_privacy_policy_tip = 2131427408;
        public static final int galdelor_fragment_authority = 2131427409;
        public static final int galdelor_fragment_autologin = 2131427410;
        public static final int galdelor_fragment_bindresult = 2131427411;
        public static final int galdelor_fragment_forgetpassword = 2131427412;
        public static final int galdelor_fragment_login = 2131427413;
        public static final int galdelor_fragment_needbind = 2131427414;
        public static final int galdelor_fragment_phonelogin = 2131427415;
        public static final int galdelor_fragment_realname = 2131427416;
        public static final int galdelor_fragment_register = 2131427417;
        public static final int galdelor_fragment_registersuccess = 2131427418;
        public static final int galdelor_fragment_resetpassword = 2131427419;
        public static final int galdelor_fragment_usercenter = 2131427420;
        public static final int galdelor_fragment_ykbindphone = 2131427421;
        public static final int galdelor_input = 2131427422;
        public static final int galdelor_layout_button = 2131427423;
        public static final int galdelor_layout_title = 2131427424;
        public static final int galdelor_layout_title_auth = 2131427425;
        public static final int galdelor_login_loading_layout = 2131427426;
        public static final int galdelor_toast_login_layout = 2131427427;
        public static final int galdelor_user_dropdown_list_item = 2131427428;
        public static final int galdelor_user_dropdownlist_popupwindow = 2131427429;
        public static final int galdelor_user_dropdownlist_view = 2131427430;
        public static final int galdelor_xuanfucuan = 2131427431;
    }

    public static final class style {

        private style() {}

        public static final int galdelor_loading_dialog = 2131558751;
    }


}
