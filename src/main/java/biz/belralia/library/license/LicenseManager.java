/*
 * Derives license identifiers and checks keys for two schemes. In the older scheme, generateHostId
 * turns a user name and company into a ten-digit host id, and check compares a key with the DES
 * hex encryption of that id. In the newer scheme, checkViewOn3License accepts a 34-character key
 * when its last 20 characters equal a salted SHA-1 hash of the company and its checksum field
 * matches a CRC32 over its other parts.
 */
package biz.belralia.library.license;

import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

public final class LicenseManager
{
	//
	// Salt of the key creation
	private static final String HASH_SALT = "SALT_PLACEHOLDER";

	private static final Logger logger = Logger.getLogger(LicenseManager.class);

	public static String generateHostId(String userName, String company)
	{
		String fullString = userName + '@' + company;
		int hash = jvm15StringHashCode(fullString);
		
		// Reads the 32-bit hash as unsigned and zero-pads it to ten digits, the width of
		// 4294967295. For example, a hash of -1 becomes "4294967295" and 42 becomes "0000000042".
		long unsignedHash = ((long)hash) & 0xFFFFFFFFL;
		return String.format("%1$010d", unsignedHash);
	}
	
	//
	// Same algorithm as String.hashCode(), computed explicitly.
	private static int jvm15StringHashCode(String fullString)
	{
		int hash = 0;
		char val[] = fullString.toCharArray();
		for (int i = 0; i < fullString.length(); i++)
		{
			// int overflow wraps the same way as in String.hashCode, so the result matches it for
			// any string.
			hash = 31 * hash + val[i];
		}
		return hash;
	}
	
	public static boolean check(String hostId, String key)
	{
		try
		{
			// Any exception, including a null hostId or key, yields false rather than propagating.
			return DES.getInstance().generate(hostId).contentEquals(key);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	//
	// The key depends only on the company name. Layout:
	// 8 random hex chars, 2 random hex chars, 4 checksum chars, 20 company hash chars.
	private static String generateViewOn3Key(String company) throws Exception
	{
		if (company == null || company.trim().isEmpty())
		{
			throw new Exception("Invalid company name.");
		}

		// The company is hashed twice, with the salt appended each time. The key keeps the first
		// 20 uppercase hex characters of the second hash.
		company = DigestUtils.sha1Hex(company + HASH_SALT);
		String companyHash = DigestUtils.sha1Hex(company + HASH_SALT).toUpperCase();
		companyHash = companyHash.substring(0, 20);

		String licence = generateRandomHexString(8);
		String randStr = generateRandomHexString(2);

		String checkSumSource = randStr + companyHash + licence;
		String checkSum = getCheckSum(checkSumSource);

		licence += randStr + checkSum + companyHash;

		return licence;
	}

	private static String generateRandomHexString(int length)
	{
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		while (sb.length() < length)
		{
			// toHexString drops leading zeros, so a chunk can be shorter than 8 characters. The
			// loop appends until the string is long enough, and the result is then cut to length.
			sb.append(Integer.toHexString(r.nextInt()));
		}
		return sb.toString().substring(0, length).toUpperCase();
	}

	private static String getCheckSum(String checkSumSource)
	{
		byte bytes[] = checkSumSource.getBytes();
		Checksum checksum = new CRC32();

		// update the current checksum with the specified array of bytes
		checksum.update(bytes, 0, bytes.length);
		long checksumValue = checksum.getValue();
		// Keeps the first four decimal digits of the unsigned CRC32 value; toUpperCase does not
		// change digits. The value needs at least four digits, meaning 1000 or more, or substring
		// throws.
		return String.valueOf(checksumValue).toUpperCase().substring(0, 4);
	}

	public static boolean checkViewOn3License(String company, String activationKey)
	{
		boolean result = false;
		// Rejects the key before any hashing unless it has exactly 34 characters after trimming,
		// the 8+2+4+20 layout.
		if (company == null || company.trim().isEmpty() || activationKey == null || activationKey.trim().length() != 34)
		{
			return false;
		}
		try
		{
			// A fresh key is generated only for its company part, and its random parts are
			// ignored. Only the last 20 characters of the activation key are compared with the
			// company hash.
			String generatedKey = LicenseManager.generateViewOn3Key(company);
			String generatedCompany = LicenseManager.getCompanyHash(generatedKey);
			String activationCompany = LicenseManager.getCompanyHash(activationKey);
			if ((generatedCompany.length() == 20) && (activationCompany.length() == 20) && activationCompany.equals(generatedCompany))
			{
				result = validateKeySyntax(activationKey);
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to generate ViewOn 3 Activation Key.", e);
		}
		return result;
	}

	private static String getCompanyHash(String generatedKey)
	{
		// Everything from index 14 on, which is 20 characters for a 34-character key.
		return generatedKey.toUpperCase().substring(14);
	}

	private static boolean validateKeySyntax(String key)
	{
		key = key.toUpperCase();
		String license = key.substring(0, 8);
		String randStr = key.substring(8, 10);
		String keyChkSum = key.substring(10, 14);
		String hash = key.substring(14, 34);

		// The checksum is rebuilt in the same order as in generateViewOn3Key: the random part,
		// then the company hash, then the leading 8 characters.
		String generatedChkSum = getCheckSum(randStr + hash + license);

		return keyChkSum.equals(generatedChkSum);
	}
}
