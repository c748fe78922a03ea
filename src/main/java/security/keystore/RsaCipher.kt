/*
 * Encrypts and decrypts strings with RSA, carrying ciphertext as one-line Base64. The single
 * Cipher is re-initialised on every call, so calls on one RsaCipher must not overlap; get supplies
 * the PKCS#1 cipher that KeystoreWrapper's key is made for.
 */
package security.keystore

import android.util.Base64
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher

class RsaCipher(private val cipher: Cipher) {
    fun encrypt(text: String, publicKey: PublicKey?): String {
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(text: String, privateKey: PrivateKey?): String {
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        return String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)))
    }

    companion object {
        fun get(): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    }
}
