/*
 * Client for a premium-purchase web API. The constructor builds the base URLs from the API path,
 * caches the OS, language and app-version values, and creates one BDHttp instance that every
 * request shares. Each public request method builds its form fields and URL-encodes them with
 * URLEncodedUtils. It then hands them to that shared BDHttp for an asynchronous POST, GET or
 * upload, whose listener parses the response body where needed and forwards the result to the
 * caller's interface. A request that fails its local checks or its encoding returns without ever
 * calling its listener, except verifyPaidUser without a device id; stop forwards to stopAll on the
 * same shared BDHttp.
 */
package com.bellatia.libjee.core;

import android.content.Context;
import android.os.Build;

import com.bellatia.libjee.utils.BDDate;
import com.bellatia.libjee.utils.BDHttp;
import com.bellatia.libjee.utils.BDLog;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.Device;
import com.bellatia.libjee.utils.URLEncodedUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumApi {
    public static final String TAG = "PremiumApi";

    protected String mHostAddr;
    protected String mBaseUrl;
    /**
     * Every request URL below is this https base plus a script name, such as /verifyPaidUser.php.
     */
    protected String mSecureBaseUrl;
    protected String mAppShortName;
    protected String mAppStoreName;
    protected String mOsType;
    protected String mOsVer;
    protected String mLangCd;
    protected String mAppVersion;

    protected Context mApplContext;
    protected BDHttp mHttp;

    /**
     * Reads the OS version, the default-locale language and the app version once, so later
     * requests reuse these cached values instead of rereading them.
     */
    public PremiumApi(Context applContext, String apiPath, String appShortname, String appStoreName) {
        mApplContext = applContext;
        mAppShortName = appShortname;
        mAppStoreName = appStoreName;
        mHostAddr = "www.appserver.example";
        mBaseUrl = "http://" + mHostAddr + "/app/api/" + apiPath;
        mSecureBaseUrl = "https://" + mHostAddr + "/app/api/" + apiPath;
        mOsType = "Android";
        mOsVer = Build.VERSION.RELEASE;
        mLangCd = Locale.getDefault().getLanguage();
        mAppVersion = BDSystem.getVersion(mApplContext);

        mHttp = new BDHttp();
        // BDHttp is given the response header name built from the short name, e.g. short name
        // "abc" gives "x-abc-statusCode".
        mHttp.setXStatusCodeName("x-" + mAppShortName + "-statusCode");
    }

    public void stop() {
        mHttp.stopAll();
    }

    /**
     * Refills the cached language only when it is null, so once set it keeps the value taken at
     * construction even if the locale later changes.
     */
    private String getLangCd() {
        if (mLangCd == null) {
            mLangCd = Locale.getDefault().getLanguage();
        }
        return mLangCd;
    }

    /**
     * Unlike getLangCd, this and getDisplayCountry read BDSystem's current locale on every call
     * and return names rendered in English, e.g. a ko-KR locale gives "Korean" and "South Korea".
     */
    private String getDisplayLang() {
        return BDSystem.getCurrentLocale().getDisplayLanguage(Locale.ENGLISH);
    }

    private String getDisplayCountry() {
        return BDSystem.getCurrentLocale().getDisplayCountry(Locale.ENGLISH);
    }

    /**
     * Builds a fixed header set: a constant Accept-Language, a GMT date with English day and month
     * names, the host, and app-prefixed device id, language and version headers.
     */
    private BDHttp.NameValuePair[] makeRequestHeader(BDDate bdDate) {
        BDHttp.NameValuePair[] adHeaders = new BDHttp.NameValuePair[] {
                new BDHttp.NameValuePair("Accept-Language", "ko-KR"),
                new BDHttp.NameValuePair("Date", bdDate.formatGmt("E, dd MMM yyyy HH:mm:ss", Locale.ENGLISH) + " GMT"),
                new BDHttp.NameValuePair("Host", mHostAddr),
                new BDHttp.NameValuePair("x-" + mAppShortName + "-devId", Device.getDeviceId(mApplContext)),
                new BDHttp.NameValuePair("x-" + mAppShortName + "-langCd", getLangCd()),
                new BDHttp.NameValuePair("Accept-Charset", "utf-8"),
                new BDHttp.NameValuePair("x-" + mAppShortName + "-appVersion", mAppVersion)
        };
        return adHeaders;
    }

    // 프로 사용자 체크
    public interface OnVerifyPaidUser {
        void onVerifyPaidUser(int resultCode, boolean isVerify, int purchaseState);
    }

    /**
     * The device id is checked first; when it is null the listener is called at once, on the
     * calling thread, with 30000, false and -1, and no request is sent.
     */
    public void verifyPaidUser(final OnVerifyPaidUser onVerifyPaidUser) {
        String devId = Device.getDeviceId(mApplContext);
        if (devId == null) {
            if (onVerifyPaidUser != null)
                onVerifyPaidUser.onVerifyPaidUser(30000, false, -1);
            return;
        }
        BDLog.i(TAG, "verify paid user");
        String url = mSecureBaseUrl + "/verifyPaidUser.php";

        // 폼 데이터 만들기
        List<BDHttp.NameValuePair> params = new ArrayList<BDHttp.NameValuePair>();
        params.add(new BDHttp.NameValuePair("deviceId", devId));
        // The GMT time in milliseconds is sent as decimal text.
        params.add(new BDHttp.NameValuePair("requestTime", BDDate.getGmtTimeInMils() + ""));
        // Appending "" turns a null display name into the text "null", so the field is never null.
        params.add(new BDHttp.NameValuePair("lang", getDisplayLang() + ""));
        params.add(new BDHttp.NameValuePair("country", getDisplayCountry() + ""));
        params.add(new BDHttp.NameValuePair("devModel", Build.MODEL));
        params.add(new BDHttp.NameValuePair("appver", mAppVersion));
        String bodyString = null;
        try {
            bodyString = URLEncodedUtils.format(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When encoding fails the method returns quietly and the listener is never called; the
        // same pattern holds in every POST method below.
        if (bodyString == null)
            return;

        mHttp.post(url, null, bodyString, new BDHttp.OnHttpMethodListener() {
            @Override
            public void onHttpMethodResult(BDHttp.HttpNotifyCode code, int resultCode, String body) {
                BDLog.i(TAG, "onHttpPostResult code: " + code + ", extraCode: " + resultCode + ", result: " + body);
                if (onVerifyPaidUser != null) {
                    int purchaseState = -1;
                    boolean isVerify = false;
                    // isVerify depends on the result code alone; it is true only for 20000,
                    // whatever the body holds.
                    if (resultCode == 20000) {
                        isVerify = true;
                    }

                    // purchaseState stays -1 when the body is null, is not JSON, or lacks the key;
                    // parse failures are only printed, so the listener is still called.
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("purchaseState")) {
                                purchaseState = jsonObject.getInt("purchaseState");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    onVerifyPaidUser.onVerifyPaidUser(resultCode, isVerify, purchaseState);
                }
            }
        });
    }

    // 구매자 카운트 가져오기
    public interface OnGetPurchaseCount {
        void onGetPurchaseCount(String result);
    }

    /**
     * Sends a GET with no parameters and passes the raw body, possibly null, straight to the
     * listener without parsing it.
     */
    public void getPurchaseCount(final OnGetPurchaseCount onGetPurchaseCount) {
        BDLog.i(TAG, "get purchase count");
        String url = mSecureBaseUrl + "/getPurchaseCount.php";

        mHttp.get(url, null, new BDHttp.OnHttpMethodListener() {
            @Override
            public void onHttpMethodResult(BDHttp.HttpNotifyCode code, int resultCode, String body) {
                BDLog.i(TAG, "onHttpPostResult code: " + code + ", extraCode: " + resultCode + ", result: " + body);
                if (onGetPurchaseCount != null) {
                    onGetPurchaseCount.onGetPurchaseCount(body);
                }
            }
        });
    }

    // 프로모션코드 검증
    public interface OnVerifyPromoCode {
        void onVerifyPromoCode(int resultCode, boolean isVerified, String promoName, String promoMsg);
    }

    public void verifyPromoCode(String code, final OnVerifyPromoCode onVerifyPromoCode) {
        BDLog.i(TAG, "verify promo code");
        String url = mSecureBaseUrl + "/verifyPromoCode.php";

        // 폼 데이터 만들기
        List<BDHttp.NameValuePair> params = new ArrayList<BDHttp.NameValuePair>();
        params.add(new BDHttp.NameValuePair("promoCode", code));
        String bodyString = null;
        try {
            bodyString = URLEncodedUtils.format(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bodyString == null)
            return;

        mHttp.post(url, null, bodyString, new BDHttp.OnHttpMethodListener() {
            @Override
            public void onHttpMethodResult(BDHttp.HttpNotifyCode code, int resultCode, String body) {
                BDLog.i(TAG, "onHttpPostResult code: " + code + ", extraCode: " + resultCode + ", result: " + body);
                if (onVerifyPromoCode != null) {
                    // Both strings default to empty, so the listener never gets null for them,
                    // even when the body is missing or malformed.
                    String promoName = "";
                    String promoMsg = "";
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            promoName = jsonObject.has("campaignName") ? jsonObject.getString("campaignName") : "";
                            promoMsg = jsonObject.has("promoMsg") ? jsonObject.getString("promoMsg") : "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    // isVerified is derived from resultCode alone and is true only for 30000;
                    // promoName and promoMsg are passed whatever that code is.
                    onVerifyPromoCode.onVerifyPromoCode(resultCode, resultCode == 30000, promoName, promoMsg);
                }
            }
        });
    }

    // 프로 사용자 추가
    public interface OnAddPaidUser {
        void onAddPaidUser(int resultCode);
    }

    /**
     * Returns without a callback only when both devId and purchaseToken are null; if either is
     * present the request proceeds, and a null devId is still added as the deviceId field.
     */
    public void addPaidUser(String devId, String orderNo, String purchaseToken, String purchaseType, long purchaseTimeMils, int purchaseState, final OnAddPaidUser onAddPaidUser) {
        if (devId == null && purchaseToken == null)
            return;

        BDLog.i(TAG, "add paid user");
        String url = mSecureBaseUrl + "/addPaidUser.php";

        // 폼 데이터 만들기
        List<BDHttp.NameValuePair> params = new ArrayList<BDHttp.NameValuePair>();
        // orderNo and purchaseToken are sent together only when a token exists, so a token-less
        // purchase posts just purchaseType, deviceId, purchaseTime and the fields after them.
        if (purchaseToken != null) {
            params.add(new BDHttp.NameValuePair("orderNo", orderNo));
            params.add(new BDHttp.NameValuePair("purchaseToken", purchaseToken));
        }
        params.add(new BDHttp.NameValuePair("purchaseType", purchaseType));
        params.add(new BDHttp.NameValuePair("deviceId", devId));
        // Numbers go as decimal text, e.g. purchaseState 1 becomes "1".
        params.add(new BDHttp.NameValuePair("purchaseTime", purchaseTimeMils + ""));
        params.add(new BDHttp.NameValuePair("purchaseState", purchaseState + ""));
        params.add(new BDHttp.NameValuePair("lang", getDisplayLang()));
        params.add(new BDHttp.NameValuePair("country", getDisplayCountry()));
        params.add(new BDHttp.NameValuePair("devModel", Build.MODEL));
        params.add(new BDHttp.NameValuePair("appstore", mAppStoreName));
        params.add(new BDHttp.NameValuePair("appver", mAppVersion));
        String bodyString = null;
        try {
            bodyString = URLEncodedUtils.format(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bodyString == null)
            return;

        mHttp.post(url, null, bodyString, new BDHttp.OnHttpMethodListener() {
            @Override
            public void onHttpMethodResult(BDHttp.HttpNotifyCode code, int resultCode, String body) {
                BDLog.i(TAG, "onHttpPostResult code: " + code + ", extraCode: " + resultCode + ", result: " + body);
                if (onAddPaidUser != null) {
                    onAddPaidUser.onAddPaidUser(resultCode);
                }
            }
        });
    }

    // 프로 사용자 업데이트
    public interface OnUpdatePaidUser {
        void onUpdatePaidUser(int resultCode);
    }

    /**
     * Unlike addPaidUser this does no null checks, so devId and purchaseToken go to the encoder as
     * given; the listener gets only the result code.
     */
    public void updatePaidUser(String devId, String purchaseToken, int purchaseState, final OnUpdatePaidUser onUpdatePaidUser) {
        BDLog.i(TAG, "update paid user");
        String url = mSecureBaseUrl + "/updatePaidUser.php";

        // 폼 데이터 만들기
        List<BDHttp.NameValuePair> params = new ArrayList<BDHttp.NameValuePair>();
        params.add(new BDHttp.NameValuePair("deviceId", devId));
        params.add(new BDHttp.NameValuePair("purchaseToken", purchaseToken));
        params.add(new BDHttp.NameValuePair("purchaseState", purchaseState + ""));
        String bodyString = null;
        try {
            bodyString = URLEncodedUtils.format(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bodyString == null)
            return;

        mHttp.post(url, null, bodyString, new BDHttp.OnHttpMethodListener() {
            @Override
            public void onHttpMethodResult(BDHttp.HttpNotifyCode code, int resultCode, String body) {
                BDLog.i(TAG, "onHttpPostResult code: " + code + ", extraCode: " + resultCode + ", result: " + body);
                if (onUpdatePaidUser != null) {
                    onUpdatePaidUser.onUpdatePaidUser(resultCode);
                }
            }
        });
    }

    // 로그파일 업로드
    public interface OnUploadListener {
        void onUpload(boolean isSuccess);
    }

    /**
     * Returns with no callback when either argument is null; otherwise the file at srcPath is
     * uploaded under partName.
     */
    public void uploadFile(String srcPath, String partName, final OnUploadListener onUploadListener) {
        if (srcPath == null || partName == null)
            return;

        BDLog.i(TAG, "upload file, srcPath: " + srcPath + ", dstFilename: " + partName);
        String url = mSecureBaseUrl + "/uploadLogFile.php";
        // The listener reports success only when the notify code equals HttpNotifyCode_Success;
        // resultCode is logged but plays no part in that decision.
        mHttp.upload(url, null, null, srcPath, partName, 0, new BDHttp.OnHttpUploadListener() {
            @Override
            public void onHttpUploadResult(BDHttp.HttpNotifyCode code, int resultCode, long extraData) {
                BDLog.i(TAG, "onHttpUploadResult code: " + code + ", extraCode: " + resultCode + ", id: " + extraData);
                if (onUploadListener != null)
                    onUploadListener.onUpload(code == BDHttp.HttpNotifyCode.HttpNotifyCode_Success);
            }

            // Progress callbacks are ignored, so callers learn only the final outcome.
            @Override
            public void onHttpFileUploading(int totalSize, int reqSize, long extraData) {
            }
        });
    }
}
