/*
 * Holds a process-wide singleton that keeps an in-memory flag for the exam screen and refreshes
 * the exam settings from the gateway. The refresh posts to the base URL with the exam endpoint and
 * the current token on a new thread each call. On code 0 it stores the whole data object and two
 * of its URLs in the sys preferences, and on anything else it stores nothing. The reload method
 * sends exactly the same request.
 */
package com.quaroren.base.YDEducation;

import com.evtevia.applib.utils.HttpUtils;
import com.norlatix.common.net.HttpHelper;
import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.InterfaceUrlDefineKt;
import com.quaroren.base.constant.PreferenceCode;
import com.quaroren.base.helper.extended.sgcc.SgccExtendKt;
import com.quaroren.base.network.HttpBaseUrl;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 考试: whether the exam screen is open, and the exam, H5 and ajax URLs the gateway gives for the
 * logged-in user, kept in the sys preferences that the exam screens read.
 */
public class YDEducationExam {

    /**
     * Starts false in every process and is not persisted, so a restart forgets it.
     */
    private boolean educationStatus;

    /**
     * The holder class is loaded on the first shareInstance call, so the instance is created
     * lazily and only once, without locking.
     */
    private static class Holder {
        private static final YDEducationExam INSTANCE = new YDEducationExam();
    }

    public static YDEducationExam shareInstance() {
        return Holder.INSTANCE;
    }

    public boolean getEducationStatus() {
        return educationStatus;
    }

    public void setEducationStatus(boolean educationStatus) {
        this.educationStatus = educationStatus;
    }

    /** Asks the gateway for the exam URLs off the main thread; a failed answer keeps the stored ones. */
    public void educationExamWithGetExamURL() {
        new Thread(() -> {
            try {
                JSONObject answer = new JSONObject(HttpHelper.getBodyString(HttpHelper.postResponse(HttpBaseUrl.INSTANCE.getBASE_URL(),
                        HttpUtils.createHttpParams(InterfaceUrlDefineKt.getGET_EXAM_URL(), new HashMap<>()),
                        HttpUtils.createTokenHeaderParams(SgccExtendKt.getToken()))));
                // A missing code reads as -1, so an answer without one counts as a failure and
                // nothing is stored.
                if (answer.optInt("code", -1) == 0) {
                    // getJSONObject throws when data is absent, which the catch below swallows.
                    // For a URL key that is absent, optString still writes a value, replacing the
                    // stored one.
                    JSONObject exam = answer.getJSONObject("data");
                    SaveExtendKt.saveBySysSp(PreferenceCode.INSTANCE.getYD_EDUCATION_EXAM_KEY(), exam.toString());
                    SaveExtendKt.saveBySysSp(PreferenceCode.INSTANCE.getYD_EDUCATION_EXAM_URL_H5_KEY(), exam.optString("exam_url_h5"));
                    SaveExtendKt.saveBySysSp(PreferenceCode.INSTANCE.getYD_EDUCATION_AJAX_URL_KEY(), exam.optString("ajax_url"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** The login of the exam pages was lost: the URLs are fetched again. */
    public void reloadEducationExamWithGetExamURL() {
        educationExamWithGetExamURL();
    }
}
