package cn.rentara.common;

public final class R
{
    public static final class drawable
    {
        public static final int moveableview_sound = 2130837708;
        public static final int moveableview_speaker = 2130837710;
        public static final int video_background = 2130837796;
    }

    public static final class string
    {
        public static final int IDS_Down = 2131099651;
        public static final int IDS_FocusIn = 2131099657;
        public static final int IDS_FocusOut = 2131099656;
        public static final int IDS_Left = 2131099648;
        public static final int IDS_OpticalIn = 2131099655;
        public static final int IDS_OpticalOut = 2131099654;
        public static final int IDS_Right = 2131099649;
        public static final int IDS_Up = 2131099650;
        public static final int IDS_ZoomIn = 2131099653;
        public static final int IDS_ZoomOut = 2131099652;
        public static final int IDS_ConnectServer = 2131099658;
        public static final int IDS_ConSerFail = 2131099659;
        public static final int IDS_ChangeChannel = 2131099660;
        public static final int IDS_FILE = 2131099662;
        public static final int IDS_CHECK_FAIL = 2131099663;
        public static final int file_open_failed = 2131099675;
        public static final int IDS_LoginSuc = 2131099670;
        public static final int IDS_Btn_OK = 2131099674;
        public static final int err_maxuser = 2131099666;
        public static final int device_offline = 2131099667;
        public static final int channel_no_video = 2131099672;
        public static final int IDS_ChannelErr = 2131099668;
        public static final int switch_stream_sub = 2131099677;
        public static final int switch_stream_main = 2131099676;
        public static final int IDS_InternetOff = 2131099673;
        public static final int IDS_LoginErr = 2131099671;
        public static final int IDS_UserInfoErr = 2131099661;
        public static final int IDS_ConnectSuc = 2131099669;
        public static final int luxiangend = 2131099664;
        public static final int record_play_end = 2131099665;
    }
}
