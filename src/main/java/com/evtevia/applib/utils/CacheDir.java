/*
 * Holder-idiom singleton that builds the app's cache, voice and recorder paths from a Context and
 * stores them in the shared Const object. init must run before any code reads those Const paths.
 */
package com.evtevia.applib.utils;

import android.content.Context;

import com.quaroren.base.constant.Const;

import java.io.File;

public class CacheDir {

    private Context mContext;

    private CacheDir() {

    }

    public static CacheDir get() {
        return Holder.sInstance;
    }

    public static class Holder {
        public static final CacheDir sInstance = new CacheDir();
    }

    public void init(Context context) {
        this.mContext = context;
        String fileDirPath = context.getFilesDir().getPath();
        Const.INSTANCE.setCACHE_DIR(fileDirPath + File.separator + Const.INSTANCE.getCACHE_FILE_DIR());
        // The audio path ends in a slash so the file name can be appended directly, which gives
        // <cacheDir>/audio/recoder.mp3.
        Const.INSTANCE.setVoiceabsolutePath(mContext.getCacheDir().getAbsolutePath() + "/audio/");
        Const.INSTANCE.setAUDIORECODER_PATH(Const.INSTANCE.getVoiceabsolutePath() + "recoder.mp3");
    }

}
