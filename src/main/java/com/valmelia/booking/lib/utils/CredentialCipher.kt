/*
 * Encrypts and decrypts credential strings with an AES key that shared preferences hold only in
 * RSA-wrapped form. The RSA key pair lives in the Android keystore under a fixed alias and is
 * created on first use. The AES key is generated, wrapped with the public key and stored on first
 * use, then unwrapped with the private key. Construction loads the AES key, so it may touch both
 * the keystore and preferences, and every instance shares the same stored key.
 */
package com.valmelia.booking.lib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Functions used to perform encryption/decryption.
 */
internal class CredentialCipher(private val context: Context) {

    /**
     * Shared by all instances; the AndroidKeyStore provider is loaded with null parameters.
     */
    companion object {
        private val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
    }

    /**
     * Set during construction, so encrypt and decrypt never trigger key creation themselves.
     */
    private val secretKey: Key = loadSecretKey()

    /**
     * Creates a private key and a public key in the app's private store.
     *
     * @param alias alias of the key pair
     */
    private fun createKeyPair(alias: String) {
        val start: Calendar = Calendar.getInstance()
        val end: Calendar = Calendar.getInstance()
        // The certificate for the key pair is valid from now until 20 years ahead.
        end.add(Calendar.YEAR, 20)

        @Suppress("DEPRECATION")
        val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")

        @Suppress("DEPRECATION")
        val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(X500Principal("CN=$alias"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()
        generator.initialize(spec)
        // The generated pair is stored under the alias, and later calls read it back through
        // getEntry, so the returned value is not kept.
        generator.generateKeyPair()
    }

    /**
     * Generate a new secret key & store it in app's shared prefs.
     */
    private fun generateAndStoreKey() {
        val sharedPreferences = context.getSharedPreferences("KeyPreference", Context.MODE_PRIVATE)
        val contains = sharedPreferences.getString("secretKey", null)
        // Only generates a key when none is stored, so an existing key is never replaced and
        // earlier ciphertext stays decryptable.
        if (contains == null) {
            // 16 random bytes give a 128-bit AES key.
            val secret = ByteArray(16)
            val secureRandom = SecureRandom()
            secureRandom.nextBytes(secret)
            // The raw key is wrapped with the RSA public key before Base64 encoding, so
            // preferences never hold it in plain form.
            val base64Secret = Base64.encodeToString(rsaEncrypt(secret), Base64.DEFAULT)
            val editor = sharedPreferences.edit()
            editor.putString("secretKey", base64Secret)
            // commit persists the value before returning, and loadSecretKey reads it back straight
            // afterwards.
            editor.commit()
        }
    }

    /**
     * Gets the rsa key from the keystore,
     * if the key doesn't exist a new one is generated.
     */
    private fun getCredentialKeyEntry(): KeyStore.PrivateKeyEntry {
        val key = "cred_alias"
        // Both rsaEncrypt and rsaDecrypt go through here, so whichever runs first creates the
        // pair.
        if (!keyStore.containsAlias(key)) {
            createKeyPair(key)
        }

        // The cast relies on the alias holding the private key entry that createKeyPair made.
        @Suppress("DEPRECATION")
        return keyStore.getEntry(key, null) as KeyStore.PrivateKeyEntry
    }

    /**
     * Loads the secret key
     */
    private fun loadSecretKey(): Key {
        val sharedPreferences = context.getSharedPreferences("KeyPreference", Context.MODE_PRIVATE)
        var base64Key = sharedPreferences.getString("secretKey", null)
        // After generateAndStoreKey runs, the second read finds the newly stored value.
        if (base64Key == null) {
            generateAndStoreKey()
            base64Key = sharedPreferences.getString("secretKey", null)
        }
        // Unwrapping reverses storage: Base64 decode, RSA decrypt with the private key, then use
        // the 16 bytes as the AES key.
        val keyData = Base64.decode(base64Key, Base64.DEFAULT)
        val decryptedKey = rsaDecrypt(keyData)
        return SecretKeySpec(decryptedKey, "AES")
    }

    /**
     * Decrypt using private key.
     */
    private fun rsaDecrypt(encryptedData: ByteArray): ByteArray {
        val privateKeyEntry = getCredentialKeyEntry()
        val rsaDecryptCipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        rsaDecryptCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)

        val cipherInputStream = CipherInputStream(ByteArrayInputStream(encryptedData), rsaDecryptCipher)
        val values = mutableListOf<Byte>()
        // Reads one byte at a time until -1; at end of stream the cipher is finished, so the whole
        // block is decrypted.
        var buffer: Int = cipherInputStream.read()
        while (buffer != -1) {
            values.add(buffer.toByte())
            buffer = cipherInputStream.read()
        }

        val byteArray = ByteArray(values.size)
        for (i in values.indices) {
            byteArray[i] = values[i]
        }
        return byteArray
    }

    /**
     * Encrypt using public key.
     */
    private fun rsaEncrypt(secret: ByteArray): ByteArray {
        val privateKeyEntry = getCredentialKeyEntry()
        val rsaEncryptCipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // Uses the certificate's public key, so only the keystore's private key can unwrap the
        // result.
        rsaEncryptCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.certificate.publicKey)
        val bytes = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(bytes, rsaEncryptCipher)
        cipherOutputStream.write(secret)
        // close finishes the cipher; the RSA output is only written to bytes at that point.
        cipherOutputStream.close()
        return bytes.toByteArray()
    }

    /**
     * Decrypt credentials
     */
    @SuppressLint("GetInstance")
    fun decrypt(encrypted: String): String {
        // Transformation and provider must match encrypt for a round trip; ECB needs no IV, so the
        // ciphertext alone is enough.
        val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        val encryptedData = Base64.decode(encrypted.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        // doFinal throws if the padding does not check out, for example for text encrypted under
        // another key.
        val decryptedData = cipher.doFinal(encryptedData)
        return decryptedData.toString(Charsets.UTF_8)
    }

    /**
     * Encrypt credentials
     */
    @SuppressLint("GetInstance")
    fun encrypt(cred: String): String {
        val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // PKCS7 pads to 16-byte blocks: a 5-byte credential gives 16 bytes of ciphertext, a
        // 16-byte one gives 32.
        val encryptedData = cipher.doFinal(cred.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encryptedData, Base64.DEFAULT)
    }
}
