/*
 * Fetches certificate revocation lists from URLs, parses each as an X.509 CRL and saves it in PEM
 * form under the repository folder, using a file name derived from the URL. Checked parse, I/O and
 * naming errors become the unchecked CrlDownloaderException. downloadCrls instead logs each
 * failure and moves on to the next URL.
 */
package br.com.lanroren.spj.crypto.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bouncycastle.openssl.PEMWriter;

/**
 * Class used to download the certificates revocation lists.
 *
 */
public class CrlDownloader {
	
	List<URL> urlList;
	
	String repositoryFolder;
	
	Logger logger;
	
	public CrlDownloader(String repositoryFolder){
		initLog("INFO");
		this.repositoryFolder = repositoryFolder;
	}
	
	public CrlDownloader(String repositoryFolder,String logLevel){
		initLog(logLevel);
		this.repositoryFolder = repositoryFolder;
	}
	
	public CrlDownloader(){
		initLog("INFO");
		this.repositoryFolder = "repository/";
	}
	
	public void downloadCrl(URL url){
		try{
			debug("Iniciando o download da CRL " + url.getPath());
			CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
			InputStream crlStream = url.openStream();
			CRL crl;
			try{
				crl = certificatefactory.generateCRL(crlStream);
			}finally{
				crlStream.close();
			}
			
			// Parsing finishes before the file is opened, so a failed download leaves any earlier
			// saved file as it was; on success FileWriter overwrites it.
			String folderFile = getFilePath(url);
			debug("CRL será salva no arquivo " + folderFile);
			
			File file = new File(folderFile);
			FileWriter fileWriter = new FileWriter(file);
			try{
				PEMWriter writer = new PEMWriter(fileWriter);
				writer.writeObject(crl);
				writer.close();
			}finally{
				fileWriter.close();
			}
			debug("Download da CRL " + url.getPath() + " finalizado");
		}catch(CertificateException e){
			throw new CrlDownloaderException(e);
		}catch(CRLException e){
			throw new CrlDownloaderException("Erro ao baixar CRL na URL: " + url,e);
		}catch(IOException e){
			throw new CrlDownloaderException(e);
		}
	}
	
	String getFilePath(URL url){
		try{
			String fileName = CriptoUtil.getCrlFileName(url);
			File repositoryFile = new File(repositoryFolder);
			if(!repositoryFile.exists())
				repositoryFile.mkdir();
			// The folder is concatenated without a separator, so it must end with one, as the
			// default "repository/" does; mkdir creates only the last directory level.
			String folderFile = repositoryFolder + fileName;
			return folderFile;
		}catch(NoSuchAlgorithmException e){
			throw new CrlDownloaderException(e);
		}catch(UnsupportedEncodingException e){
			throw new CrlDownloaderException(e);
		}
	}

	void downloadCrls() {
		debug("Fazendo download das CRLs");
		for(URL url : urlList){
			try{
				downloadCrl(url);
			}catch(Exception e){
				// Only the message is logged; for exceptions wrapped from a cause alone, that
				// message is the cause's toString.
				logException(e);
			}
		}
		debug("Download das CRLs finalizado");
	}
	
	/**
	 * log4j returns one shared logger per class, so each constructor resets the level for every
	 * instance; an unknown level name falls back to DEBUG.
	 */
	void initLog(String level){
		logger = Logger.getLogger(CrlDownloader.class);
		logger.setLevel(Level.toLevel(level));
	}
	
	void logStartDownloading(){
		logger.info("Iniciando download das crls");
	}
	
	void logEndDownloading(){
		logger.info("Download das crls finalizado");
	}
	
	void logException(Exception e){
		logger.error(e.getMessage());
	}
	
	void debug(String message){
		logger.debug(message);
	}
	
	List<URL> getUrlList(){
		return urlList;
	}

}
