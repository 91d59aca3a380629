package com.ralbetec.gamesdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ralbetec.gamesdk.commons.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's preferences, kept encrypted: each key is stored as its SHA-256 and each value as
 * AES-CBC under a key made from the package and the device, so the file holds no readable session.
 */
public class SecurePreferences implements SharedPreferences {
	private final SharedPreferences store;
	private final SecretKeySpec key;

	public SecurePreferences(Context context) {
		store = context.getSharedPreferences("com.ralbetec.gamesdk.secure", Context.MODE_PRIVATE);
		byte[] digest = sha256(context.getPackageName() + Util.getDeviceId(context));
		key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hashKey(String name) {
		return Base64.encodeToString(sha256(name), Base64.NO_WRAP);
	}

	private String encrypt(String value) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String stored) {
		if (stored == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// written under another key (another device): treated as not set
			return null;
		}
	}

	private String read(String name) {
		return decrypt(store.getString(hashKey(name), null));
	}

	@Override
	public Map<String, ?> getAll() {
		Map<String, String> all = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
			all.put(entry.getKey(), decrypt(String.valueOf(entry.getValue())));
		}
		return all;
	}

	@Override
	public String getString(String name, String defValue) {
		String value = read(name);
		return value == null ? defValue : value;
	}

	@Override
	public Set<String> getStringSet(String name, Set<String> defValues) {
		String value = read(name);
		if (value == null) {
			return defValues;
		}
		Set<String> values = new HashSet<String>();
		for (String item : value.split("\u0000", -1)) {
			if (!item.isEmpty()) {
				values.add(item);
			}
		}
		return values;
	}

	@Override
	public int getInt(String name, int defValue) {
		String value = read(name);
		return value == null ? defValue : Integer.parseInt(value);
	}

	@Override
	public long getLong(String name, long defValue) {
		String value = read(name);
		return value == null ? defValue : Long.parseLong(value);
	}

	@Override
	public float getFloat(String name, float defValue) {
		String value = read(name);
		return value == null ? defValue : Float.parseFloat(value);
	}

	@Override
	public boolean getBoolean(String name, boolean defValue) {
		String value = read(name);
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	@Override
	public boolean contains(String name) {
		return store.contains(hashKey(name));
	}

	@Override
	public Editor edit() {
		return new SecureEditor(store.edit());
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		store.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		store.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/** Writes through the encryption. */
	private final class SecureEditor implements Editor {
		private final Editor editor;

		SecureEditor(Editor editor) {
			this.editor = editor;
		}

		private Editor put(String name, String value) {
			editor.putString(hashKey(name), encrypt(value));
			return this;
		}

		@Override
		public Editor putString(String name, String value) {
			return value == null ? remove(name) : put(name, value);
		}

		@Override
		public Editor putStringSet(String name, Set<String> values) {
			return values == null ? remove(name) : put(name, String.join("\u0000", values));
		}

		@Override
		public Editor putInt(String name, int value) {
			return put(name, String.valueOf(value));
		}

		@Override
		public Editor putLong(String name, long value) {
			return put(name, String.valueOf(value));
		}

		@Override
		public Editor putFloat(String name, float value) {
			return put(name, String.valueOf(value));
		}

		@Override
		public Editor putBoolean(String name, boolean value) {
			return put(name, String.valueOf(value));
		}

		@Override
		public Editor remove(String name) {
			editor.remove(hashKey(name));
			return this;
		}

		@Override
		public Editor clear() {
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}
	}
}
