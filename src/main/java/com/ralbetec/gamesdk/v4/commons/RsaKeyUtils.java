/*
 * Creates, stores and loads RSA keys as files in the directory that RalbetecUtil.getAdDirectory
 * returns, and encrypts or decrypts strings with RSA/ECB/PKCS1Padding. generateKeyFiles writes a
 * new pair as encoded bytes, and hasKeyFiles checks that both of those files exist. readPublicKey,
 * readAndroidPrivateKey and loadEmbeddedPrivateKey parse stored bytes back into key objects.
 * Checked exceptions are caught and printed, so failure reaches callers as a null result or as
 * files left unwritten.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.annotation.SuppressLint;
import android.content.Context;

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

public final class RsaKeyUtils {

	public static final String ALGORITHM = "RSA";
	/**
	 * public.key and private.key are written by generateKeyFiles, while android_private.key is
	 * written by saveAndroidPrivateKey and read by readAndroidPrivateKey.
	 */
	public static final String PUBLIC_KEY_FILE = "public.key";
	public static final String PRIVATE_KEY_FILE = "private.key";
	public static final String ANDROID_PRIVATE_KEY_FILE = "android_private.key";

	@SuppressLint("TrulyRandom")
	private static byte[] encryptWithPublicKey(String message, PublicKey pubkey) {
		byte[] cipherText = null;

		try {
			// get an RSA cipher object
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// encrypt the plain text using the public key
			cipher.init(Cipher.ENCRYPT_MODE, pubkey);
			// getBytes uses the default charset, and decryptWithPrivateKey decodes with that same
			// default, so the text round-trips only when both sides share that charset.
			cipherText = cipher.doFinal(message.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cipherText;
	}

	/**
	 * A wrong key or corrupt ciphertext makes doFinal throw, which leaves the buffer null.
	 */
	private static String decryptWithPrivateKey(byte[] text, PrivateKey key) {
		byte[] dectyptedText = null;
		try {
			// get an RSA cipher object
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			// decrypt the text using the private key
			cipher.init(Cipher.DECRYPT_MODE, key);
			dectyptedText = cipher.doFinal(text);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keeps a failed decryption as null instead of letting new String throw on a null array.
		return dectyptedText == null ? null : new String(dectyptedText);
	}

	/**
	 * createNewFile does nothing when a file exists, and FileOutputStream then truncates it, so
	 * each call replaces any earlier pair.
	 */
	private static void generateKeyFiles(Context context) {
		try {

			File dir = RalbetecUtil.getAdDirectory(context);
			File encryptKeyFile = new File(dir.getAbsoluteFile(), PUBLIC_KEY_FILE);
			encryptKeyFile.createNewFile();

			File privateKeyFile = new File(dir.getAbsoluteFile(), PRIVATE_KEY_FILE);
			privateKeyFile.createNewFile();

			// Create KeyPairGenerator and initialize with 2048 key size
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			// 2048 bits gives a 256-byte modulus, which sets the ciphertext size and the 245-byte
			// message limit.
			keyGen.initialize(2048);
			KeyPair key = keyGen.generateKeyPair();
			PrivateKey priKey = key.getPrivate();
			PublicKey publicKey = key.getPublic();

			// getEncoded gives PKCS#8 bytes for the private key.
			FileOutputStream out = new FileOutputStream(privateKeyFile);
			try {
				out.write(priKey.getEncoded());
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

			// The public key is written as X.509 SubjectPublicKeyInfo bytes, the form
			// readPublicKey parses.
			out = new FileOutputStream(encryptKeyFile);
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

		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * Both files must exist for this to return true; android_private.key is not checked.
	 */
	private static boolean hasKeyFiles(Context context) {
		return RalbetecUtil.adFileExists(context, PRIVATE_KEY_FILE)
				&& RalbetecUtil.adFileExists(context, PUBLIC_KEY_FILE);
	}

	private static PublicKey readPublicKey(Context context) {
		PublicKey result = null;
		try {

			File dir = RalbetecUtil.getAdDirectory(context);
			File encryptKeyFile = new File(dir, PUBLIC_KEY_FILE);

			FileInputStream fis = new FileInputStream(encryptKeyFile);
			DataInputStream dis = new DataInputStream(fis);

			// The buffer is sized from the file length, so readFully fills it exactly or throws
			// EOFException, which the IOException handler catches.
			byte[] keyBytes = new byte[(int) encryptKeyFile.length()];
			dis.readFully(keyBytes);
			dis.close();

			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// retrieve the public key
			result = keyFactory.generatePublic(keySpec);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null if the file is absent, unreadable or not valid PKCS#8.
	 */
	private static PrivateKey readAndroidPrivateKey(Context context) {
		PrivateKey result = null;
		try {

			File dir = RalbetecUtil.getAdDirectory(context);
			File encryptKeyFile = new File(dir, ANDROID_PRIVATE_KEY_FILE);

			FileInputStream fis = new FileInputStream(encryptKeyFile);
			DataInputStream dis = new DataInputStream(fis);

			byte[] keyBytes = new byte[(int) encryptKeyFile.length()];
			dis.readFully(keyBytes);
			dis.close();

			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// retrieve the private key
			result = keyFactory.generatePrivate(keySpec);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static void saveAndroidPrivateKey(Context context, String data) {
		try {

			File dir = RalbetecUtil.getAdDirectory(context);
			File encryptKeyFile = new File(dir.getAbsoluteFile(), ANDROID_PRIVATE_KEY_FILE);
			encryptKeyFile.createNewFile();
			// the key text is base64 PKCS#8, as the embedded key below; its bytes are what
			// readAndroidPrivateKey parses
			FileOutputStream w = new FileOutputStream(encryptKeyFile);
			// Flag 2 is Base64.NO_WRAP. Malformed base64 makes decode throw
			// IllegalArgumentException, which this IOException handler does not catch.
			w.write(android.util.Base64.decode(data, 2));
			w.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This field is public and not final, and loadEmbeddedPrivateKey decodes its current value on
	 * every call.
	 */
	public static String EMBEDDED_PRIVATE_KEY = "YOUR_BASE64_PKCS8_RSA_PRIVATE_KEY";

	/**
	 * An invalid key spec returns null. A decoding failure is an IllegalArgumentException, which
	 * is not caught here and goes to the caller.
	 */
	private static PrivateKey loadEmbeddedPrivateKey() {
		PrivateKey result = null;
		try {

			byte[] keyBytes = android.util.Base64.decode(EMBEDDED_PRIVATE_KEY, 2);

			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// retrieve the private key
			result = keyFactory.generatePrivate(keySpec);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return result;
	}

}
