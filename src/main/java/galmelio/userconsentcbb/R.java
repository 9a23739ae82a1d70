package galmelio.userconsentcbb;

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
        public static final int button_agree=0x7f050009;
        public static final int button_disagree=0x7f05000a;
        public static final int button_ok=0x7f05000b;
        public static final int eutext=0x7f050004;
        public static final int header=0x7f050001;
        public static final int hint=0x7f050005;
        public static final int hint_link=0x7f050006;
        public static final int longtext=0x7f050003;
        public static final int policy=0x7f050007;
        public static final int policy_link=0x7f050008;
        public static final int shorttext=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
