/*
 * Holds static values shared across the program, including height 532 and width 900, with the
 * string arrays filled once during class initialization.
 */
package net.welrovan.run;

public class Z_2 {
	/**
	 * These decrypt calls run from this class's static initializer, whose name seeds the key
	 * stream, so moving them to another class or method changes the decrypted text.
	 */
	public static final String[] p = new String[] { I$Starter.decrypt(""),I$Starter.decrypt("") };
	public static int height = 532;
	public static int width = 900;
	public static String[] C = new String[] { I$Starter.decrypt("") };
	public static final String[] B = new String[] { I$Starter.decrypt("") };
	public static boolean D = false;
	public static boolean F = true;
	public static boolean J = true;
	public static boolean S = true;

	public static final void I() {

	}

	public static final void Z() {

	} public static boolean A = false;
	public static boolean E = false;
	public static boolean G = true;
	public static int H = 2;
	public static boolean K = false;
	public static boolean L = false;
	public static boolean M = false;
	public static boolean N = true;

}
