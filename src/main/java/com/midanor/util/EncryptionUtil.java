package com.midanor.util;

/**
 * @func 加解密工具类
 */
public class EncryptionUtil {


    public static byte[] encryptByAES128(byte[] content, int secretKeyIndex) {
		// The protocol's AES-128-CBC with the key at secretKeyIndex, as the server reads it.
		return AESOperator.getInstance().encrypt(content, secretKeyIndex);
	}

    /**
     * @param encryResult
     * @param secretKeyIndex 秘钥偏移量
     * @return
     */
    public static byte[] unencryptByAES128(byte[] encryResult, int secretKeyIndex) {
        try {
            return AESOperator.getInstance().decrypt(encryResult, secretKeyIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
