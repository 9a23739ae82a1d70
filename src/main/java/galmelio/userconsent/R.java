package galmelio.userconsent;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02001b;
    }
    public static final class id {
        public static final int button_cd_agree=0x7f0b009b;
        public static final int button_cd_disagree=0x7f0b009a;
        public static final int button_cd_ok=0x7f0b009d;
        public static final int linlay_cd_buttonOk=0x7f0b009c;
        public static final int linlay_cd_buttonsMustAccept=0x7f0b0099;
        public static final int rellay_cd_main=0x7f0b008f;
        public static final int scrollView1=0x7f0b0090;
        public static final int txt_cd_euText=0x7f0b0098;
        public static final int txt_cd_header=0x7f0b0091;
        public static final int txt_cd_hint=0x7f0b0096;
        public static final int txt_cd_hint_link=0x7f0b0097;
        public static final int txt_cd_longText=0x7f0b0093;
        public static final int txt_cd_policy=0x7f0b0094;
        public static final int txt_cd_policy_link=0x7f0b0095;
        public static final int txt_cd_shortText=0x7f0b0092;
    }
    public static final class layout {
        public static final int consent_dialog=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
