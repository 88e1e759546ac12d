package br.com.lanroren.sider.pdfutils;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.IOException;

/**
 * Marca escrita sobre as paginas de um PDF (ver PdfUtils.adicionarMarcadores).
 */
public abstract class MarcadorDocumento {

	/**
	 * Faixa da pagina onde a marca e escrita: no alto, no pe ou numa das laterais.
	 */
	public enum PosicaoVertical {
		CABECALHO, RODAPE, ESQUERDA, DIREITA
	}

	/**
	 * Escreve a marca sobre a pagina.
	 * 
	 * @param over conteudo por cima da pagina
	 * @param pagina tamanho da pagina, ja com a rotacao
	 * @return false se a marca nao couber na pagina (nada e escrito)
	 */
	public abstract boolean marcar(PdfContentByte over, Rectangle pagina) throws DocumentException, IOException;
}
