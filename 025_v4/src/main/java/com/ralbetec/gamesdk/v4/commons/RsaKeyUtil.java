/*
 * Handles RSA keys: it generates a 2048-bit pair into two files under the app root directory,
 * reads keys back from files, writes a base64 private key to a separate file and builds a private
 * key from a base64 constant. Public keys are parsed as X.509 and private keys as PKCS#8, matching
 * what getEncoded writes for each kind. Failures are printed and turned into null returns or
 * silent exits, so callers must check for null. loadPrivateKey reads android_private.key, not the
 * private.key that generateKeyPairFiles writes.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaKeyUtil {

    /**
     * Used for KeyFactory, KeyPairGenerator and the encrypting cipher; as a bare cipher name the
     * provider picks mode and padding.
     */
    public static final String ALGORITHM = "RSA";
    public static final String PRIVATE_KEY_FILE = "private.key";
    public static final String PUBLIC_KEY_FILE = "public.key";
    /**
     * Written by saveAndroidPrivateKey and read by loadPrivateKey.
     */
    public static final String ANDROID_PRIVATE_KEY_FILE = "android_private.key";

    @SuppressLint("TrulyRandom")
    private static byte[] encryptWithPublicKey(String text, PublicKey publicKey) {
        byte[] cipherText = null;
        try {
           Cipher cipher = Cipher.getInstance(ALGORITHM);
           cipher.init(Cipher.ENCRYPT_MODE, publicKey);
           cipherText = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
           e.printStackTrace();
        }
        return cipherText;
    }

    private static String decryptWithPrivateKey(byte[] text, PrivateKey privateKey) {
        byte[] dectyptedText = null;
        try {
           // Explicit PKCS#1 v1.5 padding; the bytes must come from an encryption with the
           // matching public key.
           Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
           cipher.init(Cipher.DECRYPT_MODE, privateKey);
           dectyptedText = cipher.doFinal(text);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return new String(dectyptedText);
     }

    private static void generateKeyPairFiles(Context context) {
        try {
            File root = AppFileDirs.getRootDir(context);

            File publicKeyFile = new File(root.getAbsoluteFile(), PUBLIC_KEY_FILE);
            // createNewFile does nothing when the file exists; the output stream below truncates
            // it anyway.
            publicKeyFile.createNewFile();

            File privateKeyFile = new File(root.getAbsoluteFile(), PRIVATE_KEY_FILE);
            privateKeyFile.createNewFile();

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGORITHM);
            keyGen.initialize(2048);

            final KeyPair key = keyGen.generateKeyPair();

            PrivateKey privateKey = key.getPrivate();
            PublicKey publicKey = key.getPublic();

            // Each stream is closed in its own finally, so a failed private key write still lets
            // the public key file be written.
            FileOutputStream out = new FileOutputStream(privateKeyFile);
            try {
                out.write(privateKey.getEncoded());
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            out = new FileOutputStream(publicKeyFile);
            try {
                out.write(publicKey.getEncoded());
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
     }

     private static boolean hasKeyFiles(Context context) {
         // Checks only private.key and public.key, not android_private.key.
         return (AppFileDirs.hasFile(context, PRIVATE_KEY_FILE) && AppFileDirs.hasFile(context, PUBLIC_KEY_FILE));
     }

     private static PublicKey loadPublicKey(Context context) {
         PublicKey key = null;
         try {
             File root = AppFileDirs.getRootDir(context);
             File publicKeyFile = new File(root, PUBLIC_KEY_FILE);
             FileInputStream fs = new FileInputStream(publicKeyFile);
             DataInputStream ds = new DataInputStream(fs);
             // The buffer is sized to the whole file, and readFully throws EOFException if fewer
             // bytes arrive.
             byte[] keyBytes = new byte[(int) publicKeyFile.length()];
             ds.readFully(keyBytes);
             ds.close();
             // A public key's getEncoded gives X.509 SubjectPublicKeyInfo, so a file written by
             // generateKeyPairFiles parses here.
             X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
             KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
             key = kf.generatePublic(spec);
         } catch (FileNotFoundException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (NoSuchAlgorithmException e) {
             e.printStackTrace();
         } catch (InvalidKeySpecException e) {
             e.printStackTrace();
         }
         return key;
      }

     private static PrivateKey loadPrivateKey(Context context) {
         PrivateKey key = null;
         try {
             File root = AppFileDirs.getRootDir(context);
             File privateKeyFile = new File(root, ANDROID_PRIVATE_KEY_FILE);
             FileInputStream fs = new FileInputStream(privateKeyFile);
             DataInputStream ds = new DataInputStream(fs);
             byte[] keyBytes = new byte[(int) privateKeyFile.length()];
             ds.readFully(keyBytes);
             ds.close();
             // The file must hold raw PKCS#8 DER bytes, as saveAndroidPrivateKey writes them after
             // base64 decoding.
             PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
             KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
             key = kf.generatePrivate(spec);
         } catch (FileNotFoundException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (NoSuchAlgorithmException e) {
             e.printStackTrace();
         } catch (InvalidKeySpecException e) {
             e.printStackTrace();
         }
         return key;
      }

      /**
       * Writes the bytes of the base64 (NO_WRAP) PKCS#8 text, which readAndroidPrivateKey parses,
       * and replaces any earlier content. An IO error leaves the method silently.
       */
      private static void saveAndroidPrivateKey(Context context, String text) {
          File root;
          try {
              root = AppFileDirs.getRootDir(context);
              File privateKeyFile = new File(root.getAbsoluteFile(), ANDROID_PRIVATE_KEY_FILE);
              privateKeyFile.createNewFile();
              FileOutputStream writer = new FileOutputStream(privateKeyFile);
              writer.write(Base64Helper.decode(text, Base64.NO_WRAP));
              writer.close();
          } catch (IOException e) {
              e.printStackTrace();
          }
      }

     public static PrivateKey loadEmbeddedPrivateKey() {
         PrivateKey key = null;
         try {
             // The constant is base64 text without line breaks, decoded to PKCS#8 bytes; if it
             // does not parse, null is returned.
             byte[] keyBytes = Base64Helper.decode(com.ralbetec.gamesdk.v4.ui.view.bank.BankConstants.PRIVATE_KEY_BASE64, Base64.NO_WRAP);
             PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
             key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
         } catch (NoSuchAlgorithmException e) {
             e.printStackTrace();
         } catch (InvalidKeySpecException e) {
             e.printStackTrace();
         }
         return key;
     }
}
