/*
 * Produces a 12-character device identifier from the first usable network hardware address,
 * falling back to ANDROID_ID when no such address can be read.
 */
package helpers

import android.content.Context
import android.provider.Settings

import java.net.NetworkInterface

// identificador do aparelho lido pela splash
object MacAddressHelper {

    // mac em 12 hex da primeira interface que tem um; sem mac (o android esconde dos apps), o ANDROID_ID
    fun getMacAddress(context: Context): String {
        val mac = runCatching {
            // Takes the first non-loopback interface with a 6-byte address; any exception during
            // enumeration yields null.
            NetworkInterface.getNetworkInterfaces().toList()
                .firstNotNullOfOrNull { it.hardwareAddress?.takeIf { mac -> !it.isLoopback && mac.size == 6 } }
        }.getOrNull()
        // "%02x" writes each of the 6 bytes as two lowercase hex digits; the fallback is cut or
        // padded with '0' to the same 12 characters.
        return mac?.joinToString("") { "%02x".format(it) }
            ?: (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "").take(12).padEnd(12, '0')
    }
}
