package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class dimen {
        public static final int jc_progress_dialog_margin_top = 2131296576;
        public static final int jc_volume_dialog_margin_left = 2131296577;
    }
    public static final class drawable {
        public static final int jc_back = 2130837971;
        public static final int jc_backward_icon = 2130837972;
        public static final int jc_click_error_selector = 2130837973;
        public static final int jc_click_pause_selector = 2130837974;
        public static final int jc_click_play_selector = 2130837975;
        public static final int jc_dialog_progress = 2130837976;
        public static final int jc_dialog_progress_bg = 2130837977;
        public static final int jc_enlarge = 2130837978;
        public static final int jc_error_normal = 2130837979;
        public static final int jc_error_pressed = 2130837980;
        public static final int jc_forward_icon = 2130837981;
        public static final int jc_loading = 2130837982;
        public static final int jc_loading_bg = 2130837983;
        public static final int jc_pause_normal = 2130837984;
        public static final int jc_pause_pressed = 2130837985;
        public static final int jc_play_normal = 2130837986;
        public static final int jc_play_pressed = 2130837987;
        public static final int jc_progress = 2130837988;
        public static final int jc_seek_progress = 2130837989;
        public static final int jc_seek_thumb = 2130837990;
        public static final int jc_seek_thumb_normal = 2130837991;
        public static final int jc_seek_thumb_pressed = 2130837992;
        public static final int jc_shrink = 2130837993;
        public static final int jc_title_bg = 2130837994;
        public static final int jc_volume_icon = 2130837995;
        public static final int jc_volume_progress_bg = 2130837996;
    }
    public static final class id {
        public static final int back = 2131559305;
        public static final int bottom_progressbar = 2131559304;
        public static final int cover = 2131559302;
        public static final int current = 2131559296;
        public static final int duration_image_tip = 2131559306;
        public static final int duration_progressbar = 2131559309;
        public static final int fullscreen = 2131559298;
        public static final int layout_bottom = 2131558652;
        public static final int layout_top = 2131559299;
        public static final int loading = 2131559300;
        public static final int progress = 2131558755;
        public static final int start = 2131559301;
        public static final int surface_container = 2131559295;
        public static final int thumb = 2131559303;
        public static final int title = 2131558456;
        public static final int total = 2131559297;
        public static final int tv_current = 2131559307;
        public static final int tv_duration = 2131559308;
        public static final int volume_progressbar = 2131559310;
    }
    public static final class layout {
        public static final int jc_layout_base = 2130968807;
        public static final int jc_layout_standard = 2130968808;
        public static final int jc_progress_dialog = 2130968809;
        public static final int jc_volume_dialog = 2130968810;
    }
    public static final class string {
        public static final int no_url = 2131165204;
        public static final int tips_not_wifi = 2131165205;
        public static final int tips_not_wifi_cancel = 2131165206;
        public static final int tips_not_wifi_confirm = 2131165207;
    }
    public static final class style {
        public static final int jc_popup_toast_anim = 2131362170;
        public static final int jc_style_dialog_progress = 2131362171;
        public static final int jc_vertical_progressBar = 2131362172;
    }
}
