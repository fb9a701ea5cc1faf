/*
 * Starts the program by building the main window and showing it.
 */
package interfaz;

public class Interfaz {
    public static void main(String[] args) {
        VentanaPrincipal Window =new VentanaPrincipal();
        Window.setVisible(true);
        Window.show(true);
    }
    
}
