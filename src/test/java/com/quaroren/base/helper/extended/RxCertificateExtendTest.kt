/*
 * Writes a default-type keystore holding one CA certificate and key into the public Documents
 * folder. It then checks that CertificateManager lists and returns them. It also checks that the
 * certificate Rx handlers unwrap code-0 answers and fail with an ApiException on any other code.
 */
package com.quaroren.base.helper.extended

import android.os.Environment
import com.evtevia.quaroren.AppHost
import com.quaroren.base.common.BaseResponse
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.manger.CertificateManager
import io.reactivex.Single
import java.io.File
import java.security.KeyStore
import okhttp3.MediaType
import okhttp3.ResponseBody
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import retrofit2.Response

/** Each test in a sandbox of its own (the keys name no class): CertificateManager reads the keystore once per process. */
class RxCertificateExtendTest : AppHost() {
    /**
     * Wraps a JSON text in a successful retrofit Response inside a Single, the input the JSON
     * handlers take.
     */
    private fun json(s: String) = Single.just(Response.success(ResponseBody.create(MediaType.parse("application/json"), s)))

    /**
     * blockingGet rethrows the failure wrapped in a RuntimeException. This returns the
     * ApiException code found as its cause, or null when the Single succeeds.
     */
    private fun Single<*>.code() = try { blockingGet(); null } catch (e: RuntimeException) { (e.cause as ApiException).code }

    @Test
    @Config(instrumentedPackages = ["devices2.keystore.installed"])
    fun aKeystoreInTheDocumentsFolderIsListedAndLetsAnswersThrough() {
        val ca = HeldCertificate.Builder().commonName("SecureAPK CA").build()
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setKeyEntry("SecureAPK_CA", ca.keyPair().private, "<keystore-password>".toCharArray(), arrayOf(ca.certificate()))
        }
        val docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }
        File(docs, "README.keystore").outputStream().use { store.store(it, "<keystore-password>".toCharArray()) }

        // Each listed entry is one text line, with the alias at the start and the entry type at
        // the end.
        val installed = CertificateManager.instance.getInstalledCertificates()
        assertTrue(installed.first().startsWith("别名: SecureAPK_CA", ignoreCase = true)) // PKCS12 keeps aliases in lower case
        assertTrue(installed.first().endsWith("类型: 证书和私钥"))
        assertEquals(ca.certificate(), CertificateManager.instance.getCaCertificate())
        assertEquals(ca.keyPair().private, CertificateManager.instance.getCertificateAndKey("SecureAPK_CA")!!.second)

        // Code 0 passes the BaseResponse through; code 7 fails with an ApiException that carries
        // 7.
        assertEquals("ok", Single.just(Response.success(BaseResponse(0, "ok"))).handleCertificateStatus().blockingGet().message)
        assertEquals(7, Single.just(Response.success(BaseResponse(7, "bad"))).handleCertificateStatus().code())
        // The data comes back as a JSONObject or as a list, and list numbers come back as Double:
        // [1,2] gives 1.0 and 2.0.
        assertEquals(3, json("""{"code":0,"data":{"n":3}}""").handleCertificateJSONObj().blockingGet().getInt("n"))
        assertEquals(listOf(1.0, 2.0), json("""{"code":0,"data":[1,2]}""").handleCertificateListResult<Double>().blockingGet())
        // A non-zero code in JSON, here 10001, fails the same way, carrying that code.
        assertEquals(10001, json("""{"code":10001,"msg":"请重新登录"}""").handleCertificateResult<Any>().code())
    }
}
