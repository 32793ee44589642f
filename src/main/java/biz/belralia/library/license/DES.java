/*
 * Encrypts a host identifier with DES under a fixed key and returns the cipher text as lowercase
 * hex. A single lazily created instance holds the key and a cipher initialised once for
 * encryption. If the cipher cannot be created or initialised, generate returns an empty string
 * instead of hex.
 */
package biz.belralia.library.license;

import com.sun.crypto.provider.SunJCE;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class DES
{
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	static DES getInstance()
	{
		if (instance == null)
		{
			instance = new DES();
		}

		return instance;
	}

	/**
	 * Instance of the class.
	 */
	private static DES instance = null;

	private SecretKeySpec key;

	private Cipher cipher;

	private DES()
	{
		// Registers the SunJCE provider before the "DES" cipher is requested; the provider's
		// default mode and padding apply.
		Security.addProvider(new SunJCE());

		key = new SecretKeySpec(new String("CHANGEME").getBytes(), "DES");
		try
		{
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
		}
		catch (NoSuchAlgorithmException e)
		{
			cipher = null;
		}
		catch (NoSuchPaddingException e)
		{
			cipher = null;
		}
		catch (InvalidKeyException e)
		{
			cipher = null;
		}
	}

	private String asHex(byte buf[])
	{
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++)
		{
			// Pads bytes below 0x10 with a leading zero so each byte gives exactly two hex digits;
			// for example 0x0A becomes "0a" rather than "a".
			if (((int) buf[i] & 0xff) < 0x10)
			{
				strbuf.append("0");
			}
			strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
		}
		return strbuf.toString();
	}

	String generate(String hostId) throws IllegalBlockSizeException, BadPaddingException
	{
		if (cipher == null)
			return "";

		// hostId is encoded with the platform default charset. doFinal resets the cipher to its
		// initialised state, so repeated calls each encrypt independently with the same key.
		byte[] encrypted = cipher.doFinal(hostId.getBytes());
		return asHex(encrypted);
	}
}
