/*
 * Tables of the field GF(2^8) with the polynomial x^8+x^4+x^3+x+1 and the primitive element 03, in
 * logarithmic form: a byte b != 0 is held as its logarithm, and -1 (0xFF) stands for zero. The
 * tables are computed in the constructor.
 */
package DalmeRix;

public class CodificadorDeBloques {
    /**
     * Exp[i] = 03^i for i from 0 to 254; Exp[255] stays 0, so the logarithm -1 turns back into zero.
     */
    private final byte[] Exp = new byte[256];
    private final byte[] Log = new byte[256];
    /**
     * The Rijndael S-box on plain bytes; ExpansorDeLlaves reads it too.
     */
    final byte[] Sbox = new byte[256];
    private final byte[] invSbox = new byte[256];

    public CodificadorDeBloques() {
        int a = 1;
        for (int i = 0; i < 255; i++) {
            Exp[i] = (byte) a;
            Log[a] = (byte) i;
            a ^= (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0); //a*03
        }
        Log[0] = -1;
        for (int i = 0; i < 256; i++) {
            //inverso multiplicativo, 0 para 0, y la transformacion afin
            int b = (i == 0) ? 0 : Exp[(255 - (Log[i] & 0xFF)) % 255] & 0xFF;
            int s = b ^ 0x63;
            for (int r = 1; r <= 4; r++) {
                s ^= ((b << r) | (b >> (8 - r))) & 0xFF;
            }
            Sbox[i] = (byte) s;
            invSbox[s] = (byte) i;
        }
    }

    public byte LBox(byte b) {
        return Log[b & 0xFF];
    }

    /**
     * Zech logarithm: log(1 + 03^n).
     */
    public byte H(byte n) {
        return Log[(Exp[n & 0xFF] ^ 1) & 0xFF];
    }

    public byte LSbox(byte L) {
        return Log[Sbox[Exp[L & 0xFF] & 0xFF] & 0xFF];
    }

    public byte invLSBox(byte L) {
        return Log[invSbox[Exp[L & 0xFF] & 0xFF] & 0xFF];
    }

    /**
     * Joins each pair of half-byte cells (high, low) into a logarithm and returns its byte value:
     * 64 cells give 32 bytes.
     */
    public byte[] Decodifica(byte[] Lattice) {
        byte[] Bytes = new byte[Lattice.length / 2];
        for (int i = 0; i < Bytes.length; i++) {
            Bytes[i] = Exp[((Lattice[i * 2] & 0x0F) << 4) | (Lattice[(i * 2) + 1] & 0x0F)];
        }
        return Bytes;
    }
}
