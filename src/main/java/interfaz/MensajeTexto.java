/*
 * Loads a text file into 16-byte blocks. The file is read as Latin-1, one character per byte, and
 * each is kept as its low 8 bits, so the blocks hold the file's bytes. A 0xFD read while fewer than
 * two characters have been kept is skipped. The text is then padded with dots to a multiple of 16
 * and split in order into HexMensaje, one block per row.
 */
package interfaz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MensajeTexto{

    byte[][] HexMensaje;
    public String Ruta;
    public File Archivo;
    public int nBlocks;
    public int Tamanio;
    
    
    public MensajeTexto(File Archivo) throws FileNotFoundException, IOException  {
        this.Archivo=Archivo;
        this.Ruta=Archivo.getAbsolutePath();
                
        String PlainText="";

        FileReader lectorArchivo = new FileReader(Archivo, StandardCharsets.ISO_8859_1);
        int m=0;
        try (BufferedReader BufferLectura = new BufferedReader(lectorArchivo)) {
            for (;;) {
                int a=BufferLectura.read();
                // End of file is tested on a before c is used, since masking -1 would give 0xFF.
                char c = (char)(a&0xff); //arregla problema del signo
                if (a==-1) break;
                else if( c==253 && (m==0|| m==1) ){} //omite el carácter 0xFD entre los dos primeros
                else{
                    PlainText+=c;
                    m++;
                }
            } BufferLectura.close(); lectorArchivo.close();
        }
        Tamanio=PlainText.length();  
        if( Tamanio%16 != 0 ){
            // E.g. 37 characters leave 37 % 16 = 5, so 11 dots are added to reach 48 characters,
            // which is three blocks.
            int faltantes= 16 - ((Tamanio)%16);                                            //Deberá estar siempre en bloques de 128 bits pero no cuadra el tamaño del mensaje
            for (int i = 0; i < faltantes; i++) PlainText+=".";
        }
        
        Tamanio=PlainText.length(); //se actualiza la variable
        nBlocks=Tamanio/16; //cada bloque debera tener 128 bits (16 bytes), las columnas del lattice.
        
        HexMensaje=new byte[nBlocks][16];
        for(int i=0; i<nBlocks; i++){
            for(int j=0; j<16; j++){
                 char caracter = PlainText.charAt(16*i+j);
                 HexMensaje[i][j] = (byte)( caracter&0xff);

            }
        }    
    
    }
    
}
