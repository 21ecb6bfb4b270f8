/*
 * Encrypts and decrypts whole files with DES in ECB mode with PKCS5 padding, copying from a source
 * path to a destination path in 1024-byte chunks. Both methods build the same 8-byte key through
 * getKey from the class constant, so encrypt's output is restored by decrypt. Encryption applies
 * the cipher while reading, and decryption applies it while writing.
 */
package com.garvetro.meeting.helper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对文件的DES加密解密
 */
public class DESFileUtil {

    private static final String keyStr = "KEY_PLACEHOLDER";

    /**
     * Copies at most the first 8 bytes of the string's platform-charset encoding into a zeroed
     * 8-byte array, so a 5-byte string leaves the last 3 key bytes zero and a 12-byte string is
     * cut to 8; any failure is rethrown unchecked.
     */
    private Key getKey(String keyStr) {
        Key key = null;
        try {
            byte[] b = keyStr.getBytes();
            byte[] b2 = new byte[8];

            for (int i = 0; i < 8 && i < b.length; i++) {
                b2[i] = b[i];
            }
            key = new SecretKeySpec(b2, "DES");
        } catch (Exception localException) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + localException);
        }
        return key;
    }

    /**
     * 加密文件
     *
     * @param srcFile      将要加密的源文件
     * @param destFile     加密后的目标文件
     */
    public void encrypt(String srcFile, String destFile) throws Exception {
        Key key = getKey(keyStr);
        // 获取密码
        Cipher encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // 获取加密算法(工作模式,填充方式)
        encryptCipher.init(Cipher.ENCRYPT_MODE, key); // 设置加密模式
        InputStream is = new FileInputStream(srcFile);
        OutputStream out = new FileOutputStream(destFile);
        CipherInputStream cis = new CipherInputStream(is, encryptCipher);
        byte[] buffer = new byte[1024];
        int r;
        // Padding rounds the output up to the next multiple of 8 and always adds at least one
        // byte: a 20-byte file becomes 24 bytes, and a 16-byte file also becomes 24.
        while ((r = cis.read(buffer)) > 0) {
            out.write(buffer, 0, r);
        }
        cis.close();
        is.close();
        out.close();
    }

    /**
     * 解密文件
     *
     * @param srcFile      将要解密的源文件
     * @param destFile     解密后的目标文件
     */
    public void decrypt(String srcFile, String destFile) throws Exception {
        Key key = getKey(keyStr);
        // 获取密码
        Cipher encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");// 获取加密算法(工作模式,填充方式)
        encryptCipher.init(Cipher.DECRYPT_MODE, key);// 设置解密模式
        InputStream is = new FileInputStream(srcFile);
        OutputStream out = new FileOutputStream(destFile);
        CipherOutputStream cos = new CipherOutputStream(out, encryptCipher);
        byte[] buffer = new byte[1024];
        int r;
        while ((r = is.read(buffer)) >= 0) {
            cos.write(buffer, 0, r);
        }
        // Closing the cipher stream finishes the cipher and writes the last block with its padding
        // stripped; without this call that block would be lost.
        cos.close();
        out.close();
        is.close();

    }
}
