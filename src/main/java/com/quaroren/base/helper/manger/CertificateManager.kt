/*
 * Loads a keystore file with a fixed name from the shared Documents folder once, on first use, and
 * answers queries about it. It can give a readable summary of every certificate, the certificate
 * and private key for one alias, and a CA certificate stored under a fixed alias. Every public
 * method wraps its keystore access in try/catch, so a failed load or lookup becomes an error
 * string or null instead of an exception.
 */
package com.quaroren.base.helper.manger

import android.os.Environment
import android.util.Log

import java.io.File
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate

// 证书管理类
class CertificateManager private constructor() {
    companion object {
        private const val KEYSTORE_NAME = "README.keystore"
        private const val KEYSTORE_PASSWORD = "<keystore-password>"
        val instance: CertificateManager by lazy { CertificateManager() }
        private const val TAG = "CertificateManager"
    }
    /**
     * Built with Kotlin's default synchronized lazy. If loading throws, nothing is cached and the
     * next access tries again. A missing file gives an empty keystore, so lookups then find
     * nothing instead of failing.
     */
    private val keyStore: KeyStore by lazy {
        KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            val externalDocumentsDirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val keystoreFile = File(externalDocumentsDirs, KEYSTORE_NAME)
            if (keystoreFile.exists()) {
                Log.e(TAG, "KeyStore 文件存在: ${keystoreFile.absolutePath}")
                keystoreFile.inputStream().use { fis ->
                    load(fis, KEYSTORE_PASSWORD.toCharArray())
                }
            } else {
                Log.e(TAG, "KeyStore 文件不存在: ${keystoreFile.absolutePath}")
                load(null, KEYSTORE_PASSWORD.toCharArray()) // 创建一个空的 KeyStore
            }
        }
    }
    fun getInstalledCertificates(): List<String> { // 获取已安装的证书列表
        Log.e(TAG, "getInstalledCertificates")
        return try {
            val aliases = keyStore.aliases()
            Log.i(TAG, aliases.toString())
            buildList {
                while (aliases.hasMoreElements()) {
                    val alias = aliases.nextElement()
                    // Entries whose certificate is not X.509 are skipped and add no line to the
                    // result.
                    val certificate = keyStore.getCertificate(alias) as? X509Certificate
                    certificate?.let {
                        add("""
                        别名: $alias
                        主题: ${it.subjectDN}
                        发行者: ${it.issuerDN}
                        有效期: ${it.notBefore} - ${it.notAfter}
                        序列号: ${it.serialNumber}
                        类型: ${if (keyStore.isKeyEntry(alias)) "证书和私钥" else "仅证书"}
                    """.trimIndent())
                    }
                }
                // Added after the loop, so the list always ends with this entry, even when the
                // keystore holds no certificates.
                add("默认有证书")
            }
        } catch (e: Exception) {
            listOf("获取证书信息失败: ${e.message}")
        }
    }

    fun getCertificateAndKey(alias: String): Pair<X509Certificate, PrivateKey>? {
        return try {
            if (keyStore.isKeyEntry(alias)) {
                val certificate = keyStore.getCertificate(alias) as? X509Certificate
                // The key is read with the same password that was used to open the keystore.
                val privateKey = keyStore.getKey(alias, KEYSTORE_PASSWORD.toCharArray()) as? PrivateKey
                if (certificate != null && privateKey != null) {
                    Pair(certificate, privateKey)
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取证书和私钥失败", e)
            null
        }
    }

    // 获取指定的 CA 证书
    fun getCaCertificate(): X509Certificate? {
        return try {
            val certificate = keyStore.getCertificate("SecureAPK_CA") as? X509Certificate
            if (certificate != null) {
                Log.d(TAG, "成功获取 CA 证书: 主题 = ${certificate.subjectDN}")
            } else {
                Log.w(TAG, "CA 证书 SecureAPK_CA 不存在")
            }
            certificate
        } catch (e: Exception) {
            Log.e(TAG, "获取 CA 证书失败", e)
            null
        }
    }

    // 生成唯一的证书别名
    private fun generateUniqueAlias(certificate: X509Certificate): String {
        // Built only from the current time in milliseconds, so two calls within the same
        // millisecond return the same alias.
        return "ImportedCert_${System.currentTimeMillis()}"
    }
}
