/*
 * Collects certificate bytes into a process-wide list and builds TLS socket factories that trust
 * those certificates. Certificates come from an InputStream or from every file under assets/certs;
 * each is read fully into a byte array and appended to CERTIFICATES_DATA. The factory functions
 * wrap each stored array in a fresh stream, parse it as X.509 into an empty KeyStore, and
 * initialise a TLS context from a trust manager over that store. Certificates must be added before
 * a factory is built, since a factory sees only what the list holds at that moment.
 */
package com.norlatix.common.net

import android.app.Application
import com.apkfuns.logutils.LogUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * The list only grows: each addCertificate call appends, so adding the same certificate twice
 * stores it twice.
 */
private val CERTIFICATES_DATA = ArrayList<ByteArray>()
fun Application.addCertificate() {
    // An exception on any asset stops the loop, and certificates added before it stay in the list.
    try {
        assets.list("certs")?.forEach {
             assets.open("certs/$it").run { addCertificate(this) }
        }
    } catch (e: Exception) {
        LogUtils.tag("OKHttpEx").i(e)
    }
}

@Synchronized fun addCertificate(inputstream: InputStream) {
    try {
        // Reads in chunks sized by available() until it reports zero, then joins them. For
        // example, 1200 available and then 0 gives one 1200-byte buffer and a 1200-byte result.
        var total = inputstream.available()
        var len = 0

        val tempData = ArrayList<ByteArray>()
        while (total > 0) {
            val buffer = ByteArray(total)
            inputstream.read(buffer)
            tempData.add(buffer)
            len += total
            total = inputstream.available()
        }

        val bytes = ByteArray(len)
        var curpos = 0

        tempData.forEach {
            System.arraycopy(it,0,bytes,curpos,it.size)
            curpos += it.size
        }
        // On an IOException nothing is appended, so the list is left as it was.
        CERTIFICATES_DATA.add(bytes)
    } catch (e: IOException) {
        LogUtils.tag("OKHttpEx").i(e)
        e.printStackTrace()
    }
}

@Throws(IOException::class, KeyManagementException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, CertificateException::class)
fun getSocketFactory(): SSLSocketFactory {
    LogUtils.tag("OKHttpEx").i("getSocketFactory")
    val certificates = ArrayList<InputStream>()
    CERTIFICATES_DATA.forEach {
        val inputStream: InputStream = ByteArrayInputStream(it)
        certificates.add(inputStream)
    }


    val certificateFactory = CertificateFactory.getInstance("X.509")
    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
    keyStore.load(null)

    try {
        // Aliases are the index as text: "0", "1" and so on. A certificate that fails to parse
        // ends the loop, and entries already set are kept.
        var i = 0
        certificates.forEach {
            keyStore.setCertificateEntry(i.toString(), certificateFactory.generateCertificate(it))
            it.close()
            i += 1
        }
    } catch (e: Exception) {
        LogUtils.tag("OKHttpEx").i(e)
    }


    val sslContext = SSLContext.getInstance("TLS")
    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustManagerFactory.init(keyStore)
    sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
    return sslContext.socketFactory
}

@Throws(IOException::class, KeyManagementException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, CertificateException::class)
/**
 * Builds its trust store and TLS context exactly as getSocketFactory does.
 */
fun getNotVeriferSocketFactory(): SSLSocketFactory {
    LogUtils.tag("OKHttpEx").i("getSocketFactory")
    val certificates = ArrayList<InputStream>()
    CERTIFICATES_DATA.forEach {
        val inputStream: InputStream = ByteArrayInputStream(it)
        certificates.add(inputStream)
    }


    val certificateFactory = CertificateFactory.getInstance("X.509")
    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
    keyStore.load(null)

    try {
        var i = 0
        certificates.forEach {
            keyStore.setCertificateEntry(i.toString(), certificateFactory.generateCertificate(it))
            it.close()
            i += 1
        }
    } catch (e: Exception) {
        LogUtils.tag("OKHttpEx").i(e)
    }


    val sslContext = SSLContext.getInstance("TLS")
    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustManagerFactory.init(keyStore)
    sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
    return sslContext.socketFactory
}
