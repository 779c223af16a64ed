package com.albeno.security;

public final class R{
    public final static class string{
        public final static int av_malicious_behaviors = 2131231048;
        public final static int av_malicious_behavior_ads;
        public final static int av_malicious_behavior_bkd;
        public final static int av_malicious_behavior_exp;
        public final static int av_malicious_behavior_fra;
        public final static int av_malicious_behavior_pay;
        public final static int av_malicious_behavior_prv;
        public final static int av_malicious_behavior_rmt;
        public final static int av_malicious_behavior_rog;
        public final static int av_malicious_behavior_rtt;
        public final static int av_malicious_behavior_sms;
        public final static int av_malicious_behavior_spr;
        public final static int av_malicious_behavior_spy;
        public final static int av_malicious_behavior_sys;
        public final static int av_type_ad = 2131231049;
        public final static int av_type_avtest = 2131231065;
        public final static int av_type_g = 2131231066;
        public final static int av_type_malware = 2131231067;
        public final static int av_type_pay = 2131231068;
        public final static int av_type_porn = 2131231069;
        public final static int av_type_risk_ware = 2131231070;
        public final static int av_type_tool = 2131231071;
        public final static int av_type_trojan = 2131231082;
        public final static int av_type_virus = 2131231086;
        public final static int av_type_worm = 2131231090;
        static{
            av_malicious_behavior_ads = 2131230952;
            av_malicious_behavior_bkd = 2131230953;
            av_malicious_behavior_exp = 2131230954;
            av_malicious_behavior_fra = 2131230955;
            av_malicious_behavior_pay = 2131230956;
            av_malicious_behavior_prv = 2131230957;
            av_malicious_behavior_rmt = 2131230958;
            av_malicious_behavior_rog = 2131230959;
            av_malicious_behavior_rtt = 2131230960;
            av_malicious_behavior_sms = 2131231016;
            av_malicious_behavior_spr = 2131231017;
            av_malicious_behavior_spy = 2131231018;
            av_malicious_behavior_sys = 2131231031;
        }
    }
}
