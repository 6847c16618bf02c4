/*
 * Declares a class with an empty companion object and no members.
 */
package com.evtevia.applib.face.utils

class YDFaceConstantUtils {
    companion object {
    }
}
