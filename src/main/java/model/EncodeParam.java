/*
 * Holds six string settings, set all at once by the constructor and changed one at a time through
 * setters.
 */
package model;

public class EncodeParam {
    private String KEY;
    private String ROOT_API;
    private String BANNER_ID;
    private String INTERSTITIAL_ID;
    private String KEY_DECODE;
    private String DOWNLOAD_URL;

    /**
     * All six parameters are Strings, so passing two of them in the wrong order still compiles but
     * stores each value in the other's field.
     */
    public EncodeParam(String KEY, String ROOT_API, String BANNER_ID, String INTERSTITIAL_ID, String KEY_DECODE, String DOWNLOAD_URL) {
        this.KEY = KEY;
        this.ROOT_API = ROOT_API;
        this.BANNER_ID = BANNER_ID;
        this.INTERSTITIAL_ID = INTERSTITIAL_ID;
        this.KEY_DECODE = KEY_DECODE;
        this.DOWNLOAD_URL = DOWNLOAD_URL;
    }

    public String getDOWNLOAD_URL() {
        return DOWNLOAD_URL;
    }

    public void setDOWNLOAD_URL(String DOWNLOAD_URL) {
        this.DOWNLOAD_URL = DOWNLOAD_URL;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getROOT_API() {
        return ROOT_API;
    }

    public void setROOT_API(String ROOT_API) {
        this.ROOT_API = ROOT_API;
    }

    public String getBANNER_ID() {
        return BANNER_ID;
    }

    public void setBANNER_ID(String BANNER_ID) {
        this.BANNER_ID = BANNER_ID;
    }

    public String getINTERSTITIAL_ID() {
        return INTERSTITIAL_ID;
    }

    public void setINTERSTITIAL_ID(String INTERSTITIAL_ID) {
        this.INTERSTITIAL_ID = INTERSTITIAL_ID;
    }

    public String getKEY_DECODE() {
        return KEY;
    }

    public void setKEY_DECODE(String KEY_DECODE) {
        this.KEY_DECODE = KEY_DECODE;
    }
}
