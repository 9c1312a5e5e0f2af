/*
 * Holds ad-network identifiers, ad switches, a privacy-policy address and a service host address
 * as public static fields that are not final, so any class can read them without an instance and
 * any code can overwrite them at runtime. Ads start switched on and the local interstitial flag
 * starts off.
 */
package jalvelio.borderlight.niyati.edgelighting.ads;

public class Zcard_Const {
    public static String START_APP_ID = "";
    public static String ADMOB_APP_ID = "";

    public static String ADMOB_BANNER_PUB_ID = "";

    public static String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID2 = "";

    public static String ADMOB_NATIVE_PUB_ID1 = "";
    public static String ADMOB_NATIVE_PUB_ID2 = "";

    public static String FB_BANNER_PUB_ID = "";

    public static String FB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID2 = "";

    public static String FB_NATIVE_PUB_ID1 = "";
    public static String FB_NATIVE_PUB_ID2 = "";

    public static String REWARD_VIDEO = "";

    public static String AD_SCREEN_VISIBLE = "";
    public static boolean is_Ads_Active=true;


    public static boolean local_intertial = false;

    public static String PRIVACY_POLICY ="https://privacy.example/2019/12/privacy-policy.html";

    public static String HOST_URL = "http://adservice.example/prank_adservice/";


}
