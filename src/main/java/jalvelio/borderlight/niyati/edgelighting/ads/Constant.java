package jalvelio.borderlight.niyati.edgelighting.ads;

/**
 * The interstitial ad unit ids, read from Zcard_Const when an ad is built.
 */
public class Constant {

    /**
     * Both getters return the ID1 field of Zcard_Const unchanged.
     */
    public static String fb_interetial() {
        return Zcard_Const.FB_INTRESTITIAL_AD_PUB_ID1;
    }

    public static String admob_interetial() {
        return Zcard_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1;
    }
}
