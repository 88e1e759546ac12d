package br.com.lanroren.manipuladorpdf.imagemassinatura;

import br.com.lanroren.manipuladorpdf.imagemassinatura.exception.ImagemAssinaturaException;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;

/**
 * Descrição: Permite a manipulação da imagem da assinatura digital.  
 */
public interface ManipuladorImagemAssinatura {

	/**
	 * Permite a inserção da imagem da assinatura digital no documento.
	 * 
	 * @param appearance O objeto Appearance 
 	 * @param reader Leitor do arquivo PDF
 	 * @throws ImagemAssinaturaException throws.
	 */
	void criarImagemVisivelAssinaturaPDF(PdfSignatureAppearance appearance, PdfReader reader) throws ImagemAssinaturaException;
	
}
