/*
 * Shows a grid of bytes as hex text in an internal frame and can write the same bytes back out as
 * a file. The constructor formats each row of Hex as two-digit uppercase hex values separated by
 * spaces, one row per line, in a read-only text area. The save button writes every byte to a file
 * named after the frame title, in the directory of Archivo. Hex and Archivo are set once in the
 * constructor and read again by the save handler.
 */
package interfaz;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JInternalFrame;

public class CuadroIO extends javax.swing.JInternalFrame {
    /**
     * Rows of equal length, one per block; the first row's length is used as the width for every
     * row, both on screen and when saving.
     */
    byte[][] Hex;
    /**
     * Source file; only its directory is used, to decide where the save button writes.
     */
    File Archivo;
    /**
     * Creates new form CuadroIO
     */
    public CuadroIO(byte[][] Hex, File Archivo) {
        this.Archivo=Archivo;
        initComponents();
        this.Hex=Hex;
        String T="";
            // An empty Hex gives empty text; if the first row has length zero, the text is one
            // blank line per row.
            for (int i = 0; i < this.Hex.length; i++) {
                for (int j = 0; j < this.Hex[0].length; j++) {
                    // A byte formats as its unsigned two-digit value, so -3 shows as FD and 10 as
                    // 0A, each followed by a space.
                    T+=String.format("%02X", (Hex[i][j])  )+" ";
                }
                T+="\n";
            }
        hexLBL.setText("Hex: ("+this.Hex.length+" bloques )");
        PanelTexto.setEditable(false);
        PanelTexto.setText(T);
        setMaximizable(false);
        setResizable(true);
        setClosable(true);
        setIconifiable(true);
        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        hexLBL = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        PanelTexto = new javax.swing.JTextArea();
        GuardarBTN = new javax.swing.JToggleButton();

        setForeground(java.awt.Color.white);

        hexLBL.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        hexLBL.setText("Hexadecimal:");

        PanelTexto.setColumns(20);
        PanelTexto.setRows(5);
        jScrollPane1.setViewportView(PanelTexto);

        GuardarBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Floppy.png"))); // NOI18N
        GuardarBTN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                GuardarBTNActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(hexLBL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(GuardarBTN)
                .addContainerGap())
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(GuardarBTN))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(hexLBL)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE))
        );

        // Packs before the constructor fills the text area, so the starting size comes from the
        // layout defaults rather than from the hex text.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void GuardarBTNActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_GuardarBTNActionPerformed
        try {
            String RutaSal=Archivo.getCanonicalPath();
            // Strips the file name from the end of the canonical path, e.g. /home/u/msg.txt with
            // name msg.txt leaves /home/u/ as the directory.
            String Dir=RutaSal.substring(0, (RutaSal.length()-Archivo.getName().length()) );
            // The output file is named after the frame title, so a title must be set before
            // saving.
            File ArchivoSalida=new File(Dir,this.getTitle());
            
            // Latin-1 writes each character from 0 to 255 as that one byte, so the file holds the
            // bytes shown.
            FileWriter Escritor=new FileWriter(ArchivoSalida, StandardCharsets.ISO_8859_1);
            BufferedWriter BufferEscritura = new BufferedWriter(Escritor);
            PrintWriter PW=new PrintWriter(BufferEscritura);
            int A=Hex.length;
            int L=Hex[0].length;
            for (int i = 0; i < A; i++) {
                for (int j = 0; j < L; j++) {
                    int caracter=Hex[i][j]&0xFF;
                    // Bytes go out in row order with no separators or line breaks, unlike the
                    // spaced hex shown on screen.
                    PW.write(caracter);
                }
            }
            // Closing the PrintWriter flushes and closes the whole writer chain; the two later
            // closes find the writers already closed.
            PW.close();
            BufferEscritura.close();
            Escritor.close();
        } catch (IOException ex) {
            // A failed save is only logged; the user sees no message, and any partly written file
            // stays on disk.
            Logger.getLogger(CuadroIO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_GuardarBTNActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton GuardarBTN;
    private javax.swing.JTextArea PanelTexto;
    private javax.swing.JLabel hexLBL;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
