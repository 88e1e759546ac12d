/*
 * Claims PDF content by its extension, while compress passes the stream through untouched.
 */
package com.lanroren.gdoc.filtros.compressor;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.exceptions.DocumentCompressorException;

import java.io.InputStream;

public class PDFDocumentCompressor implements DocumentCompressor {

	@Override
	@Deprecated
	public InputStream compress(InputStream inputStream) throws DocumentCompressorException {
		return inputStream;

	}

	@Override
	public boolean canCompress(InputStream is, FormatoConteudo formatoConteudo) {
		// Compares the extension without a leading dot and ignoring case, so "PDF" and "pdf" match
		// but ".pdf" does not; a null extension gives false.
		return "pdf".equalsIgnoreCase(formatoConteudo.getExtensaoArquivo());
	}

}
