/*
 * Downloads and uploads data over HTTP or HTTPS through HttpURLConnection, taking either URL
 * strings or URL objects. The string overloads only parse the address and delegate, and the
 * path-based upload first reads the whole file into memory. Every request opens a fresh connection
 * through openConnection, which applies the inherited proxy and timeOut. Each request then copies
 * the response status, content type, encoding, headers and length into instance fields, which the
 * getters expose, so later calls overwrite what earlier calls stored. A cookie set with setCookie
 * is attached only to the multipart uploads.
 */
package br.com.seldetra.comuns.net;

import br.com.seldetra.comuns.BRyNET.MultipartRequest;
import br.com.seldetra.comuns.net.excecoes.ExcecaoAbrirConexao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoDownloadDeDados;
import br.com.seldetra.comuns.net.excecoes.ExcecaoEnvioDeDados;
import br.com.seldetra.comuns.net.excecoes.ExcecaoErroConexao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoEstouroDeTempo;
import br.com.seldetra.comuns.net.util.TransporteDeArquivo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
* Implementa o mecanismo de acesso HTTP.
*/
public class ComunicacaoHTTP extends Comunicacao {

	
	/**
	 * Cookie pair attached by uploadBytes and uploadFiles, and only when the name is non-null. A
	 * null value is still passed along with the name.
	 */
	private String             cookieName;
	private String             cookieValue;
	
    /**
     * Response metadata shared by all request methods. It holds whatever the most recent call
     * managed to read, so a call that fails midway can leave values from two different requests.
     */
    private String             contentType;
	private String             contentEncoding;
	private Map<String, List<String>> headerFields;
	/**
	 * Content-Length of the last response, or the real byte count when the header was absent (-1)
	 * and the body was read through readResponse or readStream. uploadBytes leaves the raw -1.
	 */
	private int                receivedDataLength;
	/**
	 * Stays 0 until some request has read a status line.
	 */
	private int                responseCode = 0;
	private String             responseMessage = null;
	

	/**
	* Cria uma nova instância.
	*/
	public ComunicacaoHTTP() {
		super();
	}


	/**
	* Cria uma nova instância.
	*/
	public ComunicacaoHTTP(String trustStoreURL, String  trustStorePassword ) {
		super();
		// These are JVM-wide system properties, so they affect every default SSL setup in the
		// process, not just this instance.
		System.setProperty("javax.net.ssl.trustStore",         trustStoreURL       );
		System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword  );
	}	
	
	
	/**
	* Cria uma nova instância.
	*/
	public ComunicacaoHTTP(String trustStoreURL, String  trustStorePassword , String trustStoreType) {
		super();
		System.setProperty("javax.net.ssl.trustStore",         trustStoreURL       );
		System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword  );
		// Also sets the key store format expected for the trust store file, such as JKS or PKCS12.
		System.setProperty("javax.net.ssl.trustStoreType",     trustStoreType      );
	}	
	
	
	@Override
	public byte[]  baixarArquivo( String url) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo {
		
		URL endereco;
		
		try
		{
			endereco = new URL(url);
		}
		catch(MalformedURLException m)
		{
			// An unparseable address is reported as a connection-opening failure before any
			// network activity.
			throw new ExcecaoAbrirConexao("URL para download inválida!", m);
		}
		
		return baixarArquivo(endereco);
	}
   
	
	@Override
	public byte[] baixarArquivo(URL fonte) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo {
		
		// This plain download adds no cookie and sets no request method on the connection.
		return readResponse(fonte);
		
	}
	
	
	/**
	* 
	* Lê a resposta do servidor.
	* 
	* @param url URL do servidor.
	* 
	* @return byte[] - Arquivo retornado pelo servidor.
	*/
	private byte[] readResponse(URL url) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo{
		
		BufferedInputStream        bufferInput;
		ByteArrayOutputStream      byteOutput;
		HttpURLConnection          conexao;
		
		
		// openConnection only configures the connection. The request is actually sent by
		// getResponseCode below.
		conexao = openConnection(url);
		
		bufferInput = null;
		
		try 
		{
			// Status and message are read before getInputStream. For error statuses getInputStream
			// throws IOException, and this order lets the generic catch still report the code and
			// message.
			responseCode    = conexao.getResponseCode();
			responseMessage = conexao.getResponseMessage();
			bufferInput = new BufferedInputStream(conexao.getInputStream());
		} 
		catch (UnknownHostException unknownHost) 
		{
			// UnknownHostException and ConnectException are IOException subclasses, so they must
			// be caught before the generic branch. A refused connection is reported as a timeout.
			throw new ExcecaoAbrirConexao("Servidor inexistente!", unknownHost);
		} 
		catch (ConnectException connectException) 
		{
			throw new ExcecaoEstouroDeTempo( connectException);
		} 
		catch (IOException e) 
		{
			throw new ExcecaoAbrirConexao(e ,responseCode , responseMessage);
		}
		
		try 
		{
			// Returns -1 when the server sends no Content-Length, for example with chunked
			// transfer.
			int l=conexao.getContentLength();
			
			contentType       = conexao.getContentType();
			contentEncoding   = conexao.getContentEncoding();
			headerFields      = conexao.getHeaderFields();
			receivedDataLength= l;
			
			byteOutput = new ByteArrayOutputStream();
		    bufferInput = new BufferedInputStream(bufferInput);
			
			// Copies the body in DEFAULT_BUFFER_SIZE chunks until read returns -1. The whole body
			// ends up in memory.
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			int c;
			
			while(-1 != (c = bufferInput.read(buffer))) {
				byteOutput.write(buffer,0,c);
			}
			
			byte[] bytesArray = byteOutput.toByteArray();
			
			// Example: a chunked 3000-byte body gives l = -1, so receivedDataLength becomes 3000
			// instead of -1.
			if(l<0)
				receivedDataLength = bytesArray.length;
			
			bufferInput.close();
			byteOutput.flush();
			byteOutput.close();
			return bytesArray;
		}
		catch (InterruptedIOException iioException) 
		{
			throw new ExcecaoEstouroDeTempo(iioException);
		}
		catch (IOException ioException) 
		{
			throw new ExcecaoEstouroDeTempo(ioException);
		}
		finally
		{
			// The connection is released whether reading succeeds or throws.
			conexao.disconnect();
		}
	}
	
	@Override
	public byte[] baixarArquivo(String url, String nomePath, String nomeArquivo) throws ExcecaoErroConexao,ExcecaoAbrirConexao,ExcecaoEstouroDeTempo{
		FileOutputStream writer;
		
		// Example: nomePath "saida" and nomeArquivo "a.pdf" give "saida/a.pdf" on Unix.
		String path = nomePath+File.separatorChar+nomeArquivo;
		
		try 
		{
			
			// Creates any missing directories and ignores the result. If creation fails,
			// FileOutputStream later throws an IOException, which surfaces as
			// ExcecaoEstouroDeTempo.
			new File(nomePath).mkdirs();
			URL endereco;
			
			try
			{
				endereco = new URL(url);
			}
			catch(MalformedURLException m)
			{
				throw new ExcecaoAbrirConexao("URL para download inválida!", m);
			}
				
			// The file is opened only after the whole download has succeeded, so an existing file
			// at path is replaced only on success.
			byte[] responseBytes = readResponse( endereco);
					
			writer = new FileOutputStream(path);
			try
			{
				writer.write(responseBytes);
				writer.flush();
			}
			finally
			{
				writer.close();
			}
			
			return responseBytes;
		} 
		catch (InterruptedIOException ioe) 
		{
			// InterruptedIOException, which includes socket timeouts, is mapped without its cause.
			throw new ExcecaoEstouroDeTempo();
		} 
		catch (IOException e) 
		{
			throw new ExcecaoEstouroDeTempo(e);
		}
		
	}



	@Override
	public void subirArquivo(String url,String nomeCampoEnviado, String pathArquivo, String nomeArquivo) throws ExcecaoErroConexao, ExcecaoAbrirConexao,
			 ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados {
	
		URL endereco;
		
		try
		{
			endereco = new URL(url);
		}
		catch(MalformedURLException m)
		{
			throw new ExcecaoAbrirConexao("URL para download inválida!", m);
		}
		
		// The HTTP status returned by the URL overload is discarded here.
		subirArquivo( endereco,  nomeCampoEnviado,  pathArquivo,  nomeArquivo);
	}
	
    @Override
    public int subirArquivo( URL fonte,String nomeCampoEnviado, String pathArquivo, String nomeArquivo) throws ExcecaoErroConexao, ExcecaoAbrirConexao,
	ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados {
    	   
    	BufferedInputStream bufferedInput;
		byte[] dadosArquivo;


		
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			
			try 
			{
				// The two parts are joined with no separator, so pathArquivo must already end with
				// one. Example: "dir/" plus "f.txt".
				FileInputStream arquivo = new FileInputStream(pathArquivo+nomeArquivo);
				bufferedInput = new BufferedInputStream(arquivo);
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

				int c;

				while(-1 != (c = bufferedInput.read(buffer)))
				{
					byteArrayOutputStream.write(buffer,0,c);
				}

				dadosArquivo = byteArrayOutputStream.toByteArray();

				arquivo.close();
				byteArrayOutputStream.flush();
				byteArrayOutputStream.close();
				
			}
			catch (FileNotFoundException fileNotFoundException) 
			{
				// FileNotFoundException is caught before the more general IOException, giving a
				// distinct message.
				throw new ExcecaoEnvioDeDados("Arquivo de origem não encontrado!",fileNotFoundException);
			} 
			catch (IOException ioException) 
			{
				throw new ExcecaoEnvioDeDados("Erro ao ler arquivo de origem!",ioException);
			}

			
			// nomeArquivo serves both as the local path suffix and as the file name sent in the
			// multipart part.
			return subirArquivo( fonte,nomeCampoEnviado,dadosArquivo,nomeArquivo);
		}
	
	
	@Override
	public int subirArquivo(String url,String nomeCampoEnviado,byte[] dadosArquivo,String dateFileName) throws ExcecaoErroConexao, ExcecaoAbrirConexao,
    ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados {

		URL endereco;
		
		try
		{
			endereco = new URL(url);
		}
		catch(MalformedURLException m)
		{
			throw new ExcecaoAbrirConexao("URL para download inválida!", m);
		}
		
		return subirArquivo( endereco,nomeCampoEnviado,dadosArquivo,dateFileName);
}
	
	@Override
	public int subirArquivo( URL fonte,String nomeCampoEnviado,byte[] dadosArquivo,String dateFileName) throws ExcecaoErroConexao, ExcecaoAbrirConexao,
    ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados {

		// This route returns only the status code. The response body is not returned to the
		// caller.
		return uploadBytes( fonte,nomeCampoEnviado, dadosArquivo, dateFileName);

	}
	
	/**
	* 
	* Envia o arquivo para o servidor.
	* 
	* @param url URL que receberá os dados e responderá ao cliente.
	* @param nomeCampoEnviado String com a nome do campo que contém o parâmetro.
	* @param bytesEnvio byte[] com o arquivo que será enviado para o servidor.
	* @param dateFileName nome do arquivo enviado.
	* @return código de resposta HTTP do servidor.
	* @throws ExcecaoErroConexao 
	* @throws ExcecaoEstouroDeTempo 
	* @throws ExcecaoAbrirConexao 
	* @throws ExcecaoEnvioDeDados 
	*/
	private int uploadBytes(URL url , String nomeCampoEnviado, byte[] bytesEnvio, String dateFileName) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados {
	
	  
		MultipartRequest      multipartRequest; 
		BufferedInputStream   bufferInput;
	  
		HttpURLConnection     conexao;
	  
	  
		conexao = openConnection(url);
		
		multipartRequest = null;
		
		try 
		{
			// If building the multipart request fails, the code tries to read the status to enrich
			// the exception. If that also fails, only the original cause is kept.
			multipartRequest = new MultipartRequest(conexao);
		}
		catch(IOException e) 
		{
			try 
			{
				responseCode    = conexao.getResponseCode();
				responseMessage = conexao.getResponseMessage();
			} 
			catch (IOException e1) 
			{
				throw new ExcecaoAbrirConexao(e);
			}
			throw new ExcecaoAbrirConexao(e ,responseCode , responseMessage);
		}
		
		try 
		{
		    // The cookie, when set, is added before the file part.
		    if(cookieName!=null)
              multipartRequest.addCookie(cookieName, cookieValue);
			multipartRequest.addFileBytes(nomeCampoEnviado, dateFileName, bytesEnvio);
			
		}
		catch(IOException e) 
		{
			
			throw new ExcecaoEnvioDeDados(e);
		}

		bufferInput = null;

		try {
			
			// This failure is raised before the try/finally below is entered, so the connection
			// must be released here explicitly.
			bufferInput = new BufferedInputStream(multipartRequest.getResponse());
		}
		catch(IOException e) 
		{
			conexao.disconnect();
			throw new ExcecaoAbrirConexao(e);
		}
	  
		try 
		{	
			// l doubles as the read chunk size. A missing Content-Length (-1) falls back to 64
			// bytes, and a Content-Length of 0 yields an empty array, so the loop ends at once.
			int l=conexao.getContentLength();
			
			contentType       = conexao.getContentType();
			contentEncoding   = conexao.getContentEncoding();
			headerFields      = conexao.getHeaderFields();
			receivedDataLength= l;
			
			if(l==-1)
				l = 64;
		    
			    byte[] bytesArray = new byte[l];
			    
			    StringBuilder response = new StringBuilder("\n\n") ;
			    
			    /*					
				*  Read the response from server.
				*/
			   
			    response.append("********************");
			    int d;
			    // The body is echoed to standard output chunk by chunk and not kept. The loop
			    // stops when read returns -1, or 0 with an empty array.
			    while((d = bufferInput.read( bytesArray )) > 0) {
			    
			    	System.out.write( bytesArray, 0, d );
			    	
			   }
			    
			   response.append("********************").append("\n\n");
			   bufferInput.close();
			   // The returned value is the HTTP status code, which the connection has already
			   // read.
			   return conexao.getResponseCode();
		  }
		  catch (InterruptedIOException iioException) 
		  {
			  throw new ExcecaoEstouroDeTempo(iioException);
		  }
		  catch (IOException ioException) 
		  {
			  throw new ExcecaoEstouroDeTempo(ioException);
		  }
		  finally
		  {
			  conexao.disconnect();
		  }
	}
	
	/**
	* 
	* Faz o upload de arquivo.
	* 
	* @param url URL que receberá os dados e responderá ao cliente.
	* @param files lista com os arquivos que serão enviados para o servidor.
	* @return byte[] com o arquivo retornado pelo servidor.
	* @throws ExcecaoErroConexao 
	* @throws ExcecaoEstouroDeTempo 
	* @throws ExcecaoAbrirConexao 
	* @throws ExcecaoEnvioDeDados 
	*/
	private byte[] uploadFiles(URL url, List<TransporteDeArquivo> files) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados {

	  
	  	// A null or empty list is rejected before any connection is opened.
	  	if(files == null || files.size() == 0) {
		  	throw new ExcecaoEnvioDeDados("Sem dados para enviar!");
	    }

	  
	  	MultipartRequest      multipartRequest;
	  	BufferedInputStream   bufferInput;
	  
	  	HttpURLConnection     conexao;	  
	  	conexao = openConnection(url);
		
		multipartRequest = null;
		
		try 
	  	{
			multipartRequest = new MultipartRequest(conexao);
	  	}
	  	catch(IOException e) 
	  	{
	  		try 
	  		{
				responseCode    = conexao.getResponseCode();
				responseMessage = conexao.getResponseMessage();
				throw new ExcecaoAbrirConexao(e ,responseCode , responseMessage);
			} 
	  		catch (IOException e1) 
	  		{
	  			throw new ExcecaoAbrirConexao(e);
	  		}
		}
		
		try 
	  	{
	  		if(cookieName!=null)
	  			multipartRequest.addCookie(cookieName, cookieValue);
		
	  		// Files are added as parts in list order.
	  		for(TransporteDeArquivo file : files) {
	  			multipartRequest.addFile(file);
	  		}
	  	}
		catch(IOException e) 
		{
			throw new ExcecaoEnvioDeDados(e);
		}

		bufferInput = null;

		try 
		{
			
			bufferInput = new BufferedInputStream(multipartRequest.getResponse());
		}
		catch(IOException e) 
		{
			// When the response cannot be obtained, the status and header metadata are recorded
			// before throwing. If reading them also fails, only the original cause is reported.
			try 
			{
				responseCode    = conexao.getResponseCode();
				responseMessage = conexao.getResponseMessage();
				
	  			contentType       = conexao.getContentType();
	  			contentEncoding   = conexao.getContentEncoding();
	  			headerFields      = conexao.getHeaderFields();
				
				
				
				throw new ExcecaoAbrirConexao(e ,responseCode , responseMessage);
			} 
			catch (IOException e1) 
			{
				throw new ExcecaoAbrirConexao(e);
			}
		}
	  
	  	try 
	  	{	
	  		int l = conexao.getContentLength();
	  		
	  		receivedDataLength= l;
	  		// readStream collects the whole body. A negative l makes it store the actual byte
	  		// count instead.
	  		return readStream( bufferInput, l);
	  	}
	  	catch(InterruptedIOException iioException) 
	  	{
	  		throw new ExcecaoEstouroDeTempo(iioException);
	  	}
	  	catch (IOException ioException) 
	  	{
	  		throw new ExcecaoEstouroDeTempo(ioException);
	  	}
	  	finally
	  	{
	  		conexao.disconnect();
	  	}
	}
	
	@Override
	public byte[] trocarArquivos(URL url,  List<TransporteDeArquivo> files) throws ExcecaoErroConexao, ExcecaoAbrirConexao,
    ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados, ExcecaoDownloadDeDados {
		
		// Multipart upload of several files, returning the server's response body.
		return uploadFiles(url, files);
		
	}


 	@Override
 	public byte[] trocarArquivos(URL url ,  byte[] dadosArquivo, String contentTypeX) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados, ExcecaoDownloadDeDados{
 
 
 
	BufferedInputStream bufferInput;
	HttpURLConnection   conexao;
  
	conexao = openConnection(url);

	OutputStream outputStream;
		      
	
		try
		{
			// Redirects are not followed, so a 3xx status comes back as the response itself.
			conexao.setInstanceFollowRedirects(false);
			conexao.setRequestMethod("POST");
			// The request sends the raw byte array as the body, with the caller's content type.
			conexao.setRequestProperty("Content-type",contentTypeX);
			conexao.setRequestProperty("CONTENT_LENGTH",""+dadosArquivo.length);
			// getOutputStream opens the connection. Each catch disconnects on its own because no
			// finally covers this block.
			outputStream = conexao.getOutputStream();
			
		}
		catch (UnknownHostException unknownHost) 
		{
			conexao.disconnect();
			throw new ExcecaoAbrirConexao("Servidor inexistente!");
		}
		catch (ConnectException connectException) 
		{
			conexao.disconnect();
			throw new ExcecaoEstouroDeTempo();
		}
		catch (IOException ioException) 
		{
			conexao.disconnect();
			throw new ExcecaoAbrirConexao(ioException);
		}
		
		try 
		{
			// The stream is closed before getResponseCode, which completes the request and reads
			// the status.
			outputStream.write(dadosArquivo);
			outputStream.flush();
			outputStream.close();
			
			responseCode    = conexao.getResponseCode();
			responseMessage = conexao.getResponseMessage();
		}
		catch(IOException e){
			conexao.disconnect();
			throw new ExcecaoEnvioDeDados(e);
		}
		
	  
	
	  
		try 
		{
			contentEncoding   = conexao.getContentEncoding();
			headerFields      = conexao.getHeaderFields();
			// For an error status getInputStream throws, and the code and message stored above go
			// into the exception.
			bufferInput = new BufferedInputStream(conexao.getInputStream());
		} catch (IOException e) 
		{
			throw new ExcecaoAbrirConexao(e ,responseCode , responseMessage);
		}
		
	try 
	{	
		
		
		// Metadata is read again here, so contentType is set only once the body stream is
		// available.
		int l=conexao.getContentLength();
		
		contentType       = conexao.getContentType();
		contentEncoding   = conexao.getContentEncoding();
		headerFields      = conexao.getHeaderFields();
		receivedDataLength= l;
		
		return readStream( bufferInput, l);
	}
	catch(InterruptedIOException iioException) 
	{
		throw new ExcecaoEstouroDeTempo(iioException);
	}
	catch (IOException ioException) 
	{
		throw new ExcecaoEstouroDeTempo(ioException);
	}
	finally
	{
		conexao.disconnect();
	}
}
 
/* Métodos privados */
  
	/**
	* 
	* Lê a resposta da comunicação do servidor.
	*
	* 
	* @param reader  BufferedInputStream com a leitura da entrada de bytes da resposta.
	* @param tamanho Tamanho do arquivo 
	* @return byte[] Arquivo retornado do servidor.
	*/
	private byte[] readStream( BufferedInputStream reader, int tamanho) throws IOException {
	
		// Copies the stream to memory in 1024-byte chunks until EOF. tamanho only decides whether
		// receivedDataLength is replaced. Example: tamanho -1 with a 500-byte body sets it to 500.
		int c;
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		
		reader = new BufferedInputStream(reader);
		byte[] buffer = new byte[1024];   

		while(-1 != (c = reader.read(buffer))) {
			byteOutput.write(buffer, 0, c);
		 
		}   

		byte[] bytesFile = byteOutput.toByteArray();
	
		if(tamanho<0)
			receivedDataLength= bytesFile.length;

		reader.close();
		byteOutput.flush();
		byteOutput.close();
		return bytesFile;
	}
	
	/**
	 * Only http and https URLs fit the casts below. Any other scheme fails with a
	 * ClassCastException rather than ExcecaoErroConexao.
	 */
	private HttpURLConnection openConnection(URL endereco) throws ExcecaoErroConexao {
		
		HttpURLConnection          conexao;
		
		try 
		{
			if (endereco.getProtocol().equalsIgnoreCase("https")) 
			{
				 HttpsURLConnection https; 
				 
				 // proxy comes from the base class. When it is null, openConnection uses the
				 // default routing.
				 if(proxy!=null)
				   https =  (HttpsURLConnection) endereco.openConnection(proxy);
				 else
				   https =  (HttpsURLConnection) endereco.openConnection();
				 
				 conexao = https;
			}
			else if(proxy!=null)
			  conexao= (HttpURLConnection) endereco.openConnection(proxy);
			else
			   conexao= (HttpURLConnection) endereco.openConnection();	
		    
			// Every connection allows output and bypasses caches. The inherited timeOut, in
			// milliseconds, bounds only the connect phase.
			conexao.setDoInput(true);
		    conexao.setDoOutput(true);
		    conexao.setUseCaches(false);
		    conexao.setConnectTimeout(timeOut);
		}
		catch (IOException ioException) 
		{
			throw new ExcecaoErroConexao(ioException);
		}
		return conexao;
	}

      public String getContentType() {
	    	return this.contentType;
	    }

    /**
     * Passing a null name stops the multipart uploads from sending a cookie.
     */
    public void setCookie(String cookieName,String cookieValue)
    {
    	this.cookieName = cookieName;
    	this.cookieValue = cookieValue;
    }
    
	public String getNomeCookie()
    {
		return cookieName;
	}
	
	public String getValorCookie()
	{
		return cookieValue;
	}


	public String getContentEncoding() {
		return contentEncoding;
	}


	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}


	/**
	 * Returns the value stored by the last request: the Content-Length, or the counted bytes when
	 * readResponse or readStream saw no header.
	 */
	public int getTamanhoDadosASeremRecebidos() {
		return receivedDataLength;
	}


	/**
	 * Returns 0 if no request has read a status yet.
	 */
	public int getResponseCode() {
		return responseCode;
	}


	public String getResponseMessage() {
		return responseMessage;
	}	

}
