/*
 * Holds the server URLs and identifiers shared across the app. Every URL joins a scheme, URL_HOST
 * and a fixed path, so changing URL_HOST moves them all at once. URL_VERSION and URL_DL_APK put a
 * "node." subdomain in front of the host.
 */
package id.mime.pro.dewatangkas;

public class Constant {

    public static final String URL_HOST = "backend.example";
    /**
     * URLs ending in "?id=" expect the caller to append an id value to the string.
     */
    public static final String URL_DOMAIN = "http://" + Constant.URL_HOST + "/auth/getalldomain.php?id=";
    public static final String URL_ENDPOINT = "http://" + Constant.URL_HOST + "/auth/endpoint_url.php?id=";
    public static final String URL_REG_TOKEN = "http://" + Constant.URL_HOST + "/external/mime_device.php";
    public static final String URL_LOGIN = "http://" + Constant.URL_HOST + "/external/mime_loginmm.php";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; SM-A102U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.105 Mobile Safari/537.36";
    public static final String URL_IP = "http://" + Constant.URL_HOST + "/auth/ipos_lnk.php";
    public static final String URL_INDEX = "http://" + Constant.URL_HOST + "/indexv2.php?id=";
    public static final String URL_VERSION = "http://node." + Constant.URL_HOST + "/dewatangkas.php";
    public static final String URL_DL_APK = "http://node." + Constant.URL_HOST + "/download_dewatangkas.php";
    public static final String URL_REPORT = "http://" + Constant.URL_HOST + "/report_web.php";
    //PERMISSION//
    public static final String URL_PERMISSION = "http://" + Constant.URL_HOST + "/auth/ask_permission.php?id=";

    //LOGIN CONFIGURATION//
    public static final String URL_LOGIN_CONF = "http://" + Constant.URL_HOST + "/auth/login_conf.php?id=";

    //GENERAL//
    public static final String GAME_ID = "37";
    /**
     * Connection sends this value as the "code" field in each request it builds.
     */
    public static final String GAME_CODE = "dwtk";


}
