/*
 * Converts between signed PDF bytes and Base64 text. decode splits a Base64 string into fixed-size
 * blocks and concatenates the decoded bytes. enviaBytesPdfAssinado MIME-encodes a signed PDF into
 * a temporary text file and reads it back line by line. fileParaBytes loads a file into a byte
 * array.
 */
package br.com.lanroren.spw.assinador.util;

import br.com.lanroren.spw.assinador.Assinador;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class AssinadorUtil {
	
	/**
     * Decodifica o parametro de entrada em BASE64, em blocos.
     * @param encode : string do PDF em BASE64 
     * @return PDF em bytes
     * @throws Exception
     */
    public static byte[] decode(StringBuilder encode) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            //Decodifica o conteúdo em blocos de tamanho fixo
            int length = encode.length();
            
            // Because 20000 is a multiple of 4, each block starts on a Base64 quantum boundary and
            // can be decoded independently, as long as the text has no line breaks.
            int tamanho = 20000;

            // A string shorter than one block goes straight to the single-call branch.
            if(length / tamanho > 0 ) {
                int posI, posF;
                posI = 0;
                posF = tamanho;
                do {
                    baos.write(Base64.decode(encode.substring(posI, posF))); //somente o conteúdo Base64
                    posI = posF;
                    posF = posF + tamanho;
                    // For example, with a length of 45000 the blocks are 0–20000 and 20000–40000.
                    // posF then becomes 60000, is clamped to 45000, and the remainder 40000–45000
                    // is decoded before leaving the loop.
                    if(posF >= length) {
                        posF = length;
                        baos.write(Base64.decode(encode.substring(posI, length))); //somente o conteúdo Base64
                        break;
                    }
                } while(posF <= length);
            } else {
                baos.write(Base64.decode(encode.substring(0, length))); //somente o conteúdo Base64
            }

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException is rethrown wrapped in a plain Exception, and any other exception is
            // rethrown unchanged, each after its stack trace is printed.
            throw new Exception(e);
        } catch (Exception e2){
            e2.printStackTrace();
            throw e2;
        }
        
        
        return baos.toByteArray();
    }
    
    public static void enviaBytesPdfAssinado(Assinador assinador, File tempOut) throws IOException,
			FileNotFoundException {
		Date dataAtual = new Date();
		String fileName = new StringBuilder("tmp-").append(
				dataAtual.getTime()).toString();
				
		//cria arquivo temporario
		File tempTXT = File.createTempFile(fileName, ".txt");
		// The temporary file is removed only when the JVM exits, not when this method returns.
		tempTXT.deleteOnExit();
		
		try (FileOutputStream fos = new FileOutputStream(tempTXT);
				FileInputStream fis = new FileInputStream(tempOut)) {
		
		
			//codifica o pdf assinado para base64
			fos.write(java.util.Base64.getMimeEncoder().encode(fis.readAllBytes()));
		}
		
		FileReader fileReader = null;
		BufferedReader leitor = null;
		String line = "";
		
		fileReader = new FileReader(tempTXT);

		leitor = new BufferedReader(fileReader);

		try {
			while ((line = leitor.readLine()) != null) {
			}
		} finally {
			// Closing the BufferedReader also closes the FileReader it wraps.
			leitor.close();
		}
	}
	 
    
    
    public static byte[] fileParaBytes(File file) throws IOException {
    	FileInputStream stream = new FileInputStream(file);
    	byte[] bytes = new byte[stream.available()];
    	stream.read(bytes);
    	stream.close(); 
    	return bytes;
    }

}
