/*
 * Encrypts and decrypts strings and files with a DESede cipher keyed by LE_CLE, and single values
 * with AES keyed by MYSQL_AES_CLE. The DESede path runs from the public encrypt and decrypt
 * overloads into encryptDecryptStringAlgorithm or encryptDecryptFileAlgorithm. Those get a newly
 * initialised Cipher from createCipher and push the input through processCipherToOutputStream.
 * Every call builds its own Cipher, so calls share only the constant keys and settings. Failures
 * surface as CryptoException, which the AES methods throw without declaring it, so it must be
 * unchecked.
 */
package com.pribenor.syzg.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 外部算法
 */
public final class CryptoUtility {

    /**
     * ECB with PKCS5 padding on DESede's 8-byte block always pads up to the next whole block, so a
     * 3-byte input gives 8 ciphertext bytes and an 8-byte input gives 16.
     */
    private static final String algorithm = "DESede/ECB/PKCS5Padding";
    /**
     * Key factory algorithm that turns the 24-byte LE_CLE into a DESede key in createCipher.
     */
    private static final String keyAlgorithm = "DESede";
    /**
     * Chunk size for each read in processCipherToOutputStream; it bounds memory per read, not the
     * total size that can be processed.
     */
    private static final int bufferSize = 32768;

    // 16-byte AES key
    private static final byte[] MYSQL_AES_CLE = new byte[16];
    // 24-byte DESede key
    private static final byte[] LE_CLE = new byte[24];

    // This class should not be instantiated.
    private CryptoUtility() {
    }

    public static final String encrypt(String clearText) throws CryptoException {
        // Null or empty text is replaced by a single space, so the cipher never sees empty input
        // and decrypting the result gives back " " rather than the original value.
        return encryptDecryptStringAlgorithm(Cipher.ENCRYPT_MODE, clearText == null || "".equals(clearText) ? " " : clearText);
    }

    /**
     * Null passes straight through as null without building a cipher; any other value is parsed as
     * hex by StringUtility before decryption.
     */
    public static final String decrypt(String encryptedText) throws CryptoException {
        String decryptedText = null;
        if (encryptedText != null) {
            decryptedText = encryptDecryptStringAlgorithm(Cipher.DECRYPT_MODE, encryptedText);
        }
        return decryptedText;
    }

    public static void encrypt(File inputFile, File outputFile) throws CryptoException {
        encryptDecryptFileAlgorithm(Cipher.ENCRYPT_MODE, inputFile, outputFile);
    }

    public static void decrypt(File inputFile, File outputFile) throws CryptoException {
        encryptDecryptFileAlgorithm(Cipher.DECRYPT_MODE, inputFile, outputFile);
    }

    /**
     * Builds a new DESede key and Cipher from LE_CLE on every call; any failure, such as a bad key
     * length or a missing provider, is wrapped in CryptoException.
     */
    private static Cipher createCipher(int encryptMode) throws CryptoException {
        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(LE_CLE);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            SecretKey key = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(encryptMode, key);

            return cipher;
        } catch (Exception e) {
            throw new CryptoException("Exception occured decrypting a String", e);
        }
    }

    /**
     * Only close() on the CipherOutputStream runs the cipher's final step, which writes the last
     * padded block, so the output is incomplete until the finally block has run; that close also
     * closes outputStream itself.
     */
    private static void processCipherToOutputStream(InputStream in, OutputStream outputStream, Cipher cipher) throws CryptoException {
        CipherOutputStream cipherOut = null;

        try {
            cipherOut = new CipherOutputStream(outputStream, cipher);

            //创建缓冲区
            byte[] buffer = new byte[bufferSize];
            // read may return 0 before the end of input, so zero-length reads are skipped and the
            // loop stops only at -1.
            int length = -1;

            //读取数据到缓冲区
            while ((length = in.read(buffer)) != -1) {
                //判断读取结果
                if (length > 0) {
                    //如果读取结果正常，将缓冲区中的数据写入到输出流
                    cipherOut.write(buffer, 0, length);
                }
            }

            // flush passes on the blocks processed so far but does not write the final padded
            // block.
            cipherOut.flush();
        } catch (IOException e) {
            throw new CryptoException("Exception occured processing to output stream", e);
        } finally {
            // Runs even after an exception, so the cipher is always finished; an IOException from
            // this close replaces any CryptoException thrown in the try block.
            try {
                if (cipherOut != null) {
                    cipherOut.close();
                }
            } catch (IOException e) {
                throw new CryptoException("Exception occured closing cipher output stream", e);
            }
        }
    }

    /**
     * Encryption takes the text's bytes in the platform default charset and returns the ciphertext
     * as hex from StringUtility; decryption parses the hex back to bytes and decodes the plaintext
     * with the default charset again, so both directions depend on that same charset.
     */
    private static String encryptDecryptStringAlgorithm(int encryptMode, String clearText) throws CryptoException {
        InputStream in = null;

        ByteArrayOutputStream outputStream = null;

        String outputString = null;

        try {
            if (encryptMode == Cipher.ENCRYPT_MODE)
                in = new ByteArrayInputStream(clearText.getBytes());
            else
            	in = new ByteArrayInputStream(StringUtility.hexStringToByteArray(clearText));
            
            Cipher cipher = createCipher(encryptMode);

            outputStream = new ByteArrayOutputStream();

            processCipherToOutputStream(in, outputStream, cipher);

            // outputStream was already closed inside processCipherToOutputStream, but a
            // ByteArrayOutputStream keeps its contents after close, so toByteArray and toString
            // still see the full result.
            if (encryptMode == Cipher.ENCRYPT_MODE)
            	outputString = StringUtility.byteArrayToHexString(outputStream.toByteArray());
            else
                outputString = outputStream.toString();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                throw new CryptoException("Exception occured closing stream", e);
            }
        }

        return outputString;
    }

    /**
     * FileNotFoundException from either open is an IOException, so it reaches the caller as
     * CryptoException.
     */
    private static void encryptDecryptFileAlgorithm(int encryptMode, File inputFile, File outputFile) throws CryptoException {
        FileInputStream in = null;

        FileOutputStream out = null;

        try {
            in = new FileInputStream(inputFile);

            Cipher cipher = createCipher(encryptMode);

            // Opened only after the cipher exists, so a missing input file or a failed
            // createCipher never creates or truncates outputFile.
            out = new FileOutputStream(outputFile);

            processCipherToOutputStream(in, out, cipher);
        } catch (IOException e) {
            throw new CryptoException("IOException occured processing cipher", e);
        } finally {
            try {
                if (in != null)
                    in.close();
                // out was already closed through the CipherOutputStream; closing a
                // FileOutputStream again has no effect.
                if (out != null)
                    out.close();
            } catch (IOException e) {
                throw new CryptoException("Exception occured closing file streams", e);
            }
        }

    }

    /**
     * mysql aes解密 android版本
     */
    public static String decryptMySqlAes(String input) {
        try {
            // The bare "AES" transformation leaves mode and padding to the provider's defaults,
            // and the 16-byte key selects AES-128.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MYSQL_AES_CLE,
                    "AES"));
            // Hex.decodeHex rejects odd-length or non-hex text with DecoderException and null
            // input fails with NullPointerException; both end up as CryptoException. Plaintext
            // bytes are decoded with the default charset, while encryptMySqlAes encodes with
            // UTF-8.
            return new String(cipher.doFinal(Hex.decodeHex(input.toCharArray())));
        } catch (Exception ex) {
            throw new CryptoException("AES decryption failed", ex);
        }

    }

    /**
     * mysql aes解密 android版本
     */
    public static String decryptMySqlAes(byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MYSQL_AES_CLE, "AES"));
            // Takes raw ciphertext bytes, such as those returned by encryptMySqlAes, rather than
            // hex text.
            return new String(cipher.doFinal(input));
        } catch (Exception ex) {
            throw new CryptoException("AES decryption failed", ex);
        }

    }

    /**
     * mysql aes加密 android版本
     */
    public static byte[] encryptMySqlAes(String input) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MYSQL_AES_CLE, "AES"));
            // Returns raw bytes; hex-encode them before passing them to decryptMySqlAes(String).
            return cipher.doFinal(input.getBytes("UTF-8"));
        } catch (Exception ex) {
            throw new CryptoException("AES encryption failed", ex);
        }
    }

    /**
     * 生成mysql所使用的aes秘钥
     *
     * @param key      原始key
     * @param encoding 原始key编码方式
     * @return 秘钥
     */
    public static SecretKeySpec generateMySQLAESKey(String key, String encoding) {
        try {
            final byte[] finalKey = new byte[16];
            int i = 0;
            // XOR-folds the encoded key into 16 bytes, with byte i going to position i % 16: a
            // 20-byte key fills positions 0 to 15, then XORs its last four bytes into positions 0
            // to 3, and a key shorter than 16 bytes leaves the remaining positions at zero.
            for (byte b : key.getBytes(encoding)) finalKey[i++ % 16] ^= b;
            return new SecretKeySpec(finalKey, "AES");
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name is rethrown as a plain RuntimeException, not as
            // CryptoException.
            throw new RuntimeException(e);
        }
    }

}
