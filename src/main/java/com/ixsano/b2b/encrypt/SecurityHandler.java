/*
 * Provides encryption, decryption, hashing and hex helpers. The DES and AES routines share one key
 * string, and AES decryption also uses an IV string. Each is built lazily on first use by joining
 * Base64-decoded entries of KEY_SEGMENTS in the order given by an index table, then cached in a
 * static field. publicEncryptPHPApiPayload instead uses a fixed AES key and IV with space padding,
 * and its result is what AccountCommon.getPayLoad returns. Most methods catch every exception and
 * return a fallback value rather than throwing.
 */
package com.ixsano.b2b.encrypt;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.ixsano.b2b.common.DebugHandler;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityHandler {

    //array of key segments
    private static String KEY_SEGMENTS[] = {"Z3FXWQ==", "", "QXpZUQ==", "",
            "", "", "", "MEtISw==",
            "d0JWUg==", "", "", "",
            "", "", "", "",
            "", "", "ZXNJdA==", "",
            "", "", "", "",
            "a3QycA==", "", "bGk4Yg==", "",
            "RE5HUA==", "", "", ""};
    //array of space index for key
    private static int KEY_SPAC_INDEX[] = {28, 0, 2, 18};
    //array of space index for initial vector
    private static int IV_SPAC_INDEX[] = {7, 24, 26, 8};
    //keys and intial vectors
    private static String key  = "";
    /**
     * An empty value means not yet built. The first cipher call fills it, and it then stays cached
     * in the static field. The DES and AES paths share key.
     */
    private static String iv = "";

    private static String PUBLIC_KEY ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApn2zL5PqFlzldaqa/VAi3JRGTRKUMGNSFyx8Cpp36KqUKhKWWkL6gPIy2Ng/FpJ99ZPKo6nnrnFM7Bdom/TRt7kmHjC18CdviG/C1w4EC21RP44iE0OHnNihIy9kZ3beYBIHmhGJR9oAhvm803BDMr6R4mokRBVGQromPBEttpVHALxt6cgbbleGq+1D0BhCu+u+dOtBrFF1S/et11+FAQO/72UnufGhYTWZposq42DomFgB7E5NPx741hsE03J71XlZbQ1N3XEm0MBEFLibi+PEb701QlFvuvZfJGjFFZbiboM/AHmB1CDS37uPxfaxbl5h0VQ9k0+pdssK7vaSfwIDAQAB";

    /**
     * encrypts a string and returns the encrypted text, or an empty string if encryption fails
     */
    @SuppressLint("TrulyRandom")
    public static String EncryptText(String dataToEncrypt) {
        String text = "";
        try {
            if(key.equals("")) {
                key = KeyGenerator(0);
            }

            // DESKeySpec uses only the first 8 key bytes and throws if fewer exist. That exception
            // is caught, and an empty string is returned.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey authKey = keyFactory.generateSecret(keySpec);

            byte[] dataToEncryptBytes = dataToEncrypt.getBytes("UTF8");

            Cipher encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, authKey);
            byte[] encryptedData = encryptCipher.doFinal(dataToEncryptBytes);

            // Base64.DEFAULT inserts line breaks, and DecryptText's decode accepts them.
            text = Base64.encodeToString(encryptedData, Base64.DEFAULT);

        } catch (Exception e) {
            DebugHandler.LogException(e);
        }

        return text;
    }

    /**
     * returns a hex digest for the string supplied, or the input if hashing fails
     */
    public static String MD5Encryption(String dataToHash) {
        // Adding 0x100 forces three hex digits, and dropping the first keeps a leading zero: byte
        // 0x0a gives "10a", then "0a".
        StringBuffer hexString = new StringBuffer();
        String md5HashString = dataToHash;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(dataToHash.getBytes());

            byte[] md5Bytes = digest.digest();

            for (int i = 0; i < md5Bytes.length; i++) {
                hexString.append(Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1));
            }

            md5HashString = hexString.toString();

        } catch (Exception e) {
        }

        return md5HashString;
    }

    /**
     *
     * @param dataToDecrypt to be decrypted
     * @return the decrypted text, or the input if decryption fails
     */
    public static String DecryptText(String dataToDecrypt) {
        // Starting from the input means a failure at any step returns it unchanged.
        String text = dataToDecrypt;
        try {
            byte[] encryptedData = Base64.decode(dataToDecrypt, Base64.DEFAULT);

            if(key.equals("")) {
                key = KeyGenerator(0);
            }

            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey authKey = keyFactory.generateSecret(keySpec);

            Cipher decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, authKey);
            byte[] decryptedData = decryptCipher.doFinal(encryptedData);

            text = new String(decryptedData);

        } catch (Exception e) {
        }

        return text;
    }

    /**
     * function to decrypt hex encoded AES data
     */
    public static String DecryptData(String strToDecrypt) {
        String decryptedText;
        try {
            // NoPadding requires the decoded input to be a multiple of 16 bytes, or doFinal throws
            // and the input is returned. Trailing zero bytes are stripped below instead.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            if(iv.equals("")) {
                iv = InitialVectorGenerator(0);
            }
            if(key.equals("")) {
                key = KeyGenerator(0);
            }

            // AES requires a 16, 24 or 32 byte key and a 16 byte IV, or init throws and the input
            // is returned.
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = hexToBytes(strToDecrypt);
            byte[] original = cipher.doFinal(encrypted);

            if(original.length > 0) {
                DebugHandler.Log("Decrypted DataForProfileCards Length: " + original.length);

                int paddingCount = 0;

                // Counts zeros backward from the end. For 41 42 00 00, paddingCount is 2 and 41 42
                // is kept. The loop stops at index 1, so all-zero data keeps one byte.
                for (int currentByte = original.length - 1; currentByte > 0; currentByte--) {
                    if (original[currentByte] == 0) {
                        paddingCount++;
                    } else {
                        break;
                    }
                }

                if (paddingCount > 0) {
                    byte[] dataTrimmed = new byte[original.length - paddingCount];
                    System.arraycopy(original, 0, dataTrimmed, 0, original.length - paddingCount);
                    original = dataTrimmed;
                }
            }

            decryptedText = new String(original);
        } catch (Exception e) {
            DebugHandler.LogException(e);
            return strToDecrypt;
        }

        return decryptedText;
    }

    public static byte[] hexToBytes(String hexString) {
        byte[] buffer = null;
        // Null or a one-character string returns null. An odd length drops the last digit, so
        // "abc" gives just 0xab. A non-hex pair throws NumberFormatException, which is not caught
        // here.
        if (hexString != null && hexString.length() >= 2) {
            buffer = new byte[hexString.length() / 2];
            for (int i = 0; i < buffer.length; i++) {
                String hexDigit = hexString.substring(i * 2, i * 2 + 2);
                byte b = (byte) Integer.parseInt(hexDigit, 16);
                buffer[i] = b;
            }
        }
        return buffer;
    }

    /**
     * Used to generate the key from the key segments
     */
    public static String KeyGenerator(int counter) {
        String tempKey = "";
        try {
            // Recursion builds the tail first: call 3 returns the segment at KEY_SPAC_INDEX[3],
            // and each outer level prepends its own, so the result follows the index array in
            // order. Callers pass 0. A counter of 4 or more throws on the index, which is caught,
            // and an empty string is returned.
            if(counter < KEY_SPAC_INDEX.length-1) {
                tempKey =  KeyGenerator(counter + 1);
            }
            tempKey = new String(Base64.decode(KEY_SEGMENTS[KEY_SPAC_INDEX[counter]], Base64.DEFAULT)) + tempKey;
        } catch (Exception exception) {
            DebugHandler.LogException(exception);
        }

        return tempKey;
    }

    /**
     * used to generate IV
     */
    public static String InitialVectorGenerator(int counter) {
        String tempInitialVector = "";
        try {
            // Same recursion as KeyGenerator, walking IV_SPAC_INDEX.
            if(counter < IV_SPAC_INDEX.length-1) {
                tempInitialVector =  InitialVectorGenerator(counter+1);
            }
            tempInitialVector = new String(Base64.decode(KEY_SEGMENTS[IV_SPAC_INDEX[counter]], Base64.DEFAULT)) + tempInitialVector;
        } catch (Exception ex) {
            DebugHandler.LogException(ex);
        }

        return tempInitialVector;
    }

    public static String publicEncryptApiPayload(String data) {
        // The "0" is always replaced: success yields Base64 ciphertext, and failure an empty
        // string.
        String output = "0";
        try {
            byte[] publicKeyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);

            X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            PublicKey pubKey = fact.generatePublic(ks);

            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            output = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.DEFAULT);
        } catch (Exception se) {
            DebugHandler.LogException(se);
            output = "";
        }
        return output;
    }

    public static String publicEncryptPHPApiPayload(String data){
        String encryptedData="";
        try
        {
            // padString makes the UTF-8 length a multiple of 16, as NoPadding requires.
            data = padString(data);
            IvParameterSpec iv = new IvParameterSpec(getPHPAPIIV().getBytes("UTF-8"));
            Key skeySpec = new SecretKeySpec(getPHPAPIKey().getBytes("UTF-8"), "AES");

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // URL encoding turns the Base64 newlines and the '+', '/' and '=' characters into
            // percent escapes so the text fits in a query string.
            encryptedData = URLEncoder.encode(Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT), "UTF-8");

        }
        catch(Exception ex)
        {
            DebugHandler.LogException(ex);
            encryptedData="";
        }

        return encryptedData;
    }

    private static String getPHPAPIKey(){
        String aesKey = "1uwegq" + "eEOdx" + "o8wdr";
        return aesKey;
    }

    private static String getPHPAPIIV(){
        String aesVector = "xzpCmszQ" + "OKAIuvCp";
        return aesVector;
    }

    private static String padString(String source)
    {
        char paddingChar = ' ';
        int size = 16;
        // A 20-byte payload gives x 4 and padLength 12, for 32 bytes in total. A payload already a
        // multiple of 16 gets 16 more spaces, never zero.
        int x = source.getBytes(StandardCharsets.UTF_8).length % size;
        int padLength = size - x;

        for (int i = 0; i < padLength; i++)
        {
            source += paddingChar;
        }

        return source;
    }

    /**
     * Helper method to convert byte[] into hex string
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, the reverse of hexToBytes: 0x05 gives "05"
        // and 0xab gives "ab".
        if (bytes == null) {
            return null;
        }

        String result = "";
        int count = bytes.length;

        for (int i = 0; i < count; i++) {
            if ((bytes[i] & 0xff) < 0x10)
                result +="0" + Integer.toHexString((bytes[i] & 0xff));
            else
                result +=Integer.toHexString((bytes[i] & 0xff));
        }

        return result;
    }

    //
    //to generation RSA key pair
    //
    public static KeyPair getKeyPair() {
        KeyPair kp  = null;

        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // Generates 2048-bit keys. Returns null if the RSA generator is unavailable or fails.
            kpg.initialize(2048);
            kp = kpg.generateKeyPair();
        } catch (Exception e) {
            DebugHandler.LogException(e);
        }

        return kp;
    }

}
