/*
 * Encrypts and decrypts one 16-byte block in rounds 0 to 10 of substitute, shift, mix and add-key
 * steps. The steps run over a 64-entry lattice of 4-bit values, where each of the 16 cells holds a
 * data byte and a round-key byte as nibble pairs. Cifrar and Descifrar fill the lattice, apply the
 * steps in opposite orders and copy each state into a Reticula trace. Lattice, ModoCifrador and
 * the constant words are shared instance state, so calls on one object must not overlap.
 */
package DalmeRix;

public class DalmeRixCifrador {
    private final ExpansorDeLlaves Expansor;
    private final CodificadorDeBloques CB;
    /**
     * Cell i uses indices 4i and 4i+1 for the data nibbles and 4i+2 and 4i+3 for the key nibbles;
     * -1 in both entries of a pair stands for the byte -1.
     */
    private byte[] Lattice;
    /**
     * Trace of the last call: row 0 is the mixed input, and rows 1 to 40 are the states after each
     * step.
     */
    public Reticula reticula;

    /**
     * Column-major: input byte i sits at row i % 4, column i / 4, so byte 5 goes to [1][1].
     */
    private final byte[][] Key = new byte[4][4];
    /**
     * Rotated in place by LatticeMixColumns, which returns them to their starting order.
     */
    private final byte[] CONSTANTE_CIFRADO = new byte[4];
    private final byte[] CONSTANTE_DESCIFRADO = new byte[4];
    /**
     * Output cell i takes cell Permut[i], and invPermut undoes it: for example, Permut[1] = 5 and
     * invPermut[5] = 1.
     */
    private final int[] Permut = {0,5,10,15,4,9,14,3,8,13,2,7,12,1,6,11};
    private final int[] invPermut ={0,13,10,7,4,1,14,11,8,5,2,15,12,9,6,3};

    private boolean ModoCifrador;

    public DalmeRixCifrador(byte [] Key) {
        this.CB = new CodificadorDeBloques();
        byte [] C = {2,14,3,11,1,13,1,9};

        // Even entries of C pass through LBox into the encryption constant, and odd entries into
        // the decryption one.
        for (int i = 0; i < 4; i++) {
            CONSTANTE_CIFRADO[i] = CB.LBox(C[i*2]);
            CONSTANTE_DESCIFRADO[i] = CB.LBox(C[(i*2)+1]);
        }
        int j = 0;
        for (int i = 0 ; i < 16; i++) {
            if (i % 4 == 0 && i > 0){
                j++;
            }
            this.Key[i % 4][j] = Key[i];
        }

        Expansor = new ExpansorDeLlaves(this.Key);
    }

    /**
     * Round 0 only adds the key. Rounds 1 to 9 do SubBytes, ShiftRows, MixColumns and AddRoundKey,
     * and round 10 drops MixColumns. Plain needs at least 16 bytes.
     */
    public byte[] Cifrar(byte Plain[]) {
        this.ModoCifrador = true;
        this.Lattice = new byte[64];

        MezclarConfiguracionInicial(Plain, 0);

        reticula = new Reticula(this.Lattice, 41, 10); //byte[] ConfigInicial, int NUM_TRANSICIONES, int TAM_CELULA
        LatticeAddRoundKey(0);
        reticula.insertarConfiguracion(this.Lattice, 1);
        for (int i = 1; i <= 9; i++) {
            LatticeSubBytes();
            // Round i fills rows 4(i-1)+2 to 4(i-1)+5: round 1 fills rows 2 to 5 and round 9 fills
            // rows 34 to 37, leaving rows 38 to 40 for round 10.
            reticula.insertarConfiguracion(this.Lattice, ((i - 1) * 4) + 2);
            LatticeShiftRows();
            reticula.insertarConfiguracion(this.Lattice, ((i - 1) * 4) + 3);
            LatticeMixColumns();
            reticula.insertarConfiguracion(this.Lattice, ((i - 1) * 4) + 4);
            LatticeAddRoundKey(i);
            reticula.insertarConfiguracion(this.Lattice, ((i - 1) * 4) + 5);
        }

        LatticeSubBytes();
        reticula.insertarConfiguracion(this.Lattice, 38);
        LatticeShiftRows();
        reticula.insertarConfiguracion(this.Lattice, 39);
        LatticeAddRoundKey(10);
        reticula.insertarConfiguracion(this.Lattice, 40);
        this.Lattice = CB.Decodifica(this.Lattice);
        byte [] Cifra = new byte[16];
        for (int i = 0; i < 16; i++) {
            Cifra[i] = this.Lattice[i*2];
        }
        this.Lattice = null;
        return Cifra;
    }

    /**
     * Runs the inverse steps with round keys 10 down to 0, filling the same 41 rows in the same
     * order as Cifrar.
     */
    public byte[] Descifrar(byte[] Cipher){
        this.ModoCifrador = false;
        this.Lattice = new byte[64];
        MezclarConfiguracionInicial(Cipher, 10);
        reticula = new Reticula(this.Lattice, 41, 10);
        LatticeAddRoundKey(10);
        reticula.insertarConfiguracion(this.Lattice, 1);
        // j counts rows upward while i counts round keys down.
        int j=1;
        for (int i = 9; i >= 1; i--) {
            LatticeShiftRows();
            reticula.insertarConfiguracion(this.Lattice, ((j - 1) * 4) + 2);
            LatticeSubBytes();
            reticula.insertarConfiguracion(this.Lattice, ((j - 1) * 4) + 3);
            LatticeAddRoundKey(i);
            reticula.insertarConfiguracion(this.Lattice, ((j - 1) * 4) + 4);
            LatticeMixColumns();
            reticula.insertarConfiguracion(this.Lattice, ((j - 1) * 4) + 5);
            j++;
        }
        LatticeShiftRows();
        reticula.insertarConfiguracion(this.Lattice, 38);
        LatticeSubBytes();
        reticula.insertarConfiguracion(this.Lattice, 39);
        LatticeAddRoundKey(0);
        reticula.insertarConfiguracion(this.Lattice, 40);
        this.Lattice = CB.Decodifica(this.Lattice);

        byte [] TextoPlano = new byte[16];
        for (int i = 0; i < 16; i++) {
            TextoPlano[i] = this.Lattice[i*2];
        }
        this.Lattice = null;
        return TextoPlano;
    }

    /**
     * Joins each nibble pair into a byte and adds the two unsigned values modulo 255; -1 in either
     * input gives -1. Because a sum modulo 255 never reaches 255, a -1 result comes only from a -1
     * input. Example: 254 and 3 give 257 % 255 = 2.
     */
    private static byte ReglaDeLaMultiplicacion(byte E1_L, byte E1_R, byte E2_L, byte E2_R) {
        byte E1 = (byte) (((E1_L & 0x0F) << 4) | (E1_R & 0x0F));
        byte E2 = (byte) (((E2_L & 0x0F) << 4) | (E2_R & 0x0F));

        boolean FLAG = false;
        FLAG |= (E1 == -1);
        FLAG |= (E2== -1);
        if(FLAG) {
            return -1;
        }
        int r = ((E1 & 0XFF) + (E2 & 0XFF)) % 255;
        return (byte)r;
    }

    /**
     * Joins each nibble pair into a byte. Equal inputs give -1. If one input is -1, the other is
     * returned, since -1 is 255 unsigned and the smaller value wins. Otherwise E1 minus E2 modulo
     * 255 is mapped by CB.H and E2 is added back: E1 = 10 and E2 = 3 give W = (10 + 252) % 255 =
     * 7, then (H(7) + 3) % 255.
     */
    private byte ReglaDeLaSuma(byte E1_L, byte E1_R, byte E2_L, byte E2_R) {
        byte E1 = (byte) (((E1_L & 0x0F) << 4) | (E1_R & 0x0F));
        byte E2 = (byte) (((E2_L & 0x0F) << 4) | (E2_R & 0x0F));

        if (E1 != E2) {
            if(E1 != -1 && E2 != -1){
                // (255 - E2) & 0xFF gives the unsigned complement even for negative bytes: (byte)
                // 200 gives 311 & 0xFF = 55.
                byte W = (byte) (((E1 & 0XFF) + (255 - E2 & 0XFF)) % 255);
                W = CB.H(W);
                return (byte)(((W & 0XFF) + (E2 & 0XFF)) % 255 &0XFF);
            }
            else {
                return ((E1 & 0XFF) > (E2 & 0XFF)) ? E2 : E1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Covers all 32 nibble pairs, key slots included. A -1 pair rejoins to 0xFF because -1 & 0x0F
     * is 15, and a -1 result is written back to both nibbles.
     */
    private void LatticeSubBytes() {
        byte B1;
        for (int i = 0; i < this.Lattice.length / 2; i++) {
            byte L = (byte) (((Lattice[i * 2]) & 0X0F)<<4);
            byte R = (byte)((Lattice[(i * 2) + 1]) & 0X0F);
            if(ModoCifrador) {
                B1 = CB.LSbox((byte) (L | R));
            } else {
                B1 = CB.invLSBox((byte) (L | R));
            }
            if(B1 == -1){
                this.Lattice[i * 2] = -1;
                this.Lattice[(i * 2) + 1] = -1;
            } else {
                this.Lattice[i * 2] = (byte)((B1 & 0XF0) >> 4);
                this.Lattice[(i * 2) + 1] = (byte)(B1 & 0X0F);
            }
        }
    }

    private void MezclarConfiguracionInicial(byte[] Plain, int Ronda) {
        byte[] SubLlaveDeRonda = Expansor.ExpandirL(Ronda);
        for (int i = 0; i < 16; i++) {
            this.Lattice[4 * i] = ((byte) ((CB.LBox(Plain[i]) & 0XF0) >> 4));
            this.Lattice[(4 * i) + 1] = (byte)(CB.LBox(Plain[i]) & 0X0F);
            this.Lattice[(4 * i) + 2] = ((byte) ((SubLlaveDeRonda[i] & 0XF0) >> 4));
            this.Lattice[(4 * i) + 3] = (byte)(SubLlaveDeRonda[i] & 0X0F);
        }
    }

    /**
     * Refreshes the key slots, then adds each pair to its right neighbour from left to right. Data
     * pair 4i therefore meets key pair 4i+2 before that key pair is replaced by its sum with the
     * next cell's data. The last pair wraps to pair 0, which already holds its new value.
     */
    private void LatticeAddRoundKey(int ronda) {
        Mezclar(ronda);
        for (int i = 0; i < (this.Lattice.length / 2); i ++) {
            AplicaReglaLocalSuma(i * 2);
        }
    }

    /**
     * Output cell 4k+r is the sum of the four data cells of column k, each multiplied by an entry
     * of the constant word rotated r places; key nibbles are not touched.
     */
    private void LatticeMixColumns() {
        byte [] NL = new byte[64];
        byte [] Constante;
        if (this.ModoCifrador)
            Constante = CONSTANTE_CIFRADO;
        else
            Constante = CONSTANTE_DESCIFRADO;
        int k=0;
        byte A, B, C, D, W, Y, Z;
        for (int i = 0; i < 16; i++) {
            if (i % 4 == 0 & i > 0)
                k++;
            if (i > 0)
                rotWord(Constante);
            // Column k's cells start at nibble 16k and lie four nibbles apart.
            A = ReglaDeLaMultiplicacion(this.Lattice[ k * 16],     this.Lattice[(k * 16)+1],  (byte)((Constante[0] & 0XF0) >> 4),(byte)(Constante[0] & 0X0F));
            B = ReglaDeLaMultiplicacion(this.Lattice[(k*16) + 4], this.Lattice[(k*16)+5],    (byte)((Constante[1] & 0XF0) >> 4),(byte)(Constante[1] & 0X0F));
            C = ReglaDeLaMultiplicacion(this.Lattice[(k*16) + 8], this.Lattice[(k*16)+9],    (byte)((Constante[2] & 0XF0) >> 4),(byte)(Constante[2] & 0X0F));
            D = ReglaDeLaMultiplicacion(this.Lattice[(k*16) + 12],this.Lattice[(k*16)+13],   (byte)((Constante[3] & 0XF0) >> 4),(byte)(Constante[3] & 0X0F));

            W = ReglaDeLaSuma((byte)((A & 0XF0) >> 4), (byte)(A & 0X0F),(byte)((B & 0XF0) >> 4), (byte)(B & 0X0F));
            Y = ReglaDeLaSuma((byte)((C & 0XF0) >> 4), (byte)(C & 0X0F),(byte)((D & 0XF0) >> 4), (byte)(D & 0X0F));
            Z = ReglaDeLaSuma((byte)((W & 0XF0) >> 4), (byte)(W & 0X0F),(byte)((Y & 0XF0) >> 4), (byte)(Y & 0X0F));
            if (Z != -1) {
                NL[i*4]      = (byte) ((Z & 0XF0) >> 4);
                NL[(i*4) +1] = (byte) (Z & 0X0F);
            } else {
                NL[i*4]      = -1;
                NL[(i*4)+1]  = -1;
            }
        }
        // The loop made fifteen rotations; this sixteenth one restores the shared word's starting
        // order for the next call.
        rotWord(Constante);
        for (int i = 0; i < 16; i++) {
            this.Lattice[4 * i] = NL[4*i];
            this.Lattice[(4 * i) + 1] = NL[(4*i) + 1];
        }
        NL = null;
    }

    /**
     * Moves whole cells by their data nibbles; key nibbles stay in place.
     */
    private void LatticeShiftRows() {
        byte [] A = new byte[16];
        int [] Permutacion;
        if (this.ModoCifrador)
            Permutacion = this.Permut;
        else
            Permutacion = this.invPermut;
        //Unir las medias celulas en una celula y luego permutar las celulas.
        for (int i = 0; i < 16; i++) {
            byte L = (byte) ((Lattice[i * 4] & 0X0F) << 4);
            byte R = Lattice[(i * 4) + 1];
            A[i] = (byte)(L | R);
        }

        // Numbering cells as 4*column + row, Permut[1] = 5 moves row 1 of column 1 into column 0.
        for (int i = 0; i < 16; i++) {
            this.Lattice[i * 4] = ((byte) ((A[Permutacion[i]] & 0XF0) >> 4));
            this.Lattice[(i * 4) + 1] = (byte) (A[Permutacion[i]]& 0X0F);
        }
    }

    private void Mezclar(int ronda) {
        byte[] SubLlaveDeRonda = Expansor.ExpandirL(ronda);
        for (int i = 0; i < 16; i++) {
            this.Lattice[(4 * i) + 2] = ((byte) ((SubLlaveDeRonda[i] & 0XF0) >> 4));
            this.Lattice[(4 * i) + 3] = (byte) (SubLlaveDeRonda[i] & 0X0F);
        }
    }

    /**
     * Rotates right by one: [a, b, c, d] becomes [d, a, b, c].
     */
    private void rotWord(byte[] WORD) {
        byte Aux = WORD[3];
        WORD[3] = WORD[2];
        WORD[2] = WORD[1];
        WORD[1] = WORD[0];
        WORD[0] = Aux;
    }

    /**
     * Pairs 0 to 60 combine with the pair two entries on, while pair 62 combines with pair 0,
     * closing the lattice into a ring.
     */
    private void AplicaReglaLocalSuma(int x) {
        if (x <=  this.Lattice.length - 4){
            byte Rx = ReglaDeLaSuma(this.Lattice[x], this.Lattice[x+1], this.Lattice[x+2], this.Lattice[x+3]);
            if(Rx == -1) {
                this.Lattice[x] = -1;
                this.Lattice[x + 1] = -1;
            } else {
                this.Lattice[x] = ((byte) ((Rx & 0XF0) >> 4));
                this.Lattice[x + 1] = (byte) (Rx & 0X0F);
            }
        }
        if (x == this.Lattice.length - 2) {
            byte Rx = ReglaDeLaSuma(this.Lattice[this.Lattice.length - 2], this.Lattice[this.Lattice.length - 1], this.Lattice[0], this.Lattice[1]);
            if(Rx == -1) {
                this.Lattice[this.Lattice.length - 2] = -1;
                this.Lattice[this.Lattice.length - 1] = -1;
            } else {
                this.Lattice[this.Lattice.length - 2] = ((byte) ((Rx & 0XF0) >> 4));
                this.Lattice[this.Lattice.length - 1] = (byte) (Rx & 0X0F);
            }
        }
    }

    /**
     * Uses the constructor's column-major layout and hands the key to the expander, which supplies
     * the later round keys.
     */
    public void setLlave(byte[] Key) {
        int j = 0;
        for (int i = 0 ; i < 16; i++) {
            if (i % 4 == 0 && i > 0){
                j++;
            }
            this.Key[i % 4][j] = Key[i];
        }
        this.Expansor.setLlave(this.Key);
    }
}
