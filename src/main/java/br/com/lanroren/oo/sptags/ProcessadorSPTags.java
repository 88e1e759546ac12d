/*
 * Fills variables into an office document and returns a new file. Input that is not ODT is first
 * converted to ODT by the default OOServer. In the ODT zip, only content.xml is rewritten, by
 * ProcessadorContentXML, using the variable and formatter maps, and every other entry is copied
 * byte for byte. The result is then converted back to the format of the input's extension.
 * Intermediate files are deleted in the finally block, which leaves only the caller's file and the
 * returned file.
 */
package br.com.lanroren.oo.sptags;

import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.util.OOFormatoArquivo;
import br.com.lanroren.oo.util.OOServer;
import br.com.lanroren.oo.util.OOTempFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xml.sax.SAXException;

public class ProcessadorSPTags
{
	private static final String EXTENSAO_ODT = ".ODT";
	
	public File processeArquivo( File arquivo, Map<String, Object> mapaVariaveis, Map<String,String> mapVariaveisDocODT, Map<String,Object> formatadores )
		throws OOException
	{
		// A name without a dot makes substring throw before any conversion starts.
		int ultimoPontoDoNome = arquivo.getName().lastIndexOf( "." );
		String extensaoDoNome = arquivo.getName().substring( ultimoPontoDoNome );
		File arquivoFinal = null;
		File arquivoDestino = null;
		File arquivoDoChamador = arquivo;
		
		try {
			if (! EXTENSAO_ODT.equals( extensaoDoNome.toUpperCase() ))
			{
				// After this line, arquivo refers to a temporary ODT file and no longer to the
				// caller's file, which is what the cleanup below checks.
				arquivo = OOServer.getServerDefault().convert( arquivo, OOFormatoArquivo.OPENOFFICE, mapVariaveisDocODT );
			}
			
			try {
				arquivoDestino = processeArquivoOdt( arquivo, mapaVariaveis, formatadores );
			} catch (IOException ioe) {
				throw new OOException( "Erro ao processar arquivo ODT", ioe );
			} catch (SAXException se) {
				throw new OOException( "Erro ao processar arquivo ODT", se );
			} catch (Exception e) {
				e.printStackTrace();
				// Unexpected failures lose their cause here; only the stack trace printed above
				// records it.
				throw new OOException("Erro inesperado");
			}
			
			if (! EXTENSAO_ODT.equals( extensaoDoNome.toUpperCase() ))
			{
				// Converts back using the format found from the input file's original extension.
				arquivoFinal = OOServer.getServerDefault().processeTrechosApagadosArquivo( arquivoDestino, OOFormatoArquivo.getFormatoExtensao( extensaoDoNome ));
			}
			else
			{
				arquivoFinal = arquivoDestino;
			}
		} catch (OOException e) {
			throw e;
		} catch (Exception e) {
			throw new OOException( "Erro ao processar arquivo", e );
		}
		finally {
			// Deletes only the converted temp file; the caller's own file and the result stay.
			if (arquivo != arquivoDoChamador)
			{
				arquivo.delete();
			}
			// For ODT input the processed file is the result itself and is kept; it is deleted
			// only when a converted final file replaced it.
			if (arquivoDestino != null && arquivoDestino != arquivoFinal)
			{
				arquivoDestino.delete();
			}
		}
		
		return arquivoFinal;
	}
	
	private File processeArquivoOdt( File arquivo, Map<String, Object> mapaVariaveis, Map<String,Object> formatadores )
		throws IOException, SAXException
	{
		ZipInputStream zipInput = new ZipInputStream( new FileInputStream( arquivo ));
		
		File arquivoDeSaida = OOTempFile.crieArquivoTemp( OOFormatoArquivo.OPENOFFICE.getExtensao() );
		
		ZipOutputStream zipOutput = new ZipOutputStream( new FileOutputStream( arquivoDeSaida ));
		
		ZipEntry entry = zipInput.getNextEntry();
		
		// Entries are written in the same order they are read.
		for (; entry != null; entry = zipInput.getNextEntry())
		{
			// content.xml muda de tamanho: entrada nova, sem o tamanho e o CRC do modelo.
			zipOutput.putNextEntry( entry.getName().equals( "content.xml" ) ? new ZipEntry( entry.getName() ) : entry );
			
			if (entry.getName().equals( "content.xml" ))
			{
				copieProcessandoXML( zipInput, zipOutput, mapaVariaveis, formatadores );
			}
			else
			{
				copieIgual( zipInput, zipOutput );
			}
			
			// Each entry is closed before the next one is read, so the size and CRC computed for
			// the new content.xml entry are written.
			zipOutput.closeEntry();
		}
		
		// The zip streams are closed only on the path where no exception is thrown.
		zipOutput.close();
		zipInput.close();

		return arquivoDeSaida;
	}
	
	private void copieProcessandoXML(InputStream is, OutputStream os, Map<String, Object> mapaVariaveis, Map<String,Object> formatadores)
		throws IOException, SAXException
	{
		// The whole content.xml entry is held in memory first; the 1 MiB starting capacity grows
		// if the entry is larger.
		ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream( 1024 * 1024 );
		copieIgual( is, byteArrayOutput );
		
		ByteArrayInputStream byteArrayInput = 
			new ByteArrayInputStream( byteArrayOutput.toByteArray() );
		
		ProcessadorContentXML sax = 
			new ProcessadorContentXML( byteArrayInput, os, mapaVariaveis, formatadores );
			
		sax.start();
	}
	
	private void copieIgual(InputStream is, OutputStream os)
		throws IOException
	{
		byte[] bytes = new byte[1024];
		
		int length;
		// Reads 1024-byte chunks until read returns no more data; for a ZipInputStream this stops
		// at the end of the current entry.
		while ((length = is.read( bytes, 0, 1024 )) > 0)
		{
			os.write( bytes, 0, length );
		}
	}
}
