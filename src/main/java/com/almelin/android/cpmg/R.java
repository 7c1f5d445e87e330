package com.almelin.android.cpmg;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050006;
        public static final int blue=0x7f050007;
        public static final int g_blue=0x7f050013;
        public static final int g_blue_light=0x7f05000e;
        public static final int g_blue_light_t=0x7f05000f;
        public static final int g_blue_t=0x7f050014;
        public static final int g_green=0x7f050012;
        public static final int g_green_light=0x7f05000d;
        public static final int g_red=0x7f050011;
        public static final int g_red_light=0x7f05000c;
        public static final int g_yellow=0x7f050010;
        public static final int g_yellow_light=0x7f05000b;
        public static final int gray=0x7f050003;
        public static final int gray_dark=0x7f050004;
        public static final int gray_darker=0x7f050005;
        public static final int gray_light=0x7f050002;
        public static final int green=0x7f050008;
        public static final int purple=0x7f05000a;
        public static final int red=0x7f050000;
        public static final int white=0x7f050001;
        public static final int yellow=0x7f050009;
    }
    public static final class drawable {
        public static final int btn_black=0x7f020000;
        public static final int btn_black_bar=0x7f020001;
        public static final int btn_green=0x7f020002;
        public static final int collections_cloud=0x7f020003;
        public static final int device_access_secure=0x7f020004;
        public static final int document_print=0x7f020005;
        public static final int edit_black=0x7f020006;
        public static final int ic_menu_preferences=0x7f020007;
        public static final int ic_menu_refresh=0x7f020008;
        public static final int printer=0x7f020009;
        public static final int progress_medium_holo=0x7f02000a;
        public static final int spinner_48_inner_holo=0x7f02000b;
        public static final int spinner_48_outer_holo=0x7f02000c;
    }
    public static final class id {
        public static final int TextView01=0x7f090000;
        public static final int TextView02=0x7f090001;
        public static final int adContainer=0x7f09000c;
        public static final int buttonSubmit=0x7f090019;
        public static final int checkBoxRemember=0x7f090018;
        public static final int cloudImage=0x7f090005;
        public static final int editPassword=0x7f090017;
        public static final int editUsername=0x7f090014;
        public static final int layoutPassword=0x7f090015;
        public static final int layoutUsername=0x7f090012;
        public static final int linearLayout1=0x7f09000d;
        public static final int linearLayoutProgress=0x7f090002;
        public static final int listView1=0x7f09000b;
        public static final int listViewContainerMain=0x7f09000a;
        public static final int lockImage=0x7f09000e;
        public static final int progressIndicator=0x7f090007;
        public static final int refresh=0x7f09001e;
        public static final int relativeLayout1=0x7f090004;
        public static final int root=0x7f090003;
        public static final int scrollViewLayout=0x7f090011;
        public static final int scrollViewPasswordChange=0x7f090010;
        public static final int send=0x7f09001d;
        public static final int settings=0x7f09001f;
        public static final int statusBar=0x7f090008;
        public static final int statusBarText=0x7f090009;
        public static final int textAppWelcome=0x7f090006;
        public static final int textPassword=0x7f090016;
        public static final int textPasswordWelcome=0x7f09000f;
        public static final int textPreferencesWelcome=0x7f09001a;
        public static final int textPrintWelcome=0x7f09001b;
        public static final int textUsername=0x7f090013;
        public static final int webview=0x7f09001c;
    }
    public static final class layout {
        public static final int email_view=0x7f030000;
        public static final int lv_footer=0x7f030001;
        public static final int main=0x7f030002;
        public static final int password_change=0x7f030003;
        public static final int preferences_layout=0x7f030004;
        public static final int print_dialog=0x7f030005;
        public static final int send=0x7f030006;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int ButtonTextSmallNoMarginNoPadding=0x7f070000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
