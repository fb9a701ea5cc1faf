/*
 * The main window. Abrir loads a text file as 16-byte blocks; Cifrar and Descifrar pass every block
 * through one DalmeRixCifrador with the 16-character key. Each result opens as a CuadroIO in the
 * desktop area, titled with the name its save button writes. Ver bloque draws one block's lattice
 * of the last Cifrar or Descifrar and Animar all of them.
 */
package interfaz;

import DalmeRix.DalmeRixCifrador;
import DalmeRix.Reticula;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;

/**
 * Holds the loaded message, one reused cipher object and the lattices of the last run. Every
 * handler below reads or replaces these fields, and Swing calls all of them on the event thread.
 */
public class VentanaPrincipal extends javax.swing.JFrame {
    /**
     * One chooser is kept for the window's lifetime, so each Abrir dialog opens in the folder of
     * the previous choice.
     */
    private final JFileChooser Selector = new JFileChooser();
    /**
     * Last file read by Abrir. It is null until the first successful read, and a failed read
     * leaves the previous one in place; Procesar and MostrarCuadro both need it non-null.
     */
    private MensajeTexto Mensaje;
    /**
     * Built on the first Cifrar or Descifrar and only rekeyed afterwards.
     */
    private DalmeRixCifrador Cifrador;
    /**
     * One Reticula per block of the last Cifrar or Descifrar.
     */
    private Reticula[] Reticulas;

    /**
     * Creates new form VentanaPrincipal
     */
    public VentanaPrincipal() {
        // Builds the controls and wires each button to its handler; no message, cipher or lattice
        // exists until a button is used.
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        AbrirBTN = new javax.swing.JButton();
        llaveLBL = new javax.swing.JLabel();
        LlaveTXT = new javax.swing.JTextField();
        CifrarBTN = new javax.swing.JButton();
        DescifrarBTN = new javax.swing.JButton();
        bloqueLBL = new javax.swing.JLabel();
        BloqueSPN = new javax.swing.JSpinner();
        VerBloqueBTN = new javax.swing.JButton();
        AnimarBTN = new javax.swing.JButton();
        Escritorio = new javax.swing.JDesktopPane();

        setTitle("Security");

        AbrirBTN.setText("Abrir");
        AbrirBTN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AbrirBTNActionPerformed(evt);
            }
        });

        llaveLBL.setText("Llave:");

        LlaveTXT.setColumns(16);

        CifrarBTN.setText("Cifrar");
        CifrarBTN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CifrarBTNActionPerformed(evt);
            }
        });

        DescifrarBTN.setText("Descifrar");
        DescifrarBTN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DescifrarBTNActionPerformed(evt);
            }
        });

        bloqueLBL.setText("Bloque:");

        // Placeholder range of 1 to 1. Procesar replaces it with 1 to the block count in the same
        // call that fills Reticulas, so the chosen number indexes that array.
        BloqueSPN.setModel(new javax.swing.SpinnerNumberModel(1, 1, 1, 1));

        VerBloqueBTN.setText("Ver bloque");
        VerBloqueBTN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                VerBloqueBTNActionPerformed(evt);
            }
        });

        AnimarBTN.setText("Animar");
        AnimarBTN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AnimarBTNActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One row of controls from left to right, then the desktop pane across the full width, 900
        // pixels by default and growing with the window.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(AbrirBTN)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(llaveLBL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(LlaveTXT, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CifrarBTN)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(DescifrarBTN)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(bloqueLBL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(BloqueSPN, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(VerBloqueBTN)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(AnimarBTN)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(Escritorio, javax.swing.GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
        );
        // The controls share a baseline in the top row; the desktop sits below with a default
        // height of 550 and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(AbrirBTN)
                    .addComponent(llaveLBL)
                    .addComponent(LlaveTXT, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CifrarBTN)
                    .addComponent(DescifrarBTN)
                    .addComponent(bloqueLBL)
                    .addComponent(BloqueSPN, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(VerBloqueBTN)
                    .addComponent(AnimarBTN))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(Escritorio, javax.swing.GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE))
        );

        // Sizes the window to the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void AbrirBTNActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AbrirBTNActionPerformed
        // Cancelling or closing the dialog returns with the current message untouched.
        if (Selector.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File Archivo = Selector.getSelectedFile();
        try {
            // On a read failure the assignment never happens, so Mensaje still points at the
            // previously loaded file, if any.
            Mensaje = new MensajeTexto(Archivo);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "No se puede leer el archivo " + Archivo.getName());
            return;
        }
        // The loaded blocks are shown under the plain file name, before any cipher step.
        MostrarCuadro(Mensaje.HexMensaje, Archivo.getName());
    }//GEN-LAST:event_AbrirBTNActionPerformed

    private void CifrarBTNActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CifrarBTNActionPerformed
        // Both buttons share Procesar; the flag picks the direction.
        Procesar(true);
    }//GEN-LAST:event_CifrarBTNActionPerformed

    private void DescifrarBTNActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DescifrarBTNActionPerformed
        Procesar(false);
    }//GEN-LAST:event_DescifrarBTNActionPerformed

    private void VerBloqueBTNActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_VerBloqueBTNActionPerformed
        // Only Procesar sets Reticulas, so this guard covers the time before any Cifrar or
        // Descifrar.
        if (Reticulas == null) {
            JOptionPane.showMessageDialog(this, "Primero cifre o descifre un archivo");
            return;
        }
        // The spinner counts from 1 and the array from 0, so block 2 reads Reticulas[1].
        new GraficaUnBloque(Reticulas[(Integer) BloqueSPN.getValue() - 1].Lattice);
    }//GEN-LAST:event_VerBloqueBTNActionPerformed

    private void AnimarBTNActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AnimarBTNActionPerformed
        if (Reticulas == null) {
            JOptionPane.showMessageDialog(this, "Primero cifre o descifre un archivo");
            return;
        }
        // The whole array goes to Lienzo, not only the block the spinner selects.
        new Lienzo(Reticulas);
    }//GEN-LAST:event_AnimarBTNActionPerformed

    /**
     * Passes every block of the loaded message through Cifrar or Descifrar, keeping each block's
     * Reticula, and shows the result titled with the name its save writes.
     */
    private void Procesar(boolean Cifrar) {
        String Texto = LlaveTXT.getText();
        // The key is checked before the message, so a short key is reported even when no file is
        // open. The length counts UTF-16 chars, not bytes.
        if (Texto.length() != 16) {
            JOptionPane.showMessageDialog(this, "La llave debe tener 16 caracteres");
            return;
        }
        if (Mensaje == null) {
            JOptionPane.showMessageDialog(this, "Primero abra un archivo");
            return;
        }
        byte[] Llave = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Only the low 8 bits of each char are kept: 'ñ' (U+00F1) becomes 0xF1, and a char
            // above U+00FF loses its high byte, so two different typed keys can give the same 16
            // bytes.
            Llave[i] = (byte) (Texto.charAt(i) & 0xff);
        }
        // Later runs rekey the existing cipher in place, so it always carries the key typed for
        // the latest run.
        if (Cifrador == null) {
            Cifrador = new DalmeRixCifrador(Llave);
        } else {
            Cifrador.setLlave(Llave);
        }
        // Results go to a fresh array and the loaded blocks are left as they are, so Cifrar and
        // then Descifrar on the same message both start from the file's blocks.
        byte[][] Bloques = new byte[Mensaje.nBlocks][];
        // Replaced on every run, so Ver bloque and Animar show the latest run even if another file
        // was opened since.
        Reticulas = new Reticula[Mensaje.nBlocks];
        for (int i = 0; i < Mensaje.nBlocks; i++) {
            Bloques[i] = Cifrar ? Cifrador.Cifrar(Mensaje.HexMensaje[i]) : Cifrador.Descifrar(Mensaje.HexMensaje[i]);
            // reticula is read right after each block's call and before the next one, so slot i
            // holds what the call on block i left there.
            Reticulas[i] = Cifrador.reticula;
        }
        // The range follows the block count, for example 1 to 2 for a two-block file, and the
        // value goes back to 1.
        BloqueSPN.setModel(new SpinnerNumberModel(1, 1, Mensaje.nBlocks, 1));
        // The prefix stacks across runs: decrypting an opened Cifrado_texto.txt gives
        // Descifrado_Cifrado_texto.txt.
        MostrarCuadro(Bloques, (Cifrar ? "Cifrado_" : "Descifrado_") + Mensaje.Archivo.getName());
    }

    private void MostrarCuadro(byte[][] Hex, String Titulo) {
        // The box receives the current message's file along with the blocks, which is why both
        // callers must have set Mensaje first.
        CuadroIO Cuadro = new CuadroIO(Hex, Mensaje.Archivo);
        Cuadro.setTitle(Titulo);
        // Added as an internal frame of the desktop; earlier boxes are not removed and stay open
        // beside it.
        Escritorio.add(Cuadro);
        Cuadro.setVisible(true);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton AbrirBTN;
    private javax.swing.JButton AnimarBTN;
    private javax.swing.JSpinner BloqueSPN;
    private javax.swing.JButton CifrarBTN;
    private javax.swing.JButton DescifrarBTN;
    private javax.swing.JDesktopPane Escritorio;
    private javax.swing.JTextField LlaveTXT;
    private javax.swing.JButton VerBloqueBTN;
    private javax.swing.JLabel bloqueLBL;
    private javax.swing.JLabel llaveLBL;
    // End of variables declaration//GEN-END:variables
}
