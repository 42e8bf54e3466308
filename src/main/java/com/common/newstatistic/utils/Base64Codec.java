/*
 * Converts bytes to standard Base64 text with '=' padding and back. It uses a 64-character table
 * and a reverse lookup table, both filled once at class load. Encoding packs each 3 input bytes
 * into 4 characters. Decoding strips trailing '=' and unpacks each 4 characters into up to 3
 * bytes, rejecting characters outside the table.
 */
package com.common.newstatistic.utils;

public class Base64Codec {
    /**
     * The index is the 6-bit value: 'A'-'Z' give 0-25, 'a'-'z' give 26-51, '0'-'9' give 52-61,
     * then '+' gives 62 and '/' gives 63.
     */
    private static char[] alphabet = new char[64];

    static {
        int idx = 0;
        for (char ch = 'A'; ch <= 'Z'; ch++) alphabet[idx++] = ch;
        for (char ch = 'a'; ch <= 'z'; ch++) alphabet[idx++] = ch;
        for (char ch = '0'; ch <= '9'; ch++) alphabet[idx++] = ch;
        alphabet[idx++] = '+';
        alphabet[idx++] = '/';

    }    

    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for any other character. Its filling block
     * reads alphabet, so it must stay after the block that fills alphabet.
     */
    private static byte[] decodeTable = new byte[0x80];
    static {
        for (int i=0; i<decodeTable.length; i++)
            decodeTable[i] = -1;
        for (byte i=0; i<64; i++)
            decodeTable[alphabet[i]] = i;
    }    


    public static char[] encode(byte[] in) {
        return encodeChars (in, in.length);
    }

    public static String encodeString(String strIn) {
        return(new String(encode(strIn.getBytes())));
    }

    public static char[] encodeChars(byte[] in, int iLen) {
        // Counts the characters that carry data, rounded up: 1 byte gives 2 and 2 bytes give 3.
        // Slots at or past this count become '='. oLen rounds up to whole groups of 4 characters.
        int oDataLen = (iLen*4+2)/3; 
        int oLen = ((iLen+2)/3)*4; 
        char[] out = new char[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen)
        {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes count as zero, so a last partial group still yields its
            // leading characters.
            int i1 = ip < iLen ? in[ip++] & 0xff : 0;
            int i2 = ip < iLen ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            out[op]   = op < oDataLen ? alphabet[o2] : '=';
            // The ++op runs before the condition, so each test sees the slot being written. With 1
            // input byte, slots 2 and 3 both fail op < 2 and become '='.
            out[++op] = op < oDataLen ? alphabet[o3] : '=';
            op++;
        }

        return(out);
    }

    public static byte[] decode(char[] in) {
        int iLen = in.length;
        if (iLen%4 != 0)
            throw new IllegalArgumentException ("Length of Base64 encoded input string is not a multiple of 4.");
        while (iLen > 0 && in[iLen-1] == '=') iLen--;
        // With padding stripped, a final group with one '=' leaves 3 characters, which gives 9/4 =
        // 2 bytes.
        int oLen = (iLen*3) / 4;
        byte[] out = new byte[oLen];

        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = in[ip++];
            int i1 = in[ip++];
            // Positions removed as padding are read as 'A' (value 0), and the op < oLen checks
            // below drop the bytes they produce.
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) 
                throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
            int b0 = decodeTable[i0];
            int b1 = decodeTable[i1];
            int b2 = decodeTable[i2];
            int b3 = decodeTable[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) 
                throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
            int o0 = ( b0 <<2) | (b1>>>4);
            int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
            int o2 = ((b2 & 3)<<6) | b3;
            out[op++] = (byte)o0;
            if (op<oLen) out[op++] = (byte)o1;
            if (op<oLen) out[op++] = (byte)o2;
        }
        return out;
    }

    public static String decodeString(String base64StrIn) {
        return(new String(decodeBytes(base64StrIn)));
    }

    public static byte[] decodeBytes(String base64StrIn) {
        char[] p = base64StrIn.toCharArray();
        byte[] decoded = decode(p);
        return(decoded);
    }
}
