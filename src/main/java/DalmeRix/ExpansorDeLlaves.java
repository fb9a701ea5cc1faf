/*
 * The 128-bit key schedule: from the 4x4 key matrix (Key[fila][columna]) it builds the 44 words of
 * the eleven round keys and hands each round key out in logarithmic form.
 */
package DalmeRix;

public class ExpansorDeLlaves {
    private final CodificadorDeBloques CB = new CodificadorDeBloques();
    /**
     * Palabra[c][fila], columnas 0 a 43; la llave de la ronda r son las columnas 4r a 4r+3.
     */
    private final byte[][] Palabra = new byte[44][4];

    public ExpansorDeLlaves(byte[][] Key) {
        setLlave(Key);
    }

    public void setLlave(byte[][] Key) {
        int Rcon = 1;
        for (int c = 0; c < 44; c++) {
            for (int f = 0; f < 4; f++) {
                if (c < 4) {
                    Palabra[c][f] = Key[f][c];
                } else if (c % 4 == 0) {
                    //RotWord, SubWord y la constante de ronda en la primera fila
                    Palabra[c][f] = (byte) (Palabra[c - 4][f] ^ CB.Sbox[Palabra[c - 1][(f + 1) % 4] & 0xFF] ^ (f == 0 ? Rcon : 0));
                } else {
                    Palabra[c][f] = (byte) (Palabra[c - 4][f] ^ Palabra[c - 1][f]);
                }
            }
            if (c >= 4 && c % 4 == 0) {
                Rcon = (Rcon << 1) ^ ((Rcon & 0x80) != 0 ? 0x11B : 0);
            }
        }
    }

    /**
     * Round key 0 to 10 as 16 logarithms, byte i being row i%4 of column i/4.
     */
    public byte[] ExpandirL(int ronda) {
        byte[] Llave = new byte[16];
        for (int i = 0; i < 16; i++) {
            Llave[i] = CB.LBox(Palabra[(4 * ronda) + (i / 4)][i % 4]);
        }
        return Llave;
    }
}
