/*
 * Records the successive configurations of a lattice as rows of a byte table: row 0 is copied from
 * the initial configuration, and insertarConfiguracion overwrites row y with a later state.
 */
package DalmeRix;

public class Reticula {

    int LONG_LATTICE;
    int NUM_TRANSICIONES;
    int TAM_CELULA;
    public byte[][] Lattice;
    CodificadorDeBloques CB =new CodificadorDeBloques();

    public Reticula(byte[] ConfigInicial, int NUM_TRANSICIONES, int TAM_CELULA) {

        this.NUM_TRANSICIONES = NUM_TRANSICIONES;
        this.TAM_CELULA = TAM_CELULA;
        this.LONG_LATTICE = ConfigInicial.length;

        //Una fila por transicion mas la fila de la configuracion inicial
        this.Lattice = new byte[NUM_TRANSICIONES + 1][LONG_LATTICE];
        //Insertar la configuracion inicial
        for (int i = 0; i < ConfigInicial.length; i++) {
            this.Lattice[0][i] = ConfigInicial[i];
        }
    }

    /**
     * y must lie between 0 and NUM_TRANSICIONES, and Configuracion must be no longer than the
     * initial one.
     */
    public void insertarConfiguracion(byte[] Configuracion, int y) {
        for (int i = 0; i < Configuracion.length; i++) {
            this.Lattice[y][i] = Configuracion[i];
        }
    }
}
