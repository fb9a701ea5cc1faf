/*
 * Draws a grid of byte values as 10-pixel squares in its own frame, one lattice row per screen
 * row. The constructor keeps the lattice, shows a frame of fixed size and starts a timer that adds
 * one row every 50 ms. paint walks the rows added so far top to bottom and picks a colour for each
 * cell from its value alone. The pattern therefore builds up line by line.
 */
package interfaz;

import DalmeRix.CodificadorDeBloques;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.Timer;

public class GraficaUnBloque extends JFrame
            {
               /**
                * The frame size is fixed from these constants, not from the lattice: 64 columns by
                * 41 rows of 10-pixel cells gives 640 by 430 pixels.
                */
               int LONG_LATTICE=64;
               int NUM_TRANSICIONES=41; 
               int TAM_CELULA=10;
               public byte[][] Lattice;
               /**
                * Extra vertical shift, added to one cell height, for where the first row is drawn.
                */
               int Ofset=10;
               /**
                * Rows drawn so far; the timer adds one at a time, up to Lattice.length.
                */
               int Filas=0;
               CodificadorDeBloques CB;
        
        
          public GraficaUnBloque(byte[][] Lattice){
          super();
          this.Lattice=Lattice;
          this.setSize( LONG_LATTICE*TAM_CELULA, NUM_TRANSICIONES*TAM_CELULA+TAM_CELULA+Ofset   );//Tamaño inicial de JFrame
          this.setVisible(true);//Muestra el JFrame
          this.setResizable(false);
          this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
          // The wait between rows runs on a timer, so the event thread stays free.
          new Timer(50, e -> {
              if (Filas < this.Lattice.length) {
                  Filas++;
                  repaint();
              } else {
                  ((Timer) e.getSource()).stop();
              }
          }).start();
          }
          
          
          
          /**
           * Does not call super.paint, so earlier drawing is not cleared; draws the first Filas rows
           * at once, so a 42-row lattice is complete about two seconds after the frame shows.
           */
          public void paint (Graphics g){
                     int k=0;int l=0;
                     
                for (int y = 0; y < Filas; y++) {
                      for (int x = 0; x < Lattice[0].length; x++) {                            
                          // Both branches give the same position, top = y*10 + 10 + 10, so row 0
                          // starts at 20 and row 3 at 50.
                          if (y==0) {
                             l=x*TAM_CELULA;
                             k=TAM_CELULA+Ofset;
                          }else{
                             l=x*TAM_CELULA;
                             k=(y)*TAM_CELULA+TAM_CELULA+Ofset;
                          }
                          // -1 is red, and 0 to 15 step through greys from black to white in steps
                          // of 0x11; any other value matches no case and keeps the previous cell's
                          // colour.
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
          

        
}
