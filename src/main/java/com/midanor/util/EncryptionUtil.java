package com.midanor.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * @func 加解密工具类
 */
public class EncryptionUtil {


    public static byte[] encryptByAES128(byte[] content, int secretKeyIndex) {

    	Cipher cipher;
    	KeyGenerator keyGen;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			 // 创建密钥发生器 
	        keyGen = KeyGenerator.getInstance("AES");
	        // 初始化密钥生成器，AES要求密钥长度为128位、192位或256位，默认是128位
	        keyGen.init(128);
	        // 生成密钥 
	        SecretKey  key = keyGen.generateKey();
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
       
		return content;
	}

    /**
     * @param encryResult
     * @param secretKeyIndex 秘钥偏移量
     * @return
     */
    public static byte[] unencryptByAES128(byte[] encryResult, int secretKeyIndex) {
        
        return encryResult;
    }

}
