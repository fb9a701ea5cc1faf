/*
 * Animates a set of Reticula lattices in one frame by showing them all at the same step. For the
 * step m, paint copies row m of every reticula's Lattice into a buffer, so reticula i becomes
 * screen row i, and draws that buffer as grey squares; a timer moves on to the next step every 80
 * ms, drawn over the same area. The number of steps equals the number of rows of reticula[0], so
 * each Lattice needs at least that many rows, all as wide as the first row of reticula[0].
 */
package interfaz;

import DalmeRix.Reticula;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.Timer;

public class Lienzo extends JFrame{

       /**
        * Must be non-empty: the constructor and paint read reticula[0] for the width.
        */
       Reticula[] reticula;
       int LONG_LATTICE;
       int NUM_TRANSICIONES;
       int TAM_CELULA=10;
       /**
        * The step shown; the timer moves it on up to the last row of reticula[0].
        */
       int Paso=0;
          
          public Lienzo(Reticula[] reticula){
          super();
          this.reticula=reticula;
          // One screen row per reticula, not per transition of a single lattice.
          NUM_TRANSICIONES=reticula.length;
          this.setTitle("Autómata Celular");
          this.setBackground(Color.decode("0x000000"));
          // E.g. 64 columns and 5 reticulas give 640 by 70 pixels: 10 pixels per cell, plus two
          // cell heights above the rows.
          this.setSize( reticula[0].Lattice[0].length*TAM_CELULA, NUM_TRANSICIONES*TAM_CELULA+2*TAM_CELULA   );//Tamaño inicial de JFrame
          this.setVisible(true);//Muestra el JFrame
          this.setLocationRelativeTo(null);
          this.setResizable(false);
          this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
          // One step per tick, so the full animation lasts reticula[0].Lattice.length × 80 ms and
          // the event thread stays free between steps.
          new Timer(80, e -> {
              if (Paso < reticula[0].Lattice.length - 1) {
                  Paso++;
                  repaint();
              } else {
                  ((Timer) e.getSource()).stop();
              }
          }).start();
          }
          
          
          
          public void paint (Graphics g){
              
              int m = Paso;
                     // A fresh buffer at each step holds one row from each reticula.
                     byte[][] Lattice=new byte[reticula.length][reticula[0].Lattice[0].length];
                     for (int i = 0; i < reticula.length; i++) {
                         for (int j = 0; j < reticula[0].Lattice[0].length; j++) {
                                    Lattice[i][j]=reticula[i].Lattice[m][j];
                         }
                     }
                     int k=0;int l=0;

                for (int y = 0; y < reticula.length; y++) {
                      for (int x = 0; x < reticula[0].Lattice[0].length; x++) {                            
                          // Both branches give top = y*10 + 20, so rows start two cell heights
                          // down.
                          if (y==0) {
                             l=x*TAM_CELULA;
                             k=TAM_CELULA+TAM_CELULA;
                          }else{
                             l=x*TAM_CELULA;
                             k=y*TAM_CELULA+2*TAM_CELULA;
                          }
                          // Colours match GraficaUnBloque: red for -1 and greys from black to
                          // white for 0 to 15; any other value keeps the previous colour.
                          switch (Lattice[y][x]) {
                              case -1:{
                                  g.setColor(Color.RED);
                              }break;
                              case 0:{
                                  g.setColor(Color.decode("0x000000"));//Negro
                              }break;
                              case 1:{
                                  g.setColor(Color.decode("0x111111"));
                              }break;
                              case 2:{
                                  g.setColor(Color.decode("0x222222"));
                              }break;
                              case 3:{
                                  g.setColor(Color.decode("0x333333"));
                              }break;
                              case 4:{
                                  g.setColor(Color.decode("0x444444"));
                              }break;
                              case 5:{
                                  g.setColor(Color.decode("0x555555"));
                              }break;
                              case 6:{
                                  g.setColor(Color.decode("0x666666"));
                              }break;
                              case 7:{
                                  g.setColor(Color.decode("0x777777"));
                              }break;
                              case 8:{
                                  g.setColor(Color.decode("0x888888"));
                              }break;
                              case 9:{
                                  g.setColor(Color.decode("0x999999"));
                              }break;
                              case 10:{
                                  g.setColor(Color.decode("0xAAAAAA"));
                              }break;
                              case 11:{
                                  g.setColor(Color.decode("0xBBBBBB"));
                              }break;
                              case 12:{
                                  g.setColor(Color.decode("0xCCCCCC"));
                              }break;
                              case 13:{
                                  g.setColor(Color.decode("0xDDDDDD"));
                              }break;
                              case 14:{
                                  g.setColor(Color.decode("0xEEEEEE"));
                              }break;
                              case 15:{
                                  g.setColor(Color.decode("0xFFFFFF"));//Blanco
                              }break;
                              
                          }
                          g.fillRect(l,k,TAM_CELULA,TAM_CELULA);                          
                      }
                }
          }
          
                    /**
                     * Prints P to standard output as space-separated two-digit hex, one row per
                     * line, taking the width of every row from P[0].
                     */
                    public void imprime(byte[][] P) {
        for (int i = 0; i < P.length; i++) {
            for (int j = 0; j < P[0].length; j++) {
                System.out.print( String.format("%02X", (P[i][j])  )+" ");
            }System.out.print("\n");
        }
    }

        
}
