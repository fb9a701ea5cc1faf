/*
 * Drives the real application end to end: Main starts it once, and each test clicks its buttons on
 * the event thread through invokeAndWait or invokeLater. The tests then read back the shown
 * CuadroIO blocks, the files written to a temporary folder, painted images and dialog messages.
 * Modal dialogs are reached by firing the action without waiting and polling the open windows,
 * then closing them so the handler can finish. Helpers locate frames and components by class, and
 * by text when the component is a button.
 */
package interfaz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DalmeRix.DalmeRixCifrador;
import DalmeRix.Reticula;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the main window as Main builds it; needs a display (xvfb-run).
 */
class VentanaPrincipalTest {
    static final String LLAVE = "clave secreta 16";
    static VentanaPrincipal Ventana;

    @BeforeAll
    static void arrancar() {
        Main.main(new String[0]);
        // Takes the window that Main just showed, searching the frame list from its end.
        Ventana = ultima(VentanaPrincipal.class);
    }

    @Test
    void mainMuestraLaVentanaConSuEscritorio() {
        assertTrue(Ventana.isShowing());
        assertEquals(JFrame.EXIT_ON_CLOSE, Ventana.getDefaultCloseOperation());
        assertTrue(buscar(Ventana, JDesktopPane.class, "").isShowing());
    }

    @Test
    void abreCifraGuardaYDescifraUnTexto(@TempDir Path Carpeta) throws Exception {
        // In UTF-8 the three accented letters take two bytes each, so the 28 chars become 31
        // bytes: two 16-byte blocks with one spare byte, shown as '.'.
        String Texto = "Año nuevo, vida nueva: ñandú";
        abrir(Ventana, Files.writeString(Carpeta.resolve("texto.txt"), Texto));
        CuadroIO Abierto = cuadro("texto.txt");
        assertEquals(2, Abierto.Hex.length);
        assertEquals('.', Abierto.Hex[1][15]);

        escribirLlave(Ventana, LLAVE);
        // invokeAndWait lets the handler finish before the result box is looked up.
        SwingUtilities.invokeAndWait(buscar(Ventana, JButton.class, "Cifrar")::doClick);
        CuadroIO Cifrado = cuadro("Cifrado_texto.txt");
        // The first toggle button of the result box writes the file named after its title, as the
        // next read shows.
        SwingUtilities.invokeAndWait(buscar(Cifrado, JToggleButton.class, "")::doClick);
        byte[] Guardado = Files.readAllBytes(Carpeta.resolve("Cifrado_texto.txt"));
        // The saved file is the two 16-byte blocks back to back, with nothing added.
        assertArrayEquals(Cifrado.Hex, new byte[][] {Arrays.copyOf(Guardado, 16), Arrays.copyOfRange(Guardado, 16, Guardado.length)});
        abrir(Ventana, Carpeta.resolve("Cifrado_texto.txt"));
        assertArrayEquals(Cifrado.Hex, cuadro("Cifrado_texto.txt").Hex);

        // Abrir has just replaced the message, so this deciphers the reopened ciphertext and the
        // title gains a second prefix.
        SwingUtilities.invokeAndWait(buscar(Ventana, JButton.class, "Descifrar")::doClick);
        CuadroIO Descifrado = cuadro("Descifrado_Cifrado_texto.txt");
        SwingUtilities.invokeAndWait(buscar(Descifrado, JToggleButton.class, "")::doClick);
        // Deciphering keeps the padding byte, so the text comes back with one '.' appended.
        assertEquals(Texto + ".", Files.readString(Carpeta.resolve("Descifrado_Cifrado_texto.txt")));
    }

    @Test
    void verBloqueYAnimarDibujanLasReticulasDelCifrado(@TempDir Path Carpeta) throws Exception {
        // These 20 bytes split into "dos bloques de t" and "exto" followed by 12 padding dots,
        // which is the block enciphered again below.
        abrir(Ventana, Files.writeString(Carpeta.resolve("dos.txt"), "dos bloques de texto"));
        escribirLlave(Ventana, LLAVE);
        SwingUtilities.invokeAndWait(buscar(Ventana, JButton.class, "Cifrar")::doClick);
        // Value 2 selects the second block, index 1 of the lattice array.
        SwingUtilities.invokeAndWait(() -> buscar(Ventana, JSpinner.class, "").setValue(2));
        SwingUtilities.invokeAndWait(buscar(Ventana, JButton.class, "Ver bloque")::doClick);
        DalmeRixCifrador Cifrador = new DalmeRixCifrador(LLAVE.getBytes());
        Cifrador.Cifrar("exto............".getBytes());
        GraficaUnBloque Grafica = ultima(GraficaUnBloque.class);
        assertArrayEquals(Cifrador.reticula.Lattice, Grafica.Lattice);
        // Rows are added one by one until row 41, which no transition fills, is drawn black.
        assertEquals(0, pintarHasta(Grafica, 450, i -> i.getRGB(5, 435) == 0xFF000000).getRGB(5, 435) & 0xFFFFFF);

        SwingUtilities.invokeAndWait(buscar(Ventana, JButton.class, "Animar")::doClick);
        Lienzo Animacion = ultima(Lienzo.class);
        // One lattice per block of the two-block file.
        assertEquals(2, Animacion.reticula.length);
        // The steps follow one another up to row 41, where every cell ends black.
        Predicate<BufferedImage> Negra = i -> IntStream.range(0, 128).allMatch(c -> i.getRGB(c % 64 * 10 + 5, c / 64 * 10 + 25) == 0xFF000000);
        assertTrue(Negra.test(pintarHasta(Animacion, 40, Negra)));
        SwingUtilities.invokeLater(() -> { Grafica.dispose(); Animacion.dispose(); });
    }

    @Test
    void imprimeEscribeLaReticulaEnHex() {
        // Only imprime is exercised here; the lattice passed to the constructor is not what gets
        // printed.
        Lienzo Animacion = new Lienzo(new Reticula[] {new Reticula(new byte[] {-1, 10}, 1, 10)});
        PrintStream Salida = System.out;
        ByteArrayOutputStream Texto = new ByteArrayOutputStream();
        // Standard output is captured and restored in finally, so a failing call cannot leave it
        // redirected.
        System.setOut(new PrintStream(Texto, true));
        try {
            Animacion.imprime(new byte[][] {{-1, 10}, {0, 1}});
        } finally {
            System.setOut(Salida);
            SwingUtilities.invokeLater(Animacion::dispose);
        }
        // Each byte prints as two uppercase hex digits and a space, and each row ends in a
        // newline: -1 gives FF and 10 gives 0A.
        assertEquals("FF 0A \n00 01 \n", Texto.toString());
    }

    @Test
    void losErroresDelUsuarioDanUnMensaje(@TempDir Path Carpeta) throws Exception {
        // A fresh window, never shown, so no file, cipher or lattice is loaded yet and the shared
        // window is untouched.
        VentanaPrincipal Nueva = new VentanaPrincipal();
        escribirLlave(Nueva, LLAVE);
        // The key is valid, so the missing message is what gets reported.
        assertEquals("Primero abra un archivo", mensajeTras(buscar(Nueva, JButton.class, "Cifrar")::doClick));
        assertEquals("Primero cifre o descifre un archivo", mensajeTras(buscar(Nueva, JButton.class, "Ver bloque")::doClick));
        assertEquals("Primero cifre o descifre un archivo", mensajeTras(buscar(Nueva, JButton.class, "Animar")::doClick));
        JFileChooser Selector = enDialogoTras(buscar(Nueva, JButton.class, "Abrir")::doClick, JFileChooser.class);
        // The named file does not exist, so reading it fails and the read-error message appears.
        assertEquals("No se puede leer el archivo falta.txt", mensajeTras(() -> elegir(Selector, Carpeta.resolve("falta.txt"))));
        escribirLlave(Nueva, "corta");
        // Mensaje is still null, yet the key check runs first and its message appears.
        assertEquals("La llave debe tener 16 caracteres", mensajeTras(buscar(Nueva, JButton.class, "Descifrar")::doClick));
        SwingUtilities.invokeAndWait(Nueva::dispose);
    }

    /**
     * Throws instead of returning null, so a missing window fails the test at once.
     */
    static <T extends Frame> T ultima(Class<T> Tipo) {
        Frame[] Ventanas = Frame.getFrames();
        for (int i = Ventanas.length - 1; i >= 0; i--) {
            if (Tipo.isInstance(Ventanas[i]) && Ventanas[i].isShowing()) {
                return Tipo.cast(Ventanas[i]);
            }
        }
        throw new AssertionError("no hay " + Tipo.getSimpleName());
    }

    /**
     * The first component of exactly that class; a non-empty Texto is a button's text.
     */
    static <T extends Component> T buscar(Container Padre, Class<T> Tipo, String Texto) {
        for (Component c : Padre.getComponents()) {
            if (c.getClass() == Tipo && (Texto.isEmpty() || ((AbstractButton) c).getText().equals(Texto))) {
                return Tipo.cast(c);
            }
            if (c instanceof Container) {
                T Hallado = buscar((Container) c, Tipo, Texto);
                if (Hallado != null) {
                    return Hallado;
                }
            }
        }
        return null;
    }

    /**
     * Paints the frame on a white image every 100 ms until Listo holds or ten seconds pass; each
     * paint must return at once, as it runs on the event thread.
     */
    static BufferedImage pintarHasta(JFrame Marco, int Alto, Predicate<BufferedImage> Listo) throws InterruptedException {
        // At most 101 paints, with Intento running from 0 to 100; the last image is returned even
        // if Listo never held, so the caller's assertion reports the failure.
        for (int Intento = 0; ; Intento++) {
            BufferedImage Imagen = new BufferedImage(640, Alto, BufferedImage.TYPE_INT_RGB);
            Graphics g = Imagen.getGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 640, Alto);
            long Inicio = System.nanoTime();
            Marco.paint(g);
            // A paint that waits a second or more on the event thread fails here instead of
            // stalling the loop.
            assertTrue(System.nanoTime() - Inicio < 1_000_000_000L, "paint espera en el hilo de eventos");
            if (Listo.test(Imagen) || Intento == 100) {
                return Imagen;
            }
            Thread.sleep(100);
        }
    }

    static CuadroIO cuadro(String Titulo) {
        // Returns the last box with that title in the order getAllFrames gives, and throws if
        // there is none.
        return (CuadroIO) Arrays.stream(buscar(Ventana, JDesktopPane.class, "").getAllFrames())
                .filter(f -> f.getTitle().equals(Titulo)).reduce((a, b) -> b).orElseThrow();
    }

    static void escribirLlave(VentanaPrincipal Destino, String Llave) throws Exception {
        SwingUtilities.invokeAndWait(() -> buscar(Destino, JTextField.class, "").setText(Llave));
    }

    static void abrir(VentanaPrincipal Destino, Path Archivo) throws Exception {
        JFileChooser Selector = enDialogoTras(buscar(Destino, JButton.class, "Abrir")::doClick, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> elegir(Selector, Archivo));
        SwingUtilities.invokeAndWait(() -> { }); // el manejador de Abrir termina antes
    }

    static void elegir(JFileChooser Selector, Path Archivo) {
        Selector.setSelectedFile(Archivo.toFile());
        // Approving closes the dialog with APPROVE_OPTION, so the waiting showOpenDialog in Abrir
        // returns and reads the file.
        Selector.approveSelection();
    }

    /**
     * Runs the action on the event thread without waiting and returns the component of that class
     * in the modal dialog it opens.
     */
    static <T extends Component> T enDialogoTras(Runnable Accion, Class<T> Tipo) throws Exception {
        // A modal dialog blocks the handler that opens it, so invokeAndWait here would never
        // return.
        SwingUtilities.invokeLater(Accion);
        // Polls every 50 ms, up to 400 times or about twenty seconds, across all showing dialogs.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                T Hallado = w instanceof JDialog && w.isShowing() ? buscar((JDialog) w, Tipo, "") : null;
                if (Hallado != null) {
                    return Hallado;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no se abrió ningún diálogo con " + Tipo.getSimpleName());
    }

    static String mensajeTras(Runnable Accion) throws Exception {
        JOptionPane Panel = enDialogoTras(Accion, JOptionPane.class);
        // Disposing the message dialog lets the blocked showMessageDialog return so the handler
        // finishes; the message is read from the pane afterwards.
        SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(Panel)::dispose);
        return (String) Panel.getMessage();
    }
}
