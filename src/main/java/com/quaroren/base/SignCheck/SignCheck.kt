/*
 * Computes the SHA-1 of the first signing certificate that PackageManager reports for this app's
 * own package, then compares it with realCer. The comparison ignores case and any spaces around
 * realCer. Any failure to read the certificate makes check return false.
 */
package com.quaroren.base.SignCheck

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest

/**
 * Checks that the installed APK is signed with the certificate whose SHA-1 is given
 * ("0C:53:...", colon separated hex).
 */
class SignCheck(private val context: Context, private val realCer: String) {

    fun check(): Boolean {
        val cer = getCertificateSHA1Fingerprint() ?: return false
        return cer.equals(realCer.trim(), ignoreCase = true)
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Suppress("DEPRECATION")
    private fun getCertificateSHA1Fingerprint(): String? {
        return try {
            // From Android 9 the signing-info API is used; earlier versions use the deprecated
            // signatures field, which is what the suppressions cover.
            val signatures: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            val cert = signatures?.firstOrNull()?.toByteArray() ?: return null
            // Each digest byte becomes two upper-case hex digits joined by colons, so 20 bytes
            // give 59 characters.
            MessageDigest.getInstance("SHA1").digest(cert).joinToString(":") { "%02X".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
