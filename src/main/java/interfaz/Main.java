/*
 * Starts the program with the main window centred on screen; closing it ends the process.
 */
package interfaz;

import javax.swing.JFrame;

public class Main {    
    public static void main(String[] args) {
    VentanaPrincipal Ventana=new VentanaPrincipal();
    Ventana.setLocationRelativeTo(null);
    Ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    Ventana.setVisible(true); 
    }    
}
