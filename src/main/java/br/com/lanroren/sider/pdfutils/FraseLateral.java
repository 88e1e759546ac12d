package br.com.lanroren.sider.pdfutils;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Frase (uma linha por item de frases) escrita numa faixa junto a borda da pagina: nas laterais
 * o texto corre de baixo para cima, no cabecalho e no rodape da esquerda para a direita; cada
 * linha fica centralizada na faixa.
 */
public class FraseLateral extends MarcadorDocumento {

	/** Distancia, em pontos, entre a borda da pagina e a faixa. */
	private int margem;

	/** Largura da faixa em pontos: as linhas, uma ao lado da outra, tem de caber nela. */
	private int largura;

	private List<String> frases = new ArrayList<String>();

	/** true: cada frase e uma linha; false: as frases sao quebradas em linhas que caibam na faixa. */
	private boolean frasePreparada;

	private int tamanhoFonte = 8;

	private PosicaoVertical posicaoVertical = PosicaoVertical.DIREITA;

	public FraseLateral(int margem, int largura) {
		this.margem = margem;
		this.largura = largura;
	}

	public void setFrases(List<String> frases) {
		this.frases = frases;
	}

	public void setFrasePreparada(boolean frasePreparada) {
		this.frasePreparada = frasePreparada;
	}

	public void setTamanhoFonte(int tamanhoFonte) {
		this.tamanhoFonte = tamanhoFonte;
	}

	public void setPosicaoVertical(PosicaoVertical posicaoVertical) {
		this.posicaoVertical = posicaoVertical;
	}

	@Override
	public boolean marcar(PdfContentByte over, Rectangle pagina) throws DocumentException, IOException {
		BaseFont fonte = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		boolean lateral = posicaoVertical == PosicaoVertical.ESQUERDA || posicaoVertical == PosicaoVertical.DIREITA;
		float comprimento = (lateral ? pagina.getHeight() : pagina.getWidth()) - 2 * margem;
		List<String> linhas = frasePreparada ? frases : quebrarLinhas(fonte, comprimento);
		float entrelinha = tamanhoFonte * 1.1f;
		if (linhas.size() * entrelinha > largura) {
			return false;
		}
		for (String linha : linhas) {
			if (fonte.getWidthPoint(linha, tamanhoFonte) > comprimento) {
				return false;
			}
		}
		// linha de base da primeira linha e passo ate a seguinte, no eixo que atravessa a faixa
		float base;
		float passo = entrelinha;
		switch (posicaoVertical) {
		case ESQUERDA:
			base = pagina.getLeft() + margem + tamanhoFonte;
			break;
		case DIREITA:
			base = pagina.getRight() - margem - largura + tamanhoFonte;
			break;
		case CABECALHO:
			base = pagina.getTop() - margem - tamanhoFonte;
			passo = -entrelinha;
			break;
		default:
			base = pagina.getBottom() + margem + largura - tamanhoFonte;
			passo = -entrelinha;
		}
		over.beginText();
		over.setFontAndSize(fonte, tamanhoFonte);
		for (int i = 0; i < linhas.size(); i++) {
			float pos = base + i * passo;
			if (lateral) {
				over.showTextAligned(Element.ALIGN_CENTER, linhas.get(i), pos, (pagina.getBottom() + pagina.getTop()) / 2, 90);
			} else {
				over.showTextAligned(Element.ALIGN_CENTER, linhas.get(i), (pagina.getLeft() + pagina.getRight()) / 2, pos, 0);
			}
		}
		over.endText();
		return true;
	}

	private List<String> quebrarLinhas(BaseFont fonte, float comprimento) {
		List<String> linhas = new ArrayList<String>();
		String linha = "";
		for (String frase : frases) {
			for (String palavra : frase.split("\\s+")) {
				String nova = linha.length() == 0 ? palavra : linha + " " + palavra;
				if (linha.length() > 0 && fonte.getWidthPoint(nova, tamanhoFonte) > comprimento) {
					linhas.add(linha);
					nova = palavra;
				}
				linha = nova;
			}
		}
		if (linha.length() > 0) {
			linhas.add(linha);
		}
		return linhas;
	}
}
