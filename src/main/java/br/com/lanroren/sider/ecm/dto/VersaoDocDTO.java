package br.com.lanroren.sider.ecm.dto;

import br.com.lanroren.sider.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe DTO para manter as informações da versão de um documento.
 */
public class VersaoDocDTO implements Serializable {

	private static final long serialVersionUID = -4587934808038133784L;

	/** Código do documento */
	private Long cdDocumento;

	/** Código de verificação do documento */
	private String cdVerificacao;

	/** Indica se o documento está liberado */
	private Boolean flLiberado;

	/** Indica se o documento está publicado */
	private Boolean flPublicado;

	/** Nome do documento */
	private String nmDocumento;

	/** Data da versão do documento */
	private Date dtVersao;

	/** Indica o status de conversão (S = Convertido / N = Não Convertido / A = Aguardando) */
	private String flStatusConversao;

	/** Indica se o documento/versão é conversível */
	private Boolean flConversivel;

	/** Documento original */
	private ArquivoDTO arquivoOriginal;

	/** Documento em PDF */
	private ArquivoDTO arquivoPDF;

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	/**
	 * @return the cdVerificacao
	 */
	public String getCdVerificacao() {
		return cdVerificacao;
	}

	/**
	 * @param cdVerificacao
	 *            the cdVerificacao to set
	 */
	public void setCdVerificacao(String cdVerificacao) {
		this.cdVerificacao = cdVerificacao;
	}

	/**
	 * Null until setFlLiberado is called; unboxing an unset value throws NullPointerException.
	 */
	public Boolean isLiberado() {
		return flLiberado;
	}

	public void setFlLiberado(Boolean flLiberado) {
		this.flLiberado = flLiberado;
	}

	/**
	 * Null until set, like isLiberado.
	 */
	public Boolean isPublicado() {
		return flPublicado;
	}

	public void setFlPublicado(Boolean flPublicado) {
		this.flPublicado = flPublicado;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	/**
	 * @return the dtVersao
	 */
	public Date getDtVersao() {
		return dtVersao;
	}

	/**
	 * @param dtVersao
	 *            the dtVersao to set
	 */
	public void setDtVersao(Date dtVersao) {
		this.dtVersao = dtVersao;
	}

	/**
	 * @return the flStatusConversao
	 */
	public String getFlStatusConversao() {
		return flStatusConversao;
	}

	/**
	 * Seta o status de conversão.
	 * 
	 * @param flStatusConversao
	 *            the flStatusConversao to set
	 */
	public void setFlStatusConversao(String flStatusConversao) {
		this.flStatusConversao = flStatusConversao;
	}

	public ArquivoDTO getArquivoOriginal() {
		return arquivoOriginal;
	}

	public void setArquivoOriginal(ArquivoDTO arquivoOriginal) {
		this.arquivoOriginal = arquivoOriginal;
	}

	public ArquivoDTO getArquivoPDF() {
		return arquivoPDF;
	}

	public void setArquivoPDF(ArquivoDTO arquivoPDF) {
		this.arquivoPDF = arquivoPDF;
	}
	
	/**
	 * @return the flConversivel
	 */
	public Boolean isConversivel() {
		return flConversivel;
	}

	/**
	 * @param flConversivel
	 *            the flConversivel to set
	 */
	public void setFlConversivel(Boolean flConversivel) {
		this.flConversivel = flConversivel;
	}
	
	/**
	 * Indica se o documento já foi convertido e está disponível para
	 * visualização.
	 * 
	 * @return Caso seja convertido retorna true, senão, retorna false.
	 */
	public boolean isConvertido() {
		// True only for "S" or "s". Null, blank or any other code gives false. The literal comes
		// first, so a null status cannot throw here.
		if (StringUtil.isNotNullOrBlank(flStatusConversao) && "S".equalsIgnoreCase(flStatusConversao)) {
			return true;
		}
		return false;
	}

	/**
	 * Indica se não foi possivel a conversão do documento, sendo assim não
	 * disponibilizando o documento para visualizar o conteudo para o usuário.
	 */
	public boolean isNaoConvertido() {
		// Only "N" or "n" matches. These three checks exclude each other, and an unset or unknown
		// status makes all three false.
		if (StringUtil.isNotNullOrBlank(flStatusConversao) && "N".equalsIgnoreCase(flStatusConversao)) {
			return true;
		}
		return false;
	}

	/**
	 * Indica que o documento ainda está aguardando a conversão para visualizar
	 * o documento.
	 */
	public boolean isAguardandoConversao() {
		// Only "A" or "a" matches. Convertido, NaoConvertido and Aguardando are never true at the
		// same time.
		if (StringUtil.isNotNullOrBlank(flStatusConversao) && "A".equalsIgnoreCase(flStatusConversao)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// dtVersao is printed with Date.toString, so its text depends on the default time zone.
		StringBuilder sb = new StringBuilder();
		sb.append("cdDocumento: ").append(cdDocumento);
		sb.append("\ncdVerificacao: ").append(cdVerificacao);
		sb.append("\nflLiberado: ").append(flLiberado);
		sb.append("\nflPublicado: ").append(flPublicado);
		sb.append("\nnmDocumento: ").append(nmDocumento);
		sb.append("\ndtVersao: ").append(dtVersao);
		sb.append("\nflStatusConversao: ").append(flStatusConversao);
		sb.append("\nflConversivel: ").append(flConversivel);
		// A missing file prints "null" right after its label. A present file starts on the next
		// line with ArquivoDTO's tab-indented fields, e.g. "    arquivoOriginal \n\tcdArquivo:
		// 10".
		sb.append("\n    arquivoOriginal ");
		if (arquivoOriginal != null) {
			sb.append("\n").append(arquivoOriginal.toString());
		} else {
			sb.append("null");
		}
		sb.append("\n    arquivoPDF");
		if (arquivoPDF != null) {
			sb.append("\n").append(arquivoPDF.toString());
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
}
