/*
 * Conversion contract: produce a PDF either from bytes plus their format and a system code, or
 * from a stream plus a file name, tell whether a format can be converted, and create a blank file.
 */
package com.lanroren.gdoc.filtros.converter.openoffice;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.exceptions.DocumentConverterException;

import java.io.InputStream;

public interface DocumentConverter{
	
	public byte[] convertToPDF(byte[] arquivo, FormatoConteudo formatoConteudoOrigem, Integer cdSistema)throws DocumentConverterException;

        public InputStream convertToPDF(InputStream inputStream, String nomeArquivo) throws DocumentConverterException;
	
	public boolean canConvert(FormatoConteudo formato);		

	public InputStream criarArquivoEmBranco() throws DocumentConverterException;
}
