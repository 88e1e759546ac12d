package br.com.lanroren.carimbadora.service;

import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;

/**
 * Responsável pelo carimbo de assinatura do documento.
 *
 */
public interface Carimbadora {
	
	/**
	 * Aplica o carimbo de tempo no documento informado como parâmetro.
	 * 
	 * @param documento o documento.
	 * 
	 * @return  o conteúdo do carimbo de tempo aplicado.
	 *
	 * @throws  AssinaturaDocumentoException se não for possível aplicar o carimbo.
	 */
	byte[] carimbarAssinatura(byte[] documento) throws AssinaturaDocumentoException;

}
