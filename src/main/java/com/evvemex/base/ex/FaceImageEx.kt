/*
 * Saves the cropped face of a tracked model under a file name and reports whether a non-empty file
 * now exists at that name. saveFaceBmp writes through ImageSaveUtil, resolves the same name back
 * to a path, and reads the whole file with readFile to measure it.
 */
package com.evvemex.base.ex

import android.app.Activity
import android.util.Log

import com.baidu.aip.face.FaceFilter
import com.norlatix.common.image.ImageSaveUtil

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

fun Activity.saveFaceBmp(model: FaceFilter.TrackedModel,fileName:String):Boolean{
    val cropFace = model.cropFace()
    // With no crop, nothing is written, but an older non-empty file under the same name still
    // yields true.
    if (cropFace != null) {
        Log.d("save", "save bmp")
        ImageSaveUtil.saveCameraBitmap(this, cropFace, fileName)
    }
    val loadCameraBitmapPath = ImageSaveUtil.loadCameraBitmapPath(this, fileName)
    val file = File(loadCameraBitmapPath)
    if (!file.exists()){
        return false
    }
    // The -99 stays if reading throws, so both a read error and an empty file return false.
    var fileSize: Long = -99
    try {
        fileSize = readFile(file).size.toLong()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    if (fileSize <= 0){
        Log.d("fileSize", "file size >=-99")
        return false
    }
    return true
}


@Throws(IOException::class)
fun readFile(file: File): ByteArray {
    val raf = RandomAccessFile(file, "r")
    try {
        val longlength = raf.length()
        val length = longlength.toInt()
        // toInt truncates sizes above Int.MAX_VALUE, so a mismatch means the file cannot fit in
        // one array. The finally block closes the file even if readFully throws.
        if (length.toLong() != longlength) throw IOException("File size >= 2 GB")
        val data = ByteArray(length)
        raf.readFully(data)
        return data
    } finally {
        raf.close()
    }
}
