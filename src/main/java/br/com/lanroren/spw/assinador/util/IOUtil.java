package br.com.lanroren.spw.assinador.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilitário para manipulação de arquivos, como leitura
 * de arquivos de um diretório, salvar um arquivo, etc.
 * 
 */
public class IOUtil {
	
	 /**
	  * Reads the stream to the end and closes it. Errors come back as RuntimeException.
	  */
	 public static byte[] readStream(InputStream is){
	        
			byte[] pdf = null;
			
			try{
		
				BufferedInputStream bis = new BufferedInputStream(is);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(baos);
				
				int x;
				while((x = bis.read()) != -1)
					bos.write(x);			
				
				bis.close();
				// Closing flushes the buffer into baos, which must happen before toByteArray().
				bos.close();
				
				pdf = baos.toByteArray();
			
			}catch (Exception e) {
				throw new RuntimeException(e);
			}
			return pdf;			
		}
	
	
	/**
	 * Metodo que recebe o caminho do arquivo, le o arquivo e
	 * salva em um array de bytes
	 * 
	 * @param filePath
	 * @return array de bytes com o arquivo
	 */
	public static byte[] getArquivo(String filePath){
		
		byte[] bytes = null;
		
		try{
		
			File file = new File(filePath);
			
			FileInputStream fis = new FileInputStream(file);			
			BufferedInputStream bis = new BufferedInputStream(fis);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos);
			
			int x;
			while((x = bis.read()) != -1)
				bos.write(x);			
			
			bis.close();
			bos.close();
			
			bytes = baos.toByteArray();
		
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return bytes;
	}
	
	/**
	 * Metodo que recebe um caminho, um array de bytes e salva o arquivo
	 * indicado pelo caminho, com array de bytes especificado, se o caminho
	 * for /arquivo01.pdf, grava um arquivo /arquivo01-sign.pdf 
	 * 
	 * @param path
	 * @param bytes
	 */
	public static void saveFile(String path, byte[] bytes){
		
		try{    
			FileOutputStream fos;
			// Needs at least 9 characters in path. Any other name loses its last 4 characters,
			// meant to be ".pdf", before "-sign.pdf" is added.
			if(path.substring(path.length() - 9, path.length()).equals("-sign.pdf"))
				fos = new FileOutputStream(path);
			else
				fos = new FileOutputStream(path.substring(0, path.length() - 4) + "-sign.pdf");
			fos.write(bytes, 0, bytes.length);
			fos.flush();
			fos.close();
			
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void saveFile(String path, byte[] bytes, boolean sobrescrever){
		
		try{    
			FileOutputStream fos;
			// With no dot in path, this is the whole path.
			String extensao = getExtensaoArquivo(path);
			
			//Se deseja sobrescrever o arquivo e o mesmo for PDF, grava sobre o original;
			//caso contrário, salva o arquivo ao lado do arquivo original
			if(sobrescrever && "pdf".equalsIgnoreCase(extensao)){
				fos = new FileOutputStream(path);
			}
			else{
				//Remove a extensão, incluindo o ponto
				int posicaoPonto = path.lastIndexOf(".");
				String nomeArquivo = path.substring(0, posicaoPonto); 
				
				//Se já existir um arquivo assinado, cria um com o nome original + extensão + sign
				path = nomeArquivo + "-sign.pdf";
				// Example: "a.odt" is saved as "a-sign.pdf", or as "a-odt-sign.pdf" if that name
				// is taken. The second name is overwritten if it already exists.
				if(new File(path).exists()){
					path = nomeArquivo + "-" + extensao + "-sign.pdf";
				}
					
				fos = new FileOutputStream(path);
			}
			fos.write(bytes, 0, bytes.length);
			fos.flush();
			fos.close();
			
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Retorna os arquivos de uma pasta e sub-pastas (se comSubpastas = true).
	 */
	public static List<String> getArquivosDaPasta(String dir, boolean comSubpastas){
		List<String> files = new ArrayList<String>();
		try{
			File file = new File(dir);
			
			if(file.exists() && file.isDirectory()){
				
				for(File arquivo : file.listFiles()){
					
					String filePath = arquivo.getAbsolutePath();
					
					// Folders are recursed into when comSubpastas is true, and skipped otherwise.
					if(comSubpastas && arquivo.isDirectory()){
						files.addAll(getArquivosDaPasta(filePath, comSubpastas));
					}else if(!arquivo.isDirectory()){
						files.add(filePath);
					}				
				}
			}
		}catch(Exception e){
			// Errors are only logged. The files found so far are still returned.
			System.err.println("Erro ao tentar ler arquivos do diretório.");
		}
		
		return files;
	}
	
	public static String getNomeArquivo(String filePath){

		try{
			// Uses the platform separator. A path without one is returned whole.
			int index = filePath.lastIndexOf(System.getProperty("file.separator")) + 1;
			return filePath.substring(index);
		}catch(Exception e){
			System.err.println("Erro ao tentar ler arquivos do diretório.");
		}
		
		return "";
	}
	
	
	public static List<String> getNomesArquivos(List<String> filePaths){
		List<String> fileNames = new ArrayList<String>();
		
		try{
			for(String filePath : filePaths){
				fileNames.add(getNomeArquivo(filePath));
			}
		}catch(Exception e){
			System.err.println("Erro ao tentar ler arquivos do diretório.");
		}
		
		return fileNames;
	}
	
	public static boolean isExtensaoValida(String extensao){
		
		// Case-insensitive. A null extension returns false.
		if (!"pdf".equalsIgnoreCase(extensao)  &&
				!"jpg".equalsIgnoreCase(extensao)  &&
				!"gif".equalsIgnoreCase(extensao)  &&
				!"tif".equalsIgnoreCase(extensao)  &&
				!"jpeg".equalsIgnoreCase(extensao) &&
				!"png".equalsIgnoreCase(extensao)  &&
				!"bmp".equalsIgnoreCase(extensao)  &&
				!"rtf".equalsIgnoreCase(extensao)  &&
				!"doc".equalsIgnoreCase(extensao)  &&
				!"xls".equalsIgnoreCase(extensao)  &&
				!"ppt".equalsIgnoreCase(extensao)  &&
				!"txt".equalsIgnoreCase(extensao)  &&
				!"html".equalsIgnoreCase(extensao) &&
				!"odt".equalsIgnoreCase(extensao)  &&
				!"ods".equalsIgnoreCase(extensao)  &&
				!"odp".equalsIgnoreCase(extensao)  &&
				!"odg".equalsIgnoreCase(extensao)  &&
				!"odf".equalsIgnoreCase(extensao)){
				return false;
		}
		return true;
	}
	
	/**
	 * Text after the last dot. Example: "a.b.PDF" gives "PDF". A name without a dot comes back
	 * whole.
	 */
	public static String getExtensaoArquivo(String nomeArquivo){

		//Obtem a posição do ponto
		int posPonto = nomeArquivo.lastIndexOf('.');

		//Retorna a extensão 
		return nomeArquivo.substring(posPonto+1, nomeArquivo.length());
	}
}
