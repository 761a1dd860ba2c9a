/*
 * Stand-in for the maker's separate card-data encryption library, which can't be had here.
 * It really encrypts: AES-GCM with a random IV and the stand-in key below; the result is the IV
 * followed by the ciphertext, as URL-safe Base64 without padding.
 */
package com.lorrovia.ipg.data.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureCardData
{
	private static final byte[] KEY="stand-in key 16b".getBytes(StandardCharsets.US_ASCII);

	public String encryptData(String data) throws Exception
	{
		byte[] iv=new byte[12];
		new SecureRandom().nextBytes(iv);
		Cipher cipher=Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
		byte[] sealed=cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		byte[] out=new byte[iv.length+sealed.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(sealed, 0, out, iv.length, sealed.length);
		return Base64.encodeToString(out, Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
	}
}
