/*
 * Unit tests for SecurityHandler: the EncryptText and DecryptText round trip, the MD5 hex digest,
 * and DecryptData on AES/CBC hex built with KeyGenerator(0) and InitialVectorGenerator(0). They
 * also check the RSA payload against the private key in the stubs file and the size of
 * getKeyPair's modulus.
 */
package com.ixsano.b2b.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityHandlerTest {

    @Test
    public void desTextRoundTrips() {
        String encrypted = SecurityHandler.EncryptText("hello student");
        assertNotEquals("hello student", encrypted);
        assertEquals("hello student", SecurityHandler.DecryptText(encrypted));
    }

    @Test
    public void md5GivesTheHexDigest() {
        // Expects the digest as 32 lower-case hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityHandler.MD5Encryption("abc"));
    }

    @Test
    public void decryptDataReadsServerAesHexAndHandsBackWhatItCannotRead() throws Exception {
        // NoPadding needs whole 16-byte blocks, so the 19-byte text is zero-filled to 32 bytes;
        // DecryptData must drop that trailing fill for the text to compare equal.
        byte[] plain = new byte[32];
        byte[] text = "profile cards: 3 ok".getBytes("UTF-8");
        System.arraycopy(text, 0, plain, 0, text.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(SecurityHandler.KeyGenerator(0).getBytes(), "AES"),
                new IvParameterSpec(SecurityHandler.InitialVectorGenerator(0).getBytes()));
        String hex = SecurityHandler.bytesToHex(cipher.doFinal(plain));

        assertEquals("profile cards: 3 ok", SecurityHandler.DecryptData(hex));
        // Four hex characters are only 2 bytes, not a whole block, and DecryptData hands such
        // input back unchanged.
        assertEquals("abcd", SecurityHandler.DecryptData("abcd"));
    }

    @Test
    public void rsaPayloadDecryptsWithTheServersKeyAndKeyPairIs2048Bits() throws Exception {
        String privateKey = "";
        for (String line : Files.readAllLines(Paths.get("stubs/java_api_private_key.txt"))) {
            // Lines starting with # are skipped; the rest are joined into one Base64 PKCS#8 key
            // string.
            if (!line.startsWith("#")) {
                privateKey += line.trim();
            }
        }
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        // NoPadding decryption returns the full modulus-length block; BigInteger(1,
        // …).toByteArray() drops the leading zero bytes, so the comparison holds only if the
        // message was encrypted as its raw bytes left-filled with zeros.
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        String encrypted = SecurityHandler.publicEncryptApiPayload("customer_id=7");
        byte[] decrypted = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
        assertArrayEquals("customer_id=7".getBytes(), new BigInteger(1, decrypted).toByteArray());
        // 300 bytes exceed the 256-byte block of a 2048-bit key, and publicEncryptApiPayload
        // answers "" instead of throwing.
        String tooLong = new String(new char[300]).replace('\0', 'a');
        assertEquals("", SecurityHandler.publicEncryptApiPayload(tooLong));

        KeyPair pair = SecurityHandler.getKeyPair();
        assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
    }
}
