/*
 * Gathers the app's cryptographic helpers on top of the standard Java cipher classes and Android
 * assets. It covers AES file encryption with a caller-supplied string key and RSA-OAEP encryption
 * and decryption of short strings as Base64 text. It also loads a public key from a bundled X.509
 * certificate and a private key from a bundled PKCS12 keystore, whose password comes from a
 * properties asset. Most helpers swallow failures and return null or an empty string, so callers
 * must check results.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String ALGORITHM="AES";
    private static final String TRANSFORMATION="AES/GCM/NoPadding";


    /**
     * The key string's bytes become the AES key directly, so their count must be 16, 24 or 32. For
     * example, the 32-character hex string from getPrivateEncryptionKey gives 32 bytes, which is
     * an AES-256 key.
     */
    public static void encrypt(String key, File inputFile,
                               File outputFile) throws CryptoException {
        doCrypto(Cipher.ENCRYPT_MODE, key, inputFile, outputFile);
    }

    private static void doCrypto(int cipherMode, String key, File inputFile,
                                 File outputFile) throws CryptoException {

        try {

            Key secretKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secretKey, new IvParameterSpec(secretKey.getEncoded()));

            // The whole input file is held in memory and encrypted in one doFinal call, then
            // written out through Utils.writeByteDataTofile.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            FileInputStream fis = new FileInputStream(inputFile);
            fis.read(inputBytes);
            fis.close();
            byte[] outputBytes = cipher.doFinal(inputBytes);
            Utils.writeByteDataTofile(outputBytes,outputFile.getAbsolutePath());

        } catch (NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException ex) {
            // The listed checked failures reach the caller wrapped in CryptoException, with the
            // original exception as its cause.
            throw new CryptoException("Error encrypting/decrypting file", ex);
        } catch (Throwable t) {}
    }

    /**
     * Reads the certificate asset and returns only its public key; any failure, including a
     * missing asset, yields null.
     */
    public static PublicKey getCertificatePublicKey(Activity act){
        try {
            InputStream is = act.getAssets().open("ngs_cert.cer");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            PublicKey publicKey = cf.generateCertificate(is).getPublicKey();
            is.close();

            return publicKey;
        }catch(Throwable t){
            return null;
        }
    }

    /**
     * Returns an empty string if the asset cannot be opened or parsed, and null if the file loads
     * but has no entry for pwdKey.
     */
    public static String getKeyStorePassword(Context act,String assetFileName,String pwdKey){
        String password="";
        try {
            Properties properties = new Properties();
            AssetManager assetManager = act.getAssets();
            InputStream inputStream = assetManager.open(assetFileName);
            properties.load(inputStream);
            inputStream.close();
            password = properties.getProperty(pwdKey);
            return password;
        } catch (Exception e) {
        }

        return password;
    }

    public static PrivateKey getCertificatePvtKey(Activity act){
        try {
            InputStream inputStream = act.getAssets().open("bfdev.p12");
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            // The same password unlocks both the keystore and the key entry; a null password makes
            // toCharArray throw, which the catch turns into a null result.
            String pwd=getKeyStorePassword(act,"config.properties","bfkeystorepassword");
            keystore.load(inputStream,
                    pwd.toCharArray());
            inputStream.close();
            PrivateKey pvtKey = (PrivateKey)keystore.getKey("FenroTix Development Certificate\0",pwd.toCharArray());
            return pvtKey;
        }catch(Throwable t){
            return null;
        }
    }

    /**
     * Writes two uppercase hex digits per byte, with negative bytes shown unsigned. For example,
     * {0x0A, -1} becomes "0AFF", so the output is always twice the input length.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for(byte b: bytes)
            sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /**
     * RSA-encrypts the key with the certificate's public key and writes the Base64 text to the
     * app's files directory, returning the full path; on any failure it logs and returns an empty
     * string.
     */
    public static String storeKeyToFile(Activity act,String key,String filename){
        try {
            String fileStr = act.getFilesDir() + "/" + filename;
            File file = new File(fileStr);
            String encrypted = encrypt(key, getCertificatePublicKey(act));
            FileWriter fos = new FileWriter(file);
            fos.write(encrypted);
            fos.close();
            return fileStr;
        }catch(Throwable t){
            Log.e("CryptoUtils", "Could not store key", t);
        }

        return "";
    }


    /**
     * RSA-OAEP can only encrypt a small block: with a 2048-bit key and SHA-256 the limit is 256 -
     * 2*32 - 2 = 190 bytes. This helper therefore fits only very small files.
     */
    public static void encryptFileRSA(File inputFile,
                               File outputFile,PublicKey key) throws CryptoException {
        try {

            Cipher cipher;
            byte[] cpBan=null;
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] inputBytes = new byte[(int) inputFile.length()];

            FileInputStream fis = new FileInputStream(inputFile);
            fis.read(inputBytes);

            fis.close();
            String s=new String(inputBytes);
            cpBan = cipher.doFinal(s.getBytes("UTF-8"));
            String encoded=Base64.encodeToString(cpBan,0);


            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(encoded.getBytes());
            fos.flush();
            fos.close();
        }catch(Exception t){
            throw new CryptoException("Error encrypting file", t);
        }
    }


    /**
     * Carries the same block-size limit on the UTF-8 bytes of value, and lets every exception
     * reach the caller.
     */
    public static String encrypt(String value,PublicKey key) throws Exception{
        byte[] cpBan=null;
        String encoded="";
        Cipher cipher;
        cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        cpBan = cipher.doFinal(value.getBytes("UTF-8"));
        encoded = Base64.encodeToString(cpBan, 0);
        return encoded;
    }

    /**
     * Reverses encrypt: it Base64-decodes the text, then RSA-OAEP-decrypts it with the private
     * key.
     */
    public static String decrypt(String codedBytes,PrivateKey key) throws Exception {
        byte[] encCipherText = Base64.decode(codedBytes,0);
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] descrytpedBytes =cipher.doFinal(encCipherText);
        String code=new String(descrytpedBytes,"UTF_8");
        return code;
    }

    /**
     * Asset lines are joined without separators, so Base64 text wrapped over several lines comes
     * back as one string before decryption.
     */
    public static String getKeyFromFile(Activity act,String path){
        String key="";
        try {
            InputStream inputStream = act.getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null)
               builder.append(line);

            key = builder.toString();
            key=decrypt(key,getCertificatePvtKey(act));

            reader.close();
        }catch(Exception t){}

        return key;
    }

    /**
     * Draws 16 random bytes (a 128-bit AES key) and returns them as 32 hex characters.
     */
    public static String getPrivateEncryptionKey(){
        String sharedVal="";
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[ 16 ];
        random.nextBytes(bytes);
        SecretKey pvtKey=new SecretKeySpec(bytes,ALGORITHM);
        sharedVal = CryptoUtils.toHex(pvtKey.getEncoded());
        return sharedVal;
    }
}
