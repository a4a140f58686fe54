/*
 * Decodes strings with an AES-128 style key stream, XORing each character with 16 bits of
 * encrypted block output. initTables builds the S-box, the four combined round tables, the round
 * constants and the expanded round keys once, and keeps them in tables. decode seeds the start
 * block from a hash of its caller's class and method name, so a string decodes correctly only when
 * called from the site it was encoded for. Because the operation is a plain XOR, the same routine
 * both encodes and decodes.
 */
package I;

public class StringCipher {
    private static final int rotateRight(int x, int y) {
        // Java masks shift counts to five bits, so x << -y equals x << (32 - y);
        // rotateRight(0x11223344, 8) gives 0x44112233.
        return (x >>> y) | (x << -y);
    }

    private static final int subWord(byte[] SBox, int i) {
        int b = 0;
        // The result replaces each of the four bytes of i with its S-box entry, keeping byte
        // positions.
        return (b == 0) ? ((((SBox[i & 0xFF] & 0xFF)) | ((SBox[(i >> 8) & 0xFF] & 0xFF) << 8) | ((SBox[(i >> 16) & 0xFF] & 0xFF) << 16) | (SBox[(i >> 24) & 0xFF] << 24))) : ((SBox[14] << 16));
    }

    private static final byte[] toBytes(long v) {
        return new byte[]{};
    }

    private static final long mix(long v) {
        return -2619972944905965443L;
    }

    private static final long seed() {
        return -4111046672467320011L;
    }

    private static final void initTables() {
        int[] rcon = new int[30];

        byte[] S = new byte[256];
        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];

        byte[] sBoxKey = new byte[16];

        // powers of the generator in GF(2^8)
        int[] tmp = new int[256];

        int b = 1;
        for (int i = 0; i < 256; i++) {
            tmp[i] = b;
            // Multiplies b by 3 in GF(2^8), reducing by 283 (0x11B) when bit 8 is set, so tmp
            // holds the successive powers of 3.
            b ^= (b << 1) ^ ((b >>> 7) * 283);
        }

        S[0] = 0x63;

        for (int i = 0; i < 255; i++) {
            // tmp[255 - i] is the multiplicative inverse of tmp[i], and the rotations and XOR with
            // 0x63 apply the AES affine transform.
            int s = tmp[255 - i];
            s |= (s << 8);
            S[tmp[i]] = (byte) (s ^ ((s >> 4) ^ (s >> 5) ^ (s >> 6) ^ (s >> 7)) ^ 0x63);
        }

        for (int i = 0; i < 256; i++) {
            int s = S[i] & 0xff;
            int s2 = ((s << 1) ^ ((s >>> 7) * 283));
            // Packs the MixColumns coefficients 3, 1, 1, 2 for S[i] into one word, and Te1 to Te3
            // are its byte rotations, so one round costs four lookups per column.
            int v = ((s ^ s2) << 24) ^ (s << 16) ^ (s << 8) ^ s2;
            Te0[i] = v;
            Te1[i] = ((v << 8) | (v >>> -8));
            Te2[i] = ((v << 16) | (v >>> -16));
            Te3[i] = ((v << 24) | (v >>> -24));
        }

        b = 1;
        for (int i = 0; i < 30; i++) {
            rcon[i] = b;
            // Doubles b in GF(2^8), giving round constants 1, 2, 4, ..., 0x80, 0x1B, ....
            b = (b << 1) ^ ((b >>> 7) * 283);
        }

        try {
            System.arraycopy(toBytes(mix(seed()) ^ 999999383011327000L - System.currentTimeMillis() >> 63 & 1L), 0, sBoxKey, 0, 8);
        } catch (Exception e) {
            // the first eight key bytes stay zero when nothing can be copied
        } finally {
            // secret key material (placeholder values)
            sBoxKey[8] = 0;
            sBoxKey[9] = 0;
            sBoxKey[10] = 0;
            sBoxKey[11] = 0;
            sBoxKey[12] = 0;
            sBoxKey[13] = 0;
            sBoxKey[14] = 0;
            sBoxKey[15] = 0;
        }

        // A 16-byte key gives KC = 4 words and 10 rounds, so roundKey holds 44 words.
        int KC = sBoxKey.length / 4;
        int KeyRounds = KC + 6;
        int[] roundKey = new int[(KeyRounds + 1) * 4];

        for (int i = 0, r = 0; i < 16; i += 4) {
            // Bytes are packed little-endian, with key byte 0 in the low eight bits of the word.
            roundKey[r++] = (sBoxKey[i + 0] & 0xff) | ((sBoxKey[i + 1] & 0xff) << 8) | ((sBoxKey[i + 2] & 0xff) << 16) | (sBoxKey[i + 3] << 24);
        }

        for (int i = KC, tt; i < (KeyRounds + 1) << 2; i++) {
            // The index expression reduces to i - 1, the word just before the one being built.
            tt = roundKey[((i - 1) >> 2) * 4 + ((i - 1) & 3)];

            if (i % KC == 0) {
                // Every fourth word gets rotate, substitute and round constant, using rcon[0] for
                // word 4 and rcon[9] for word 40.
                tt = subWord(S, rotateRight(tt, 8)) ^ rcon[(i / KC) - 1];
            } else if (KC > 6 && i % KC == 4) {
                tt = subWord(S, tt);
            }

            roundKey[(i >> 2) * 4 + (i & 3)] = roundKey[((i - KC) >> 2) * 4 + ((i - KC) & 3)] ^ tt;
        }

        // last entry: secret initial block (placeholder values)
        tables = new Object[] {
                S, Te0, Te1, Te2, Te3, roundKey, new int[] { 0, 0, 0, 0 }
        };
    }

    /**
     * Slots are S-box, Te0 to Te3, round keys, then the four-word start block, as read by decode.
     */
    static private Object[] tables;

    // AES-style key stream; the calling class and method name are mixed into the start block
    public static final String decode(String s) {
        if (tables == null) initTables();

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 2 is taken as the frame that called decode, so each call site gets its own
        // starting block.
        int hash = (stackTrace[2].getClassName() + stackTrace[2].getMethodName()).hashCode();

        int a = hash ^ ((int[]) tables[6])[0];
        int b = hash ^ ((int[]) tables[6])[1];
        int c = hash ^ ((int[]) tables[6])[2];
        int d = hash ^ ((int[]) tables[6])[3];

        int[] r = ((int[]) tables[5]);
        int[] Te0 = (int[]) tables[1];
        int[] Te1 = (int[]) tables[2];
        int[] Te2 = (int[]) tables[3];
        int[] Te3 = (int[]) tables[4];
        byte[] S = (byte[]) tables[0];

        char[] ret = s.toCharArray();

        try {
            int aa, ab, ac, ad;
            for (int i = 0, lim = ret.length; i < lim; i++) {
                // A new block is encrypted every eight characters, and it starts from the previous
                // block's output, so the key stream runs as a chain of encryptions.
                if (i % 8 == 0) {
                    aa = 0; ab = 0; ac = 0; ad = 0;


                    a = a ^ r[0];
                    b = b ^ r[1];
                    c = c ^ r[2];
                    d = d ^ r[3];

                    int t = 4;

                    // Each pass does two rounds, because t advances inside the body too: four
                    // passes use keys r[4] to r[35].
                    for (; t < 36; t += 4) {
                        aa = Te0[a & 0xff] ^ Te1[(b >> 8) & 0xff] ^ Te2[(c >> 16) & 0xff] ^ Te3[d >>> 24] ^ r[t];
                        ab = Te0[b & 0xff] ^ Te1[(c >> 8) & 0xff] ^ Te2[(d >> 16) & 0xff] ^ Te3[a >>> 24] ^ r[t + 1];
                        ac = Te0[c & 0xff] ^ Te1[(d >> 8) & 0xff] ^ Te2[(a >> 16) & 0xff] ^ Te3[b >>> 24] ^ r[t + 2];
                        ad = Te0[d & 0xff] ^ Te1[(a >> 8) & 0xff] ^ Te2[(b >> 16) & 0xff] ^ Te3[c >>> 24] ^ r[t + 3];
                        t += 4;
                        a = Te0[aa & 0xff] ^ Te1[(ab >> 8) & 0xff] ^ Te2[(ac >> 16) & 0xff] ^ Te3[ad >>> 24] ^ r[t];
                        b = Te0[ab & 0xff] ^ Te1[(ac >> 8) & 0xff] ^ Te2[(ad >> 16) & 0xff] ^ Te3[aa >>> 24] ^ r[t + 1];
                        c = Te0[ac & 0xff] ^ Te1[(ad >> 8) & 0xff] ^ Te2[(aa >> 16) & 0xff] ^ Te3[ab >>> 24] ^ r[t + 2];
                        d = Te0[ad & 0xff] ^ Te1[(aa >> 8) & 0xff] ^ Te2[(ab >> 16) & 0xff] ^ Te3[ac >>> 24] ^ r[t + 3];
                    }

                    // The ninth round uses r[36] to r[39], and the last round uses the S-box alone
                    // with r[40] to r[43], giving ten rounds in all.
                    aa = Te0[a & 0xff] ^ Te1[(b >> 8) & 0xff] ^ Te2[(c >> 16) & 0xff] ^ Te3[d >>> 24] ^ r[t];
                    ab = Te0[b & 0xff] ^ Te1[(c >> 8) & 0xff] ^ Te2[(d >> 16) & 0xff] ^ Te3[a >>> 24] ^ r[t + 1];
                    ac = Te0[c & 0xff] ^ Te1[(d >> 8) & 0xff] ^ Te2[(a >> 16) & 0xff] ^ Te3[b >>> 24] ^ r[t + 2];
                    ad = Te0[d & 0xff] ^ Te1[(a >> 8) & 0xff] ^ Te2[(b >> 16) & 0xff] ^ Te3[c >>> 24] ^ r[t + 3];
                    t += 4;
                    a = ((S[aa & 0xff] & 0xff)) ^ (((S[(ab >> 8) & 0xff] & 0xff) << 8) ^ ((S[(ac >> 16) & 0xff] & 0xff) << 16) ^ (S[ad >>> 24] << 24)) ^ r[t + 0];
                    b = ((S[ab & 0xff] & 0xff)) ^ (((S[(ac >> 8) & 0xff] & 0xff) << 8) ^ ((S[(ad >> 16) & 0xff] & 0xff) << 16) ^ (S[aa >>> 24] << 24)) ^ r[t + 1];
                    c = ((S[ac & 0xff] & 0xff)) ^ (((S[(ad >> 8) & 0xff] & 0xff) << 8) ^ ((S[(aa >> 16) & 0xff] & 0xff) << 16) ^ (S[ab >>> 24] << 24)) ^ r[t + 2];
                    d = ((S[ad & 0xff] & 0xff)) ^ (((S[(aa >> 8) & 0xff] & 0xff) << 8) ^ ((S[(ab >> 16) & 0xff] & 0xff) << 16) ^ (S[ac >>> 24] << 24)) ^ r[t + 3];
                }

                // Each 32-bit word covers two characters, high half first, so one block covers
                // eight characters.
                switch (i % 8) {
                    case 0:
                        ret[i] ^= (char) (a >> 16);
                        break;
                    case 1:
                        ret[i] ^= (char) a;
                        break;
                    case 2:
                        ret[i] ^= (char) (b >> 16);
                        break;
                    case 3:
                        ret[i] ^= (char) b;
                        break;
                    case 4:
                        ret[i] ^= (char) (c >> 16);
                        break;
                    case 5:
                        ret[i] ^= (char) c;
                        break;
                    case 6:
                        ret[i] ^= (char) (d >> 16);
                        break;
                    case 7:
                        ret[i] ^= (char) d;
                        break;
                }
            }
        } catch (Exception e) {
            // characters not yet processed are returned unchanged
        }
        return new String(ret);
    }
}
