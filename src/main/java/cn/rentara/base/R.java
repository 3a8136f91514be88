package cn.rentara.base;

public final class R
{
    public static final class drawable
    {
        public static final int umeng_common_gradient_green = 2130837772;
        public static final int umeng_common_gradient_orange = 2130837773;
        public static final int umeng_common_gradient_red = 2130837774;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837775;
        public static final int umeng_update_btn_check_off_holo_light = 2130837776;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837777;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837778;
        public static final int umeng_update_btn_check_on_holo_light = 2130837779;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837780;
        public static final int umeng_update_button_cancel_bg_focused = 2130837781;
        public static final int umeng_update_button_cancel_bg_normal = 2130837782;
        public static final int umeng_update_button_cancel_bg_selector = 2130837783;
        public static final int umeng_update_button_cancel_bg_tap = 2130837784;
        public static final int umeng_update_button_check_selector = 2130837785;
        public static final int umeng_update_button_close_bg_selector = 2130837786;
        public static final int umeng_update_button_ok_bg_focused = 2130837787;
        public static final int umeng_update_button_ok_bg_normal = 2130837788;
        public static final int umeng_update_button_ok_bg_selector = 2130837789;
        public static final int umeng_update_button_ok_bg_tap = 2130837790;
        public static final int umeng_update_close_bg_normal = 2130837791;
        public static final int umeng_update_close_bg_tap = 2130837792;
        public static final int umeng_update_dialog_bg = 2130837793;
        public static final int umeng_update_title_bg = 2130837794;
        public static final int umeng_update_wifi_disable = 2130837795;
    }

    public static final class id
    {
        public static final int umeng_common_icon_view = 2131493158;
        public static final int umeng_common_notification = 2131493162;
        public static final int umeng_common_notification_controller = 2131493159;
        public static final int umeng_common_progress_bar = 2131493165;
        public static final int umeng_common_progress_text = 2131493164;
        public static final int umeng_common_rich_notification_cancel = 2131493161;
        public static final int umeng_common_rich_notification_continue = 2131493160;
        public static final int umeng_common_title = 2131493163;
        public static final int umeng_update_content = 2131493168;
        public static final int umeng_update_id_cancel = 2131493171;
        public static final int umeng_update_id_check = 2131493169;
        public static final int umeng_update_id_close = 2131493167;
        public static final int umeng_update_id_ignore = 2131493172;
        public static final int umeng_update_id_ok = 2131493170;
        public static final int umeng_update_wifi_indicator = 2131493166;
    }

    public static final class layout
    {
        public static final int umeng_common_download_notification = 2130903081;
        public static final int umeng_update_dialog = 2130903082;
    }

    public static final class string
    {
        public static final int app_name = 2131099678;
        public static final int umeng_common_action_cancel = 2131099683;
        public static final int umeng_common_action_continue = 2131099682;
        public static final int umeng_common_action_info_exist = 2131099679;
        public static final int umeng_common_action_pause = 2131099681;
        public static final int umeng_common_download_failed = 2131099689;
        public static final int umeng_common_download_finish = 2131099690;
        public static final int umeng_common_download_notification_prefix = 2131099684;
        public static final int umeng_common_icon = 2131099693;
        public static final int umeng_common_info_interrupt = 2131099680;
        public static final int umeng_common_network_break_alert = 2131099688;
        public static final int umeng_common_patch_finish = 2131099691;
        public static final int umeng_common_pause_notification_prefix = 2131099685;
        public static final int umeng_common_silent_download_finish = 2131099692;
        public static final int umeng_common_start_download_notification = 2131099686;
        public static final int umeng_common_start_patch_notification = 2131099687;
        public static final int UMAppUpdate = 2131099702;
        public static final int UMBreak_Network = 2131099694;
        public static final int UMDialog_InstallAPK = 2131099706;
        public static final int UMGprsCondition = 2131099700;
        public static final int UMIgnore = 2131099704;
        public static final int UMNewVersion = 2131099696;
        public static final int UMNotNow = 2131099703;
        public static final int UMTargetSize = 2131099699;
        public static final int UMToast_IsUpdating = 2131099705;
        public static final int UMUpdateCheck = 2131099707;
        public static final int UMUpdateContent = 2131099697;
        public static final int UMUpdateNow = 2131099701;
        public static final int UMUpdateSize = 2131099698;
        public static final int UMUpdateTitle = 2131099695;
    }
}
