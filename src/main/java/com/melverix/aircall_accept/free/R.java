package com.melverix.aircall_accept.free;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f060001;
        public static final int transparent_background=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int custom_toast_bg=0x7f020001;
        public static final int default_theme_progress=0x7f020002;
        public static final int dialog_bg=0x7f020003;
        public static final int divide_line=0x7f020004;
        public static final int download=0x7f020005;
        public static final int download_press=0x7f020006;
        public static final int downloadbuttonstate=0x7f020007;
        public static final int globalbg=0x7f020008;
        public static final int help=0x7f020009;
        public static final int hotapps=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int inform_button=0x7f02000c;
        public static final int inform_button_down=0x7f02000d;
        public static final int inform_icon=0x7f02000e;
        public static final int input=0x7f02000f;
        public static final int inputselect=0x7f020010;
        public static final int moreapps=0x7f020011;
        public static final int morebuttonstate=0x7f020012;
        public static final int moredown=0x7f020013;
        public static final int morenumber=0x7f020014;
        public static final int moreon=0x7f020015;
        public static final int multi=0x7f020016;
        public static final int multidown=0x7f020017;
        public static final int noticebuttonstate=0x7f020018;
        public static final int notification=0x7f020019;
        public static final int off=0x7f02001a;
        public static final int ok=0x7f02001b;
        public static final int okbuttonstate=0x7f02001c;
        public static final int okdown=0x7f02001d;
        public static final int on=0x7f02001e;
        public static final int popup_bg=0x7f02001f;
        public static final int qqnumber=0x7f020020;
        public static final int remove=0x7f020021;
        public static final int removebuttonstate=0x7f020022;
        public static final int removedown=0x7f020023;
        public static final int setting=0x7f020024;
        public static final int setting_pressed=0x7f020025;
        public static final int settingbuttonstate=0x7f020026;
        public static final int single=0x7f020027;
        public static final int singleselected=0x7f020028;
        public static final int slidebg=0x7f020029;
        public static final int titlebg=0x7f02002a;
        public static final int tools_addtocontacts=0x7f02002b;
        public static final int tools_callback=0x7f02002c;
        public static final int tools_sendanothercontact=0x7f02002d;
        public static final int tools_sendsms=0x7f02002e;
        public static final int tools_share=0x7f02002f;
        public static final int uc=0x7f020030;
        public static final int whenanswer=0x7f020031;
        public static final int whenreject=0x7f020032;
        public static final int widget_bg=0x7f020033;
        public static final int widget_car=0x7f020034;
        public static final int widget_car_on=0x7f020035;
        public static final int widget_setting=0x7f020036;
        public static final int widget_setting_on=0x7f020037;
        public static final int widget_start=0x7f020038;
        public static final int widget_stop=0x7f020039;
    }
    public static final class id {
        public static final int bt_config=0x7f0a0050;
        public static final int bt_download=0x7f0a001b;
        public static final int bt_drive=0x7f0a004f;
        public static final int bt_more=0x7f0a0007;
        public static final int bt_noti_add_contact=0x7f0a0025;
        public static final int bt_noti_apps=0x7f0a0031;
        public static final int bt_noti_call_back=0x7f0a0028;
        public static final int bt_noti_send_another=0x7f0a002e;
        public static final int bt_noti_send_sms=0x7f0a002b;
        public static final int bt_ok=0x7f0a0015;
        public static final int bt_onoff=0x7f0a004e;
        public static final int bt_remove=0x7f0a0014;
        public static final int bt_setting=0x7f0a0008;
        public static final int et_sms=0x7f0a0013;
        public static final int info=0x7f0a001c;
        public static final int iv_addcontact=0x7f0a003b;
        public static final int iv_answercall=0x7f0a000b;
        public static final int iv_appicon=0x7f0a0019;
        public static final int iv_callback=0x7f0a003e;
        public static final int iv_divide=0x7f0a003c;
        public static final int iv_globalbg=0x7f0a000a;
        public static final int iv_more=0x7f0a004a;
        public static final int iv_multi=0x7f0a0011;
        public static final int iv_notice=0x7f0a0033;
        public static final int iv_rejectcall=0x7f0a000d;
        public static final int iv_sendanothercontact=0x7f0a0043;
        public static final int iv_sendsms=0x7f0a0040;
        public static final int iv_share=0x7f0a0046;
        public static final int iv_slide=0x7f0a0004;
        public static final int iv_slidebg=0x7f0a0003;
        public static final int iv_titlebg=0x7f0a0002;
        public static final int iv_tslide=0x7f0a0005;
        public static final int iv_whenanswerbg=0x7f0a000f;
        public static final int ll_addcontact=0x7f0a003a;
        public static final int ll_callback=0x7f0a003d;
        public static final int ll_content=0x7f0a0016;
        public static final int ll_list=0x7f0a0038;
        public static final int ll_more=0x7f0a0048;
        public static final int ll_moredetails=0x7f0a0049;
        public static final int ll_noti_add_contact=0x7f0a0024;
        public static final int ll_noti_call_back=0x7f0a0027;
        public static final int ll_noti_send_another=0x7f0a002d;
        public static final int ll_noti_send_sms=0x7f0a002a;
        public static final int ll_noti_title=0x7f0a0020;
        public static final int ll_notification_moreapps=0x7f0a0030;
        public static final int ll_progress=0x7f0a0036;
        public static final int ll_sendothers=0x7f0a0042;
        public static final int ll_sendsms=0x7f0a003f;
        public static final int ll_share=0x7f0a0045;
        public static final int pb_loading=0x7f0a0017;
        public static final int progressBar=0x7f0a001f;
        public static final int progress_dialog_container=0x7f0a001e;
        public static final int title=0x7f0a001d;
        public static final int tv_abc=0x7f0a0018;
        public static final int tv_addcontact=0x7f0a0026;
        public static final int tv_address=0x7f0a0039;
        public static final int tv_answercall=0x7f0a000c;
        public static final int tv_appname=0x7f0a001a;
        public static final int tv_call_number=0x7f0a0022;
        public static final int tv_call_time=0x7f0a0023;
        public static final int tv_callback=0x7f0a0029;
        public static final int tv_contact=0x7f0a0035;
        public static final int tv_copyright=0x7f0a0006;
        public static final int tv_explan=0x7f0a0001;
        public static final int tv_global=0x7f0a0009;
        public static final int tv_more=0x7f0a004c;
        public static final int tv_morenumber=0x7f0a004b;
        public static final int tv_noti_apps=0x7f0a0032;
        public static final int tv_notice=0x7f0a0034;
        public static final int tv_notification_title=0x7f0a0021;
        public static final int tv_progress=0x7f0a0037;
        public static final int tv_rejectcall=0x7f0a000e;
        public static final int tv_send_another=0x7f0a002f;
        public static final int tv_send_sms=0x7f0a002c;
        public static final int tv_sendothers=0x7f0a0044;
        public static final int tv_sendsms=0x7f0a0041;
        public static final int tv_share=0x7f0a0047;
        public static final int tv_speaker=0x7f0a0012;
        public static final int tv_title=0x7f0a0000;
        public static final int tv_whenanswercall=0x7f0a0010;
        public static final int wlayout=0x7f0a004d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_setting=0x7f030001;
        public static final int activity_transparent=0x7f030002;
        public static final int appitem=0x7f030003;
        public static final int contactitem=0x7f030004;
        public static final int custom_progress_dialog=0x7f030005;
        public static final int endcall_notification=0x7f030006;
        public static final int notice=0x7f030007;
        public static final int recommendapps=0x7f030008;
        public static final int selectcontact=0x7f030009;
        public static final int show_address=0x7f03000a;
        public static final int usefultools=0x7f03000b;
        public static final int wlayout=0x7f03000c;
    }
    public static final class raw {
        public static final int usa=0x7f050000;
    }
    public static final class string {
        public static final int OFF=0x7f080004;
        public static final int ON=0x7f080003;
        public static final int action_settings=0x7f080001;
        public static final int addtocontacts=0x7f080013;
        public static final int answercall=0x7f08000b;
        public static final int app_name=0x7f080000;
        public static final int busy=0x7f080012;
        public static final int buynow=0x7f080009;
        public static final int callback=0x7f080014;
        public static final int copyright=0x7f080005;
        public static final int download=0x7f080019;
        public static final int explan=0x7f080002;
        public static final int global=0x7f08000a;
        public static final int later=0x7f080008;
        public static final int moreapps=0x7f080018;
        public static final int rejectcall=0x7f08000c;
        public static final int sendanothercontact=0x7f080016;
        public static final int sendbacksms=0x7f080015;
        public static final int sendsms=0x7f080011;
        public static final int share=0x7f080017;
        public static final int speakeroff=0x7f080010;
        public static final int speakeron=0x7f08000f;
        public static final int supportreason=0x7f080007;
        public static final int supportus=0x7f080006;
        public static final int updatecontent=0x7f08001b;
        public static final int updatenotice=0x7f08001a;
        public static final int whenanswercall=0x7f08000d;
        public static final int whenrejectcall=0x7f08000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int Theme_Transparent=0x7f090002;
        public static final int toolsDialog=0x7f090003;
        public static final int CustomProgressStyle=0x7f090004;
        public static final int MyProgressDialog=0x7f090005;
    }
    public static final class xml {
        public static final int widget=0x7f040000;
    }
}
