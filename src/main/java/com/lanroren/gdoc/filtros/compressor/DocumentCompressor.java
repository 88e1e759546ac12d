/*
 * Optional compression step: canCompress reports whether a stream of the given format applies, and
 * compress returns the stream to use in its place.
 */
package com.lanroren.gdoc.filtros.compressor;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.exceptions.DocumentCompressorException;

import java.io.InputStream;

public interface DocumentCompressor{
	
	public InputStream compress(InputStream inputStream) throws DocumentCompressorException;
	
	public boolean canCompress(InputStream input,FormatoConteudo formatoConteudo);		

}
