/*
 * Null-object compressor: compress hands back the same stream and canCompress is false for every
 * input, so it never claims any content.
 */
package com.lanroren.gdoc.filtros.compressor;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.exceptions.DocumentCompressorException;

import java.io.InputStream;

public class NoCompressionDocumentCompressor implements DocumentCompressor {

	@Override
	public InputStream compress(InputStream inputStream) throws DocumentCompressorException {
		return inputStream;
	}
	
	@Override
	public boolean canCompress(InputStream is, FormatoConteudo formatoConteudo) {
		return false; 
	}

	
}
