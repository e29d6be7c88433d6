/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding. The key is chosen by
 * index from the static screatKeys table, and every message uses the same fixed IV. getInstance
 * creates one instance lazily without locking, and that instance holds no state of its own. Both
 * methods catch every exception and return null, so callers must check the result.
 */
package com.midanor.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESOperator {
	/*
	 *  加密用的Key 可以用26个字母和数字组成，此处使用AES-128-CBC加密模式，key需要为16位。
     */
    private static  String ivParameter = "7^&%n;bBloi34*&6";
    private static AESOperator instance = null;

    /**
     * The chosen index travels in each frame's flag byte (see SocketClientTask), so both ends need
     * this table in the same order.
     */
    public static String[] screatKeys = {
    	// secret key
    	"PLACEHOLDER_KEY1",
    	
    	"PLACEHOLDER_KEY2",
    	
    	"PLACEHOLDER_KEY3",
    	
    	"PLACEHOLDER_KEY4",
    	
    	"PLACEHOLDER_KEY5"
    };

    
    // 私有构造方法，
    private AESOperator() {

    }

    public static AESOperator getInstance() {
        if (instance == null)
            instance = new AESOperator();
        return instance;
    }

    // 加密
    public byte[] encrypt (byte[] sSrc, int encryptKeyIndex) {
        try {
        	// An index outside 0 to length-1 throws inside the try and so yields null.
        	String encryptKey = screatKeys[encryptKeyIndex];

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding"); // 创建密码器
            byte[] raw = encryptKey.getBytes();
            // SecretKeySpec with AES needs a 16, 24 or 32 byte key. Any other length makes init
            // throw, and the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(sSrc);
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        }
    }

    // 解密
    public byte[] decrypt (byte[] sSrc, int decryptKeyIndex) throws  Exception{
        try {
        	byte[] raw = screatKeys[decryptKeyIndex].getBytes("ASCII");
            
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // doFinal strips the PKCS7 padding. A wrong key or damaged input usually throws here,
            // and the method then returns null.
            return cipher.doFinal(sSrc);

        } catch (Exception ex) {
        	ex.printStackTrace();
            return null;
        }
    }

}
