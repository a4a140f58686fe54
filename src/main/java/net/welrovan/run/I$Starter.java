/*
 * Turns a string into another of the same length by XORing its chars with a key stream from an
 * AES-style block cipher. On first use, initKeys builds an S-box, four round tables, an expanded
 * key and four seed words, and stores them in the shared tables array, which decrypt reads by
 * position. The stream is seeded from the hash of the calling class and method name, so the same
 * input gives different output from different callers. Because the last step is an XOR, running it
 * twice from the same caller restores the input.
 */
package net.welrovan.run;

public class I$Starter
{
	/**
	 * Holds sbox, te0 to te3, the expanded key and the seed words at indexes 0 to 6, and stays
	 * null until the first decrypt call runs initKeys.
	 */
	private static Object[] tables;
	
	/**
	 * Masking with zero makes the test always true, so this returns i rotated right by j bits,
	 * since Java uses only the low five bits of a negative shift count; for i = 0x11223344 and j =
	 * 8 it returns 0x44112233.
	 */
	private static final int rotateRight(int i, int j)
	{
		if ((i + (i >> 24) & 0) == 0)
		{
			int t = 3; if ((1 & t) != 0) return i >>> j | i << -j;
		}
		else i = i + (i >> 24);
		return i;
	}
	
	/**
	 * Passes each of the four bytes of s through box and repacks them in the same positions; the
	 * top byte needs no mask because shifting by 24 pushes its sign bits out.
	 */
	private static final int subWord(byte[] box, int s)
	{
		int r = 0;
		r |= ((box[(s >> 24) & 0xff]) << 24) |
				((box[(s >> 16) & 0xff] & 0xff) << 16) |
				((box[(s >> 8) & 0xff] & 0xff) << 8) |
				((box[(s & 0xff)] & 0xff));
		return r;
	}
	
	private static final byte[] longToBytes(long l) {
		return new byte[]{};
	}

	/**
	 * Only the first branch can run, since anything masked with zero is zero, and that branch
	 * changes v alone, so the starting value of r is returned for every v.
	 */
	private static final long mix(long v)
	{
		long r = -4771865073216979216L;
		if (((v + (v >> 24) & 0) == 0))
		{
			v = r + v + ((r + v) >> 24) >> 24;
		}
		else r = v + ((r + v) >> 24);
		return r;
	}

	private static final long seedValue()
	{
		return 7576098689034560817L;
	}

	
	/**
	 * Each table is built from earlier ones (powers, then sbox, then te0 to te3, rcon, then ke),
	 * so these steps must keep this order.
	 */
	private static final void initKeys() {
	
		int[] powers = new int[256];
		byte[] sbox = new byte[256];

		int[] te0 = new int[256],te1 = new int[256],te2 = new int[256],te3 = new int[256];
		int[] rcon = new int[30];

		long l = 999999383011327000L;
		int t = 1;
		// Walks the powers of 3 in GF(2^8): multiplying by 3 is t ^ 2t, and 283 removes bit 8
		// whenever bit 7 was set, so t stays below 256 and runs 1, 3, 5, 15 and on.
		for (int i = 0; i < 256; i++) {
			powers[i] = t;
			t = t ^ (t << 1) ^ ((t >>> 7) * 283);
		}
		sbox[0] = (byte) 0x63;
		try {
			// The inverse of powers[i] is powers[255 - i], and doubling p into 16 bits lets the
			// right shifts wrap around for the affine step, with the cast keeping the low eight
			// bits; zero has no inverse, so its entry is set just above.
			for (int i = 0; i < 255; i++) {
				int p = powers[255 - i];
				p |= p << 8;
				sbox[powers[i]] =
						(byte) (p ^ (p >> 4) ^ (p >> 5) ^ (p >> 6) ^ (p >> 7) ^ 0x63);
			}
			// Each te0 word packs a, 2a (b) and 3a (c) in GF(2^8); te1, te2 and te3 hold it
			// rotated left by 8, 16 and 24 bits, because a shift count of -8 acts as 24.
			for (int i = 0; i < 256; i++) {
				int a = sbox[i] & 0xff;
				int b = (a << 1) ^ ((a >>> 7) * 283);
				int c = b ^ a;
				int t0 = ((a << 16) ^ (a << 8) ^ b) ^ (c << 24);
				t0 = t0 & ~0;

				te0[i] = t0;
				te1[i] = (t0 << 8) | (t0 >>> -8);
				te2[i] = (t0 << 16) | (t0 >>> -16);
				te3[i] = (t0 << 24) | (t0 >>> -24);

			}
			int rcs = 1;
			// Successive doublings in GF(2^8): 1, 2, 4 up to 0x80, then 0x100 ^ 283 gives 0x1B; a
			// 16-byte key reads only the first ten entries.
			for (int i = 0; i < 30; i++) {
				rcon[i] = rcs; rcs = (rcs << 1) ^ ((rcs >>> 7) * 283);
			}
		} catch (Exception ex) {
		}
		byte[] key = new byte[16];
		try {
			System.arraycopy(longToBytes(mix(seedValue()) ^
					l -
					System.currentTimeMillis() >> 63 & 1L), 0 , key, 0, 8);
		} catch (Exception ex) {
			// longToBytes returns no bytes, so the first half of the key stays zero
		} finally {
			// key bytes 8..15 (placeholder values)
			key[8]  = (byte) 0x00;
			key[9]  = (byte) 0x00;
			key[10] = (byte) 0x00;
			key[11] = (byte) 0x00;
			key[12] = (byte) 0x00;
			key[13] = (byte) 0x00;
			key[14] = (byte) 0x00;
			key[15] = (byte) 0x00;
		}
		// A 16-byte key gives kc = 4 words and r = 10 rounds, so ke holds (10 + 1) * 4 = 44 words,
		// matching the highest index decrypt reads, ks + 43.
		int kc = key.length / 4;
		int r = 6 + kc, ke[] = new int[((r + 1) * 4)];

		int q = 0, j = 0;
		try {
			// Packs four key bytes per word, lowest byte first; for q from 0 to 3 the index
			// expression reduces to q.
			while (j < key.length) {
				ke[(q >> 2) * 4 + q & 3] = key[j] & 0xff |
				(key[j + 1] & 0xff) << 8 |
				(key[j + 2] & 0xff) << 16 |
				key[j + 3] << 24;
				j += 4;
				q++;
			}
			int l2 = r + 1 << 2;
			// Each new word is the word kc places back XORed with the previous word; at every
			// kc-th word the previous one is first rotated, passed through the S-box and mixed
			// with rcon[i / kc - 1], so i = 8 uses rcon[1], and the kc > 6 branch applies only to
			// keys longer than 24 bytes.
			for (int i = kc; i < l2; i++) {
				int u = ke[(i - 1 >> 2) * 4 + (i - 1 & 3)];
				if (i % kc == 0) {
					u = subWord(sbox, rotateRight(u, 8)) ^ rcon[i / kc - 1];
				} else if (kc > 6 && i % kc == 4) {
					u = subWord(sbox, u);
				}
				ke[(i >> 2) * 4 + (i & 3)] = ke[(i - kc >> 2) * 4 + (i - kc & 3)] ^ u;
			}
		} catch (Exception ex) {
		}
		// Four fixed words that decrypt mixes with the caller hash to form its starting state.
		int[] p = new int[4];
		{
			p[0] = -261843699;
			p[1] = 2002869727;
			p[2] = -640251791;
			p[3] = -205280457;
		} tables = new Object[]{ sbox,te0,te1,te2,te3,ke,p };
	}
	/**
	 * A null argument fails at toCharArray, outside the try block, while any exception inside the
	 * loop ends it and the chars converted so far are returned.
	 */
	static final String decrypt(String string) {
		if (tables == null) {
			initKeys();
		}

		// the key stream depends on the calling class and method
		StackTraceElement[] ste =
				Thread.currentThread().getStackTrace();
		// Index 0 is getStackTrace and index 1 is this method, so index 2 is the caller; calling
		// decrypt through a helper method would change the hash and so the output.
		int hashCode =
				(ste[2].getClassName() + ste[2].getMethodName()).hashCode();
		Object p[] = tables;
		int[] hs = (int[]) p[6];

		// The caller hash XORed into each seed word gives the starting state.
		int s0 = hashCode ^ hs[0];
		int s1 = hashCode ^ hs[1];
		int s2 = hashCode ^ hs[2];
		int s3 = hashCode ^ hs[3];
		// These names are shifted by one: te1 here is the table stored as te0, and te4 is te3.
		int[] ke = ((int[]) p[5]), te1 = (int[]) p[1], te2 = (int[]) p[2],
				te3 = (int[]) p[3], te4 = (int[]) p[4];

		byte[] sbox = (byte[]) p[0];
		char[] chars = string.toCharArray();

		int t0, t1, t2, t3;
		// ks stays 0, so every block uses the same 44 round-key words.
		int ks = 0;
		try {
			for (int i = 0, l = chars.length; i < l; i++) {
				// Every eight chars use up the four 32-bit state words, so the state is run
				// through the rounds again; it carries over from the last block, so each block
				// depends on all before it.
				if (i % 8 == 0) {
					t0 = t1 = t2 = t3 = 0;
					// AddRoundKey
					s0 ^= ke[ks + 0];
					s1 ^= ke[ks + 1];
					s2 ^= ke[ks + 2];
					s3 ^= ke[ks + 3];

					// Apply round transforms
					for (int s = 4; s < 36; s += 8) {
						t0 = te1[(s0 & 0xff)] ^
								te2[(s1 >> 8) & 0xff] ^
								te3[(s2 >> 16) & 0xff] ^
								te4[s3 >>> 24] ^ ke[s + 0];

						t1 = te1[(s1 & 0xff)] ^
								te2[(s2 >> 8) & 0xff] ^
								te3[(s3 >> 16) & 0xff] ^
								te4[s0 >>> 24] ^ ke[s + 1];

						t2 = te1[(s2 & 0xff)] ^
								te2[(s3 >> 8) & 0xff] ^
								te3[(s0 >> 16) & 0xff] ^
								te4[s1 >>> 24] ^ ke[s + 2];

						t3 = te1[(s3 & 0xff)] ^
								te2[(s0 >> 8) & 0xff] ^
								te3[(s1 >> 16) & 0xff] ^
								te4[s2 >>> 24] ^ ke[s + 3];

						s0 = te1[(t0 & 0xff)] ^
								te2[(t1 >> 8) & 0xff] ^
								te3[(t2 >> 16) & 0xff] ^
								te4[t3 >>> 24] ^ ke[s + 0 + 4];

						s1 = te1[(t1 & 0xff)] ^
								te2[(t2 >> 8) & 0xff] ^
								te3[(t3 >> 16) & 0xff] ^
								te4[t0 >>> 24] ^ ke[s + 1 + 4];

						s2 = te1[(t2 & 0xff)] ^
								te2[(t3 >> 8) & 0xff] ^
								te3[(t0 >> 16) & 0xff] ^
								te4[t1 >>> 24] ^ ke[s + 2 + 4];

						s3 = te1[(t3 & 0xff)] ^
								te2[(t0 >> 8) & 0xff] ^
								te3[(t1 >> 16) & 0xff] ^
								te4[t2 >>> 24] ^ ke[s + 3 + 4];
					}

					t0 = te1[(s0 & 0xff)] ^
							te2[(s1 >> 8) & 0xff] ^
							te3[(s2 >> 16) & 0xff] ^
							te4[s3 >>> 24] ^ ke[ks + 36];

					t1 = te1[(s1 & 0xff)] ^
							te2[(s2 >> 8) & 0xff] ^
							te3[(s3 >> 16) & 0xff] ^
							te4[s0 >>> 24] ^ ke[ks + 1 + 36];

					t2 = te1[(s2 & 0xff)] ^
							te2[(s3 >> 8) & 0xff] ^
							te3[(s0 >> 16) & 0xff] ^
							te4[s1 >>> 24] ^ ke[ks + 2 + 36];

					t3 = te1[(s3 & 0xff)] ^
							te2[(s0 >> 8) & 0xff] ^
							te3[(s1 >> 16) & 0xff] ^
							te4[s2 >>> 24] ^ ke[ks + 3 + 36];

					// Final round: SubBytes, ShiftRows, AddRoundKey
					s0 = (sbox[(t0 & 0xff)] & 0xff) ^
							((sbox[(t1 >> 8) & 0xff] & 0xff) << 8) ^
							((sbox[(t2 >> 16) & 0xff] & 0xff) << 16) ^
							(sbox[t3 >>> 24] << 24) ^ ke[ks + 0 + 40];

					s1 = (sbox[(t1 & 0xff)] & 0xff) ^
							((sbox[(t2 >> 8) & 0xff] & 0xff) << 8) ^
							((sbox[(t3 >> 16) & 0xff] & 0xff) << 16) ^
							(sbox[t0 >>> 24] << 24) ^ ke[ks + 1 + 40];

					s2 = (sbox[(t2 & 0xff)] & 0xff) ^
							((sbox[(t3 >> 8) & 0xff] & 0xff) << 8) ^
							((sbox[(t0 >> 16) & 0xff] & 0xff) << 16) ^
							(sbox[t1 >>> 24] << 24) ^ ke[ks + 2 + 40];

					s3 = (sbox[(t3 & 0xff)] & 0xff) ^
							((sbox[(t0 >> 8) & 0xff] & 0xff) << 8) ^
							((sbox[(t1 >> 16) & 0xff] & 0xff) << 16) ^
							(sbox[t2 >>> 24] << 24) ^ ke[ks + 3 + 40];
				}

				// Each state word feeds two chars, the even slot taking its high 16 bits and the
				// odd slot its low 16 bits, since the char cast drops the rest; for i = 5, 5 % 8 =
				// 5 selects the low half of s2.
				switch (i % 8) {
					case 0:
						chars[i] = (char) ((s0 >> 16) ^ chars[i]);
						break;
					case 2:
						chars[i] = (char) ((s1 >> 16) ^ chars[i]);
						break;
					case 4:
						chars[i] = (char) ((s2 >> 16) ^ chars[i]);
						break;
					case 6:
						chars[i] = (char) ((s3 >> 16) ^ chars[i]);
						break;
					case 1:
						chars[i] = (char) (s0 ^ chars[i]);
						break;
					case 3:
						chars[i] = (char) (s1 ^ chars[i]);
						break;
					case 5:
						chars[i] = (char) (s2 ^ chars[i]);
						break;
					case 7:
						chars[i] = (char) (s3 ^ chars[i]);
						break;
				}
			}
		} catch (Exception ex) {
		}
		return new String(chars);
	}
}
