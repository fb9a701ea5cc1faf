/*
 * Checks the cipher on a fixed key, plaintext and ciphertext triple in both directions, that
 * setLlave fully replaces an earlier key, and that a zero sum appears in the lattice as -1 cells.
 */
package DalmeRix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DalmeRixCifradorTest {
    static final byte[] LLAVE_C1 = hex("000102030405060708090a0b0c0d0e0f");
    static final byte[] PLANO_C1 = hex("00112233445566778899aabbccddeeff");
    static final byte[] CIFRA_C1 = hex("69c4e0d86a7b0430d8cdb78070b4c55a");

    /**
     * Two hex digits per byte, so "0a" gives 10; a trailing odd digit is dropped.
     */
    static byte[] hex(String Texto) {
        byte[] Bytes = new byte[Texto.length() / 2];
        for (int i = 0; i < Bytes.length; i++) {
            Bytes[i] = (byte) Integer.parseInt(Texto.substring(2 * i, 2 * i + 2), 16);
        }
        return Bytes;
    }

    @Test
    void cifraElVectorC1YLoDescifra() {
        DalmeRixCifrador Cifrador = new DalmeRixCifrador(LLAVE_C1);
        assertArrayEquals(CIFRA_C1, Cifrador.Cifrar(PLANO_C1));
        assertArrayEquals(PLANO_C1, Cifrador.Descifrar(CIFRA_C1));
    }

    @Test
    void setLlaveCambiaLaLlaveDeUnCifradorHecho() {
        // Built with another key first, so a correct result proves the old key schedule is fully
        // overwritten.
        DalmeRixCifrador Cifrador = new DalmeRixCifrador("clave secreta 16".getBytes());
        Cifrador.setLlave(LLAVE_C1);
        assertArrayEquals(CIFRA_C1, Cifrador.Cifrar(PLANO_C1));
    }

    @Test
    void unaSumaCeroTrasAddRoundKeyQuedaComoCeldasMenosUno() {
        byte[] Llave = "clave secreta 16".getBytes();
        DalmeRixCifrador Cifrador = new DalmeRixCifrador(Llave);
        // Enciphering the key itself makes every XOR of block and round-0 key zero.
        Cifrador.Cifrar(Llave);
        // El bloque igual a la llave suma cero en cada celda de estado de la fila 1.
        for (int i = 0; i < 16; i++) {
            // -1 is the logarithmic form of zero, so cells 4i and 4i+1 of row 1 hold no logarithm.
            assertEquals(-1, Cifrador.reticula.Lattice[1][4 * i], "celda " + 4 * i);
            assertEquals(-1, Cifrador.reticula.Lattice[1][4 * i + 1], "celda " + (4 * i + 1));
        }
    }
}
