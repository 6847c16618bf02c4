/*
 * Deletes the file at a path by wrapping it in a File for FileUtils.delete.
 */
package com.quaroren.base.helper.extended

import com.norlatix.common.io.FileUtils
import java.io.File

fun deleteFile(filePath:String){
    FileUtils.delete(File(filePath))
}
