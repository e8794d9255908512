package com.zentezo.net;

/**
 * Base64编码
 * 
 */
public class Base64Encoder {
	// mappings between 6 bit values and ASCII printable byte representation
	private static char[] alphabet = new char[64];

	/**
	 * decodeTable holds -1 for every ASCII code that is not in the alphabet.
	 */
	private static byte[] decodeTable = new byte[128];
	static
	{
		// build translation table
		int j = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			alphabet[j++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			alphabet[j++] = c;
		for (char c = '0'; c <= '9'; c++)
			alphabet[j++] = c;
		alphabet[j++] = '+';
		alphabet[j++] = '/';

		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;
		for (int i = 0; i < 64; i++)
		{
			decodeTable[alphabet[i]] = (byte) i;
		}
	}

	final private static String lineSeparator = System
			.getProperty("line.separator");

	/**
	 * Encode the bytes of a string using Base64 algorithm.
	 * 
	 * @param s
	 * @return
	 */
	public static String encodeString(String s)
	{
		// getBytes uses the platform default charset, so the output depends on the platform.
		return new String(encode(s.getBytes()));
	}

	/**
	 * Encode a byte array into char array using Base64 algorithm.
	 */
	public static char[] encodeBytes(byte[] bytes, int off, int len)
	{
		// charsLen is the number of real characters; the rest up to the padded length are '='.
		// Example: len 1 gives charsLen 2 and an output length of 4, so "xx==".
		int charsLen = (len * 4 + 2) / 3;
		char[] chars = new char[(len + 2) / 3 * 4];
		int limit = off + len;
		int x, y, z;
		int out = 0;

		while (off < limit)
		{
			x = bytes[off++] & 0xff;
			y = off < limit ? bytes[off++] & 0xff : 0;
			z = off < limit ? bytes[off++] & 0xff : 0;

			chars[out++] = alphabet[x >>> 2];
			chars[out++] = alphabet[((x << 4) & 0x3f) | (y >>> 4)];
			chars[out] = out < charsLen ? alphabet[((y << 2) & 0x3f)
					| (z >>> 6)] : '=';
			out++;
			chars[out] = out < charsLen ? alphabet[z & 0x3f] : '=';
			out++;
		}
		return chars;
	}

	/**
	 * Encode a byte array into char array using Base64 algorithm.
	 */
	public static char[] encode(byte[] bytes)
	{
		return encodeBytes(bytes, 0, bytes.length);
	}

	private Base64Encoder() {
		// prevent construction
	}

}
