/*
 * Checks the running app's package name, AdMob application ID and signing certificate against the
 * native methods, and ends the process with -1 on the first failure. Each check makes a new sv
 * instance, whose init loads the library before any external method runs. verifyApp does the
 * certificate check first, then the ad ID check, then the package name check.
 */
package com.bralerix.utils

import android.content.Context
import android.content.pm.PackageManager
import track.TrackCallback
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.system.exitProcess

@Suppress("SpellCheckingInspection")
class sv {
    init {
        // Loads the native library that implements the checks below.
        System.loadLibrary("cwebp")
    }

    external fun vp(packageName: String): Boolean

    external fun vs(certificateSha1: String): Boolean

    external fun mt(adsAppId: String): Boolean

    /**
     * 辅助 SV 验证类
     */
    companion object SignatureVerifier {

        /**
         * 获取签名证书的 SHA1
         */
        private fun getCertificateSHA1(context: Context): String? {
            try {
                // Only the first entry of the signatures array returned for GET_SIGNATURES is
                // hashed.
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                // 获取到包签名信息
                val signature = packageInfo.signatures[0].toByteArray()
                val md = MessageDigest.getInstance("SHA1")
                val pubKey = md.digest(signature)
                val hexString = StringBuilder()
                for (byte in pubKey) {
                    // Masking with 0xFF maps negative bytes into 0 to 255, and a zero is prepended
                    // to one-digit results, so each byte becomes two uppercase hex digits and a
                    // colon; for example, byte -1 gives "FF:".
                    val h = Integer.toHexString(0xFF and byte.toInt())
                    if (h.length == 1)
                        hexString.append("0")
                    hexString.append(h.uppercase(Locale.US))
                    hexString.append(":")
                }
                // Drops the trailing colon: SHA1 gives 20 bytes, so 60 characters become 59.
                val result = hexString.substring(0, hexString.length - 1)
                // The formatted fingerprint is passed through TrackCallback.encode before it is
                // returned.
                return TrackCallback.encode(result)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            // Reached only after one of the two caught exceptions; verifyApp then passes an empty
            // string to vs.
            return null
        }

        /**
         * 验证 Google Admob 开发者应用ID
         */
        fun verifyAdsAppId(context: Context) {
            val ai = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A missing key becomes an empty string, so mt always receives a non-null value.
            val appId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID") ?: ""
            if (!sv().mt(appId)) {
                exitProcess(-1)
            }
        }

        /**
         * 验证包名
         */
        fun verifyPackageName(context: Context) {
            val packageName = context.packageName
            if (!sv().vp(packageName)) {
                exitProcess(-1)
            }
        }

        /**
         * 验证包括 app release 签名，ads 应用ID & 包名在内的所有数据
         * 主要参数均采用native 校验
         */
        fun verifyApp(context: Context) {
            val sign = getCertificateSHA1(context)
            if (!sv().vs(sign ?: "")) {
                exitProcess(-1)
            }
            verifyAdsAppId(context)
            verifyPackageName(context)
        }
    }
}
